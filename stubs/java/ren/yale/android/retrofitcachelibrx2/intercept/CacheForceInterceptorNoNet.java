// Stand-in for RetrofitCache (ren.yale.android:retrofitcachelibrx2), not served: without a network,
// a request of a @Cache method is answered from OkHttp's cache.
package ren.yale.android.retrofitcachelibrx2.intercept;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import ren.yale.android.retrofitcachelibrx2.RetrofitCache;

public class CacheForceInterceptorNoNet implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RetrofitCache cache = RetrofitCache.getInstance();
        if (cache.getCacheSeconds(request) >= 0 && !cache.isConnected()) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }
}
