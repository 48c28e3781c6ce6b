/*
 * Appends each batch of videos from an RxJava stream to the videoList of an ApiHomeFragment and
 * tells its adapter which range was inserted. It writes straight into the fragment's fields. On
 * error or completion it clears isLoading and sets isLoadingMore to true.
 */
package com.obnorel.app.view.fragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.obnorel.app.R;
import com.obnorel.app.bean.VodData;

import java.util.List;

class HomeVodObserver implements Observer<List<VodData>> {

    final ApiHomeFragment fragment;

    HomeVodObserver(ApiHomeFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(List<VodData> dataList) {
        if(dataList==null)return;

        fragment.videoList.addAll(dataList);
        if(fragment.adapter!=null){
            // The insert range starts at the old size. With 10 rows already present and a batch of
            // 5, the list becomes 15 and the range is 15-5=10, count 5.
            fragment.adapter.notifyItemRangeInserted(fragment.videoList.size()-dataList.size(),dataList.size());
            fragment.adapter.loadMoreComplete();
            // The list can only still be empty here when an empty batch arrived for an empty list.
            if(fragment.videoList.size()==0&&fragment.homeReyclerView!=null){
                fragment.adapter.setEmptyView(R.layout.adapter_empty, fragment.homeReyclerView);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        fragment.isLoading=false;
        fragment.isLoadingMore =true;
        if (fragment.adapter != null) {
                // A failed first load shows the empty layout before loadMoreFail switches the
                // footer to its failed state.
                if(fragment.videoList.size()==0&&fragment.homeReyclerView!=null)
                    fragment.adapter.setEmptyView(R.layout.adapter_empty, fragment.homeReyclerView);
                fragment.adapter.loadMoreFail();
        }
    }

    @Override
    public void onComplete() {
        fragment.isLoading= false;
        fragment.isLoadingMore =true;
    }



}
