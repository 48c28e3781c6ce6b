// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.utils;

import java.util.Locale;

public class TimeUtil {
    public static final String TIME_FORMAT_01 = "%02d:%02d";
    public static final String TIME_FORMAT_02 = "%02d:%02d:%02d";

    /** The pattern for times up to maxTimeMs: with hours only when it reaches an hour. */
    public static String getFormat(long maxTimeMs) {
        return maxTimeMs / 1000 >= 3600 ? TIME_FORMAT_02 : TIME_FORMAT_01;
    }

    public static String getTime(String format, long timeMs) {
        if (timeMs <= 0) timeMs = 0;
        long seconds = timeMs / 1000;
        if (TIME_FORMAT_02.equals(format)) {
            return String.format(Locale.getDefault(), format, seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), TIME_FORMAT_01, seconds / 60, seconds % 60);
    }
}
