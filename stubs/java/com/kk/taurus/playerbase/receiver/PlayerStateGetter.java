// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.receiver;

public interface PlayerStateGetter {
    int getState();
    int getCurrentPosition();
    int getDuration();
    boolean isBuffering();
}
