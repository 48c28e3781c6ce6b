// Stand-in for Umeng's com.umeng.commonsdk.UMConfigure (umeng-common 2.x): analytics set-up, a no-op here.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
