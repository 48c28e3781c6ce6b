package com.obnorel.app.doubanapi.callback;

import com.obnorel.app.douban.bean.DoubanData;

import java.util.List;

/**
 * Told about one page of the Douban grid. Calls may come off the UI thread.
 */
public interface DoubanListCallback {
    void onLoaded(List<DoubanData> data);

    void onCompleted();

    void onError(Exception e);
}
