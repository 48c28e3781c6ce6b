package com.obnorel.app.view.activity;

import com.obnorel.app.MyApplication;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Takes the ad-URL list of App.App.AdUrls for the web views to block: a result replaces the shared
 * list, a null result or a failure keeps what it held.
 */
public class AdUrlsObserver implements Observer<List<String>> {
    public AdUrlsObserver(MainActivity activity) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(List<String> listUrl) {
        if (listUrl == null) {
            return;
        }
        MyApplication.stringList.clear();
        MyApplication.stringList.addAll(listUrl);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
