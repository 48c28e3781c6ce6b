package com.obnorel.app.db.loader;

import androidx.fragment.app.Fragment;

import com.obnorel.app.MyApplication;
import com.obnorel.app.db.callback.DownloadCallback;
import com.obnorel.app.greendao.gen.MovieDownDao;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages through the downloads (MOVIE_DOWN rows), newest first. The page is read on an io thread
 * and handed to the callback on the main thread, while the owner is alive.
 */
public class DownloadLoader {

    private final DownloadCallback callback;

    public DownloadLoader(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * @param page     1 for the first page
     * @param pageSize rows per page
     */
    public void loadDownloads(Fragment owner, int page, int pageSize) {
        Observable.fromCallable(() -> MyApplication.movieDownDao.queryBuilder()
                .orderDesc(MovieDownDao.Properties.Time)
                .limit(pageSize)
                .offset((page - 1) * pageSize)
                .list())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(movieDowns -> {
                    callback.onLoaded(movieDowns);
                    callback.onCompleted();
                }, e -> callback.onError(e.getMessage()));
    }
}
