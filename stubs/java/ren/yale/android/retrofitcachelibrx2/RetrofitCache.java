// Stand-in for RetrofitCache (ren.yale.android:retrofitcachelibrx2), not served. The @Cache time of
// the Retrofit method behind a request (Retrofit tags each request with its Invocation) becomes the
// response's max-age, so OkHttp's own Cache keeps it; without a network the cache is forced.
package ren.yale.android.retrofitcachelibrx2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import ren.yale.android.retrofitcachelibrx2.anno.Cache;
import retrofit2.Invocation;
import retrofit2.Retrofit;

public class RetrofitCache {
    private static final RetrofitCache INSTANCE = new RetrofitCache();
    private final List<Retrofit> retrofits = new CopyOnWriteArrayList<>();
    private Context context;
    private CacheInterceptorListener listener;

    public static RetrofitCache getInstance() {
        return INSTANCE;
    }

    public RetrofitCache init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public RetrofitCache addRetrofit(Retrofit retrofit) {
        retrofits.add(retrofit);
        return this;
    }

    public void setCacheInterceptorListener(CacheInterceptorListener listener) {
        this.listener = listener;
    }

    public CacheInterceptorListener getCacheInterceptorListener() {
        return listener;
    }

    /** Cache time in seconds of the Retrofit method behind the request, or -1 without @Cache. */
    public long getCacheSeconds(Request request) {
        Invocation invocation = request.tag(Invocation.class);
        Cache cache = invocation == null ? null : invocation.method().getAnnotation(Cache.class);
        return cache == null || cache.time() < 0 ? -1 : cache.timeUnit().toSeconds(cache.time());
    }

    public boolean isConnected() {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
