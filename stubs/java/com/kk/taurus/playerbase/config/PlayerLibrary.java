// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.config;

import android.content.Context;

public class PlayerLibrary {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
