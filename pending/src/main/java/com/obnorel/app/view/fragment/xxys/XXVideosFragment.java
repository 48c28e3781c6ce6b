package com.obnorel.app.view.fragment.xxys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnorel.app.R;
import com.obnorel.app.adapter.DataTypeVideoAdapter;
import com.obnorel.app.bean.VodData;
import com.obnorel.app.net.ApiClient;
import com.obnorel.app.view.activity.PlayerActivity;
import com.obnorel.app.view.view.WrapContentGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Paged grid of the vod service's listing for one list id (read under listIdKey). An empty page
 * ends paging.
 */
public class XXVideosFragment extends Fragment {
    public static String listIdKey = "LIST_ID";
    private View rootView;
    private RecyclerView videosReyclerView;
    private DataTypeVideoAdapter adapter;
    private List<VodData> videoList = new ArrayList<>();
    private int listId = 2;
    private int page = 1;
    private boolean loading = false;

    private void requestVideos() {
        loading = true;
        ApiClient.INSTANCE.getVodApi().getListingVods(listId, page)
                .compose(ApiClient.INSTANCE.applyCacheTransformer(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<VodData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<VodData> data) {
                        if (page == 1) {
                            videoList.clear();
                        }
                        if (data != null) {
                            videoList.addAll(data);
                        }
                        if (adapter == null) {
                            return;
                        }
                        adapter.notifyDataSetChanged();
                        if (data == null || data.size() == 0) {
                            if (page == 1) {
                                adapter.setEmptyView(R.layout.empty_view, videosReyclerView);
                            } else {
                                page--;
                            }
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loading = false;
                        if (page > 1) {
                            page--;
                        }
                        if (adapter != null) {
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                });
    }

    private void initView() {
        videosReyclerView = rootView.findViewById(R.id.videosReyclerView);
        SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> {
            layout.finishRefresh(1000);
            if (!loading) {
                page = 1;
                requestVideos();
            }
        });
        adapter = new DataTypeVideoAdapter(this, videoList, null);
        videosReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        videosReyclerView.setAdapter(adapter);
        adapter.setSpanSizeLookup((gridLayoutManager, i) -> videoList.get(i).getSpanSize());
        adapter.setOnLoadMoreListener(() -> {
            if (!loading) {
                page++;
                requestVideos();
            }
        }, videosReyclerView);
        adapter.setOnItemClickListener((a, view, position) -> {
            if (position < 0 || videoList.size() <= position || videoList.get(position).getVideo() == null) {
                return;
            }
            if (!videoList.get(position).getVideo().isAd()) {
                PlayerActivity.launch(getContext(), videoList.get(position).getVideo().getHost(), videoList.get(position).getVideo().getUrl());
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoList.get(position).getVideo().getUrl()));
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listId = getArguments().getInt(listIdKey, 2);
        }
        requestVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.videos_fragment, container, false);
            initView();
        }
        return rootView;
    }
}
