// Stand-in for RetrofitCache (ren.yale.android:retrofitcachelibrx2), not served: caching is done by
// the interceptors, so the stream passes unchanged.
package ren.yale.android.retrofitcachelibrx2.transformer;

import io.reactivex.ObservableTransformer;

public class CacheTransformer {
    public static <T> ObservableTransformer<T, T> emptyTransformer() {
        return upstream -> upstream;
    }
}
