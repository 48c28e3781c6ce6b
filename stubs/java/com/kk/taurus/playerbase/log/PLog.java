// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.log;

import android.util.Log;

public class PLog {
    public static boolean LOG_OPEN = false;

    public static void d(String tag, String msg) {
        if (LOG_OPEN) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (LOG_OPEN) Log.e(tag, msg);
    }
}
