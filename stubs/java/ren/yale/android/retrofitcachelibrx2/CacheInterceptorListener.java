// Stand-in for RetrofitCache (ren.yale.android:retrofitcachelibrx2), not served: asked before a response is cached.
package ren.yale.android.retrofitcachelibrx2;

import okhttp3.Request;
import okhttp3.Response;

public interface CacheInterceptorListener {
    boolean canCache(Request request, Response response);
}
