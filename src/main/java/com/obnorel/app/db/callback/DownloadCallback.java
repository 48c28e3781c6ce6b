package com.obnorel.app.db.callback;

import com.obnorel.app.download.bean.MovieDown;

import java.util.List;

/**
 * Answers of DownloadLoader, on the main thread: a page of downloads, then onCompleted; or
 * onError.
 */
public interface DownloadCallback {
    void onLoaded(List<MovieDown> movieDowns);

    void onCompleted();

    void onError(String error);
}
