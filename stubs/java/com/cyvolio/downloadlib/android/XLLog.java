// Stand-in for the Xunlei download engine (com.cyvolio.downloadlib), whose native libraries are not served.
package com.cyvolio.downloadlib.android;

import android.util.Log;

public class XLLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
