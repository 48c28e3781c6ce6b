// Stand-in for RetrofitCache (ren.yale.android:retrofitcachelibrx2), not served: a network response
// of a @Cache method gets max-age of its cache time, when the listener allows it.
package ren.yale.android.retrofitcachelibrx2.intercept;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import ren.yale.android.retrofitcachelibrx2.CacheInterceptorListener;
import ren.yale.android.retrofitcachelibrx2.RetrofitCache;

public class CacheInterceptorOnNet implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        long seconds = RetrofitCache.getInstance().getCacheSeconds(chain.request());
        CacheInterceptorListener listener = RetrofitCache.getInstance().getCacheInterceptorListener();
        if (seconds <= 0 || (listener != null && !listener.canCache(chain.request(), response))) {
            return response;
        }
        return response.newBuilder().removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + seconds).build();
    }
}
