package com.obnorel.app.db.callback;

import com.obnorel.app.bean.Player;

import java.util.List;

/**
 * Answers of PlayerDataLoader, on the main thread: a page of play records, then onCompleted; or
 * onError.
 */
public interface ListResultCallback {
    void onResult(List<Player> result);

    void onCompleted();

    void onError(String error);
}
