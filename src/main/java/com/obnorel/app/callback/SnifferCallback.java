package com.obnorel.app.callback;

import com.obnorel.app.bean.SwitchVideoModel;

import java.util.List;

/**
 * Result of sniffing a page for video addresses; null when sniffing timed out.
 */
public interface SnifferCallback {
    void onSnifferResult(List<SwitchVideoModel> videos);
}
