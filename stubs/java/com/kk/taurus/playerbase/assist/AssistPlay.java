// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.assist;

import com.kk.taurus.playerbase.entity.DataSource;

public interface AssistPlay {
    void setDataSource(DataSource dataSource);
    void play();
    boolean isInPlaybackState();
    int getCurrentPosition();
    int getDuration();
    int getState();
    void rePlay(int msc);
    void pause();
    void resume();
    void seekTo(int msc);
    void stop();
    void reset();
}
