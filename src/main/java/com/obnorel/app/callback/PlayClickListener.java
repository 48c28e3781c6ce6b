package com.obnorel.app.callback;

import com.obnorel.app.bean.Play;
import com.obnorel.app.douban.bean.DoubanVideo;

/**
 * Clicks in the player page's lists and episode dialogs.
 */
public interface PlayClickListener {
    /** An episode picked for download. */
    void onPlayClick(Play play, int position);

    void onDoubanClick(DoubanVideo video, int position);

    /** A recommended video picked: its host and url. */
    void onVodSwitch(String host, String url);

    /** An episode picked for playing. */
    void onPlayerSelected(Play play, int episode);
}
