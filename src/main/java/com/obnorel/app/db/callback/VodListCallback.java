package com.obnorel.app.db.callback;

import com.obnorel.app.bean.Vod;

import java.util.List;

/**
 * Answers of VodLoader, on the main thread: a page of favourites, then onCompleted; or onError.
 */
public interface VodListCallback {
    void onLoaded(List<Vod> data);

    void onCompleted();

    void onError(String error);
}
