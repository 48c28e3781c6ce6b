package com.obnorel.app.db.loader;

import androidx.fragment.app.Fragment;

import com.obnorel.app.MyApplication;
import com.obnorel.app.db.callback.VodListCallback;
import com.obnorel.app.greendao.gen.VodDao;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages through the favourites (VOD rows with isCollection set), newest saveCollectionTime first.
 * The page is read on an io thread and handed to the callback on the main thread, while the owner
 * is alive.
 */
public class VodLoader {

    private final VodListCallback callback;

    public VodLoader(VodListCallback callback) {
        this.callback = callback;
    }

    /**
     * @param page     1 for the first page
     * @param pageSize rows per page
     */
    public void load(Fragment owner, int page, int pageSize) {
        Observable.fromCallable(() -> MyApplication.vodDao.queryBuilder()
                .where(VodDao.Properties.IsCollection.eq(true))
                .orderDesc(VodDao.Properties.SaveCollectionTime)
                .limit(pageSize)
                .offset((page - 1) * pageSize)
                .list())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(vods -> {
                    callback.onLoaded(vods);
                    callback.onCompleted();
                }, e -> callback.onError(e.getMessage()));
    }
}
