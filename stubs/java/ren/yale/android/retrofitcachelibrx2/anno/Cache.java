// Stand-in for RetrofitCache (ren.yale.android:retrofitcachelibrx2), not served: the per-method cache time.
package ren.yale.android.retrofitcachelibrx2.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Cache {
    TimeUnit timeUnit() default TimeUnit.SECONDS;

    long time() default -1;
}
