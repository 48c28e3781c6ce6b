// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public class BundlePool {
    /** A fresh Bundle each time: receivers may keep what they are given. */
    public static Bundle obtain() {
        return new Bundle();
    }
}
