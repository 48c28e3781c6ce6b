// Stand-in for the tag event bus's lib.event.bus.core.MessageBus: post(tag, payload) calls, on the scheduler
// given to init (the main thread by default), the public one-argument method named like the tag on every
// registered object whose parameter takes the payload.
package lib.event.bus.core;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import lib.event.bus.core.binding.BusBinding;

public class MessageBus {
    private static final String TAG = "MessageBus";
    private static final List<Object> SUBSCRIBERS = new CopyOnWriteArrayList<>();
    private static Scheduler scheduler;
    private static boolean debug;

    /** Sets the scheduler deliveries run on; with debug on, tags nobody receives are logged. */
    public static void init(Scheduler deliveryScheduler, Context context, boolean debugEnabled) {
        scheduler = deliveryScheduler;
        debug = debugEnabled;
    }

    public static BusBinding register(Object subscriber) {
        SUBSCRIBERS.add(subscriber);
        return () -> SUBSCRIBERS.remove(subscriber);
    }

    public static void post(String tag, Object payload) {
        boolean delivered = false;
        for (Object subscriber : SUBSCRIBERS) {
            Method method = findReceiver(subscriber.getClass(), tag, payload);
            if (method == null) {
                continue;
            }
            delivered = true;
            Scheduler target = scheduler != null ? scheduler : AndroidSchedulers.mainThread();
            target.scheduleDirect(() -> {
                if (!SUBSCRIBERS.contains(subscriber)) {
                    return;
                }
                try {
                    method.invoke(subscriber, payload);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                }
            });
        }
        if (!delivered && debug) {
            Log.w(TAG, "no receiver for tag " + tag);
        }
    }

    private static Method findReceiver(Class<?> type, String tag, Object payload) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(tag) && method.getParameterTypes().length == 1
                    && (payload == null || method.getParameterTypes()[0].isInstance(payload))) {
                return method;
            }
        }
        return null;
    }
}
