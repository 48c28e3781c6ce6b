package com.obnorel.app.db.loader;

import androidx.fragment.app.Fragment;

import com.obnorel.app.MyApplication;
import com.obnorel.app.db.callback.ListResultCallback;
import com.obnorel.app.greendao.gen.PlayerDao;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages through the play history (PLAYER rows), newest recordTime first. The page is read on an io
 * thread and handed to the callback on the main thread, while the owner is alive.
 */
public class PlayerDataLoader {

    private final ListResultCallback callback;

    public PlayerDataLoader(ListResultCallback callback) {
        this.callback = callback;
    }

    /**
     * @param page     1 for the first page
     * @param pageSize rows per page
     */
    public void load(Fragment owner, int page, int pageSize) {
        Observable.fromCallable(() -> MyApplication.playerDao.queryBuilder()
                .orderDesc(PlayerDao.Properties.RecordTime)
                .limit(pageSize)
                .offset((page - 1) * pageSize)
                .list())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(players -> {
                    callback.onResult(players);
                    callback.onCompleted();
                }, e -> callback.onError(e.getMessage()));
    }
}
