// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnErrorEventListener {
    int ERROR_EVENT_COMMON = -88011;
    int ERROR_EVENT_UNKNOWN = -88012;
    int ERROR_EVENT_SERVER_DIED = -88013;
    int ERROR_EVENT_IO = -88015;

    void onErrorEvent(int eventCode, Bundle bundle);
}
