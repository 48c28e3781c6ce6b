/*
 * Shows a paged, pull-to-refresh grid of videos for one category, chosen by the integer passed
 * under listIdKey. onCreate starts the first request and onCreateView builds the views once in
 * initView. Pages are requested through requestVideos and appended to videoList, which is the same
 * list handed to the adapter. The page, loading and noMoreData fields are shared by the refresh
 * listener, the load-more listener and the response callbacks, and they keep requests strictly one
 * page at a time. Item taps either open the player or post a FragmentEvent on the EventBus.
 */
package com.obnorel.app.view.fragment.xxys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.obnorel.app.R;
import com.obnorel.app.adapter.DataTypeVideoAdapter;
import com.obnorel.app.bean.Special;
import com.obnorel.app.bean.Type_Title;
import com.obnorel.app.bean.VodData;
import com.obnorel.app.net.ApiClient;
import com.obnorel.app.event.FragmentEvent;
import com.obnorel.app.tool.Codec;
import com.obnorel.app.view.activity.PlayerActivity;
import com.obnorel.app.view.fragment.ApiVideosFragment;
import com.obnorel.app.view.fragment.SpecialFragment;
import com.obnorel.app.view.view.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NgVideosFragment extends Fragment {
    /**
     * Argument key for the category id, read in onCreate and written by XXMainFragment when it
     * builds its tabs.
     */
    public static String listIdKey = "LIST_ID";
    @BindView(R.id.videosReyclerView)
    RecyclerView videosReyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    Unbinder unbinder;
    private View rootView;
    private List<VodData> videoList = new ArrayList<>();
    private DataTypeVideoAdapter adapter;
    /**
     * Category id sent as "pid"; it also selects which filter requestVideos adds. Stays 3 when no
     * arguments are given.
     */
    private int pid = 3;
    /**
     * One-based page number; a refresh sets it back to 1 and load-more advances it.
     */
    private int page = 1;
    /**
     * Set while a request is in flight; the refresh and load-more listeners refuse to start
     * another until onComplete or onError clears it.
     */
    private boolean loading = false;
    /**
     * Set once a page comes back with fewer than 30 items, so load-more stops asking; cleared only
     * by pull-to-refresh.
     */
    private boolean noMoreData = false;

    /**
     * Page 1 means a fresh list, so old items are dropped before the request; for later pages the
     * new results are appended to what is already there.
     */
    private void refreshVideos() {
        if (this.page == 1) {
            this.videoList.clear();
            // The adapter is still null when onCreate calls this before any view exists.
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
        requestVideos();
    }

    private void requestVideos() {
        // Requests pages of 30 items for the current page and pid, and feeds the results into
        // videoList and the adapter's load-more state.
        loading = true;
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("page", this.page);
            postParams.put("limit", 30);
            postParams.put("pid", pid);
            // Categories 3 to 6 each add one fixed filter list (type_val for 3, area_val for the
            // others); any other pid sends no filter.
            switch (pid) {
                case 3:
                    postParams.put("type_val", "7,8,9,10,11,12,13,22,34,35");
                    break;
                case 4:
                    postParams.put("area_val", "14,15,16,17,18,19,20,21");
                    break;
                case 6:
                    postParams.put("area_val", "23,25,26,28,29,32,27");
                    break;
                case 5:
                    postParams.put("area_val", "33,36,37,38,39,40");
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The JSON body goes through Codec.encode and then the client's cache transformer, which
        // is given the main-thread scheduler.
        ApiClient.INSTANCE.getUserApi().getMoreVods(Codec.encode(postParams.toString()))
                .compose(ApiClient.INSTANCE.applyCacheTransformer(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<VodData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<VodData> data) {
                        // An empty page on page 1 shows the empty view. On a later page it steps
                        // back one page, so the same page is asked for again next time, and then
                        // marks loading as ended.
                        if (data == null || data.size() == 0) {
                            // videosReyclerView is null after onDestroyView unbinds, so results
                            // that arrive while the view is gone skip UI work.
                            if (page == 1 && adapter != null && videosReyclerView != null) {
                                adapter.notifyDataSetChanged();
                                adapter.setEmptyView(R.layout.empty_view, videosReyclerView);
                            }
                            if (page <= 1) {
                                return;
                            }
                            page--;
                            if (adapter == null) {
                                return;
                            }

                        } else {
                            videoList.addAll(data);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            }
                            // A full page of 30 means more may follow. For example, 12 items
                            // (fewer than 30) set noMoreData and end loading.
                            if (data.size() >= 30 || adapter == null) {
                                return;
                            }
                            noMoreData = true;
                        }
                        adapter.loadMoreEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed later page rolls page back. For example, if page 3 fails, page
                        // returns to 2, and the next load-more asks for 3 again.
                        if (page != 1 && e.getMessage() != null) {
                            page--;
                        }
                        loading = false;
                        if (page == 1 && videoList.size() == 0 && adapter != null && videosReyclerView != null) {
                            adapter.setEmptyView(R.layout.empty_view, videosReyclerView);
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

    //初始化界面
    private void initView() {
        this.refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (this.loading) {
                // Refreshing during a request would reset page under a running load, so the
                // gesture is cancelled instead.
                refreshLayout.finishRefresh(false);
                Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Lets the refresh indicator close after a 1000 ms delay instead of waiting for
                // the response.
                refreshLayout.finishRefresh(1000);
                this.noMoreData = false;
                this.page = 1;
                refreshVideos();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        });
        // The adapter is given videoList itself, so later addAll and clear calls act on the list
        // the adapter was built with.
        this.adapter = new DataTypeVideoAdapter(this, this.videoList, null);
        // A 12-column grid: each item takes getSpanSize() columns, so a span of 4 puts three items
        // on a row and a span of 6 puts two.
        this.videosReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));//分成12份
        this.videosReyclerView.setAdapter(this.adapter);//加载加载好的数据
        this.adapter.openLoadAnimation(1);
        //加载更多
        this.adapter.setOnLoadMoreListener(() -> {

            //还有更多内容且当前未在加载
            if (!this.noMoreData && !this.loading) {
                // loading is set here before the page is bumped, so a second load-more callback in
                // the same frame sees it and does not advance page twice.
                this.loading = true;
                this.page++;
                refreshVideos();
                return;
            }
            if (this.loading) {
                Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
            } else {
                adapter.loadMoreEnd();
            }

        }, this.videosReyclerView);
        //如果item被点击，就启动指定播放器
        this.adapter.setOnItemClickListener((adapter, view, position) -> {
            // Only these item types carry a video. The bounds check guards against stale positions
            // after the list was cleared by a refresh.
            if (position != -1 && this.videoList != null && this.videoList.size() > position && (this.videoList.get(position).getItemType() == 2
                    || this.videoList.get(position).getItemType() == 5
                    || this.videoList.get(position).getItemType() == 6
                    || this.videoList.get(position).getItemType() == 7)) {

                if (!this.videoList.get(position).getVideo().isAd()) {
                    PlayerActivity.launch(getContext(), this.videoList.get(position).getVideo().getHost(), this.videoList.get(position).getVideo().getUrl());
                    return;
                }

                // Ads open their URL in any app that handles ACTION_VIEW. If no app resolves it,
                // the tap does nothing.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.videoList.get(position).getVideo().getUrl()));
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                    return;
                }
                return;
            }
        });

        this.adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Child views can report a position that no longer exists after a refresh cleared the
            // list.
            if (position == -1 || this.videoList == null || this.videoList.size() <= position) {
                return;
            }


            switch (view.getId()) {

                case R.id.item2_type_top:
                case R.id.item2_type_bottom:
                    // The view ids are checked together with the item type, so a stray click on a
                    // view from another layout does nothing.
                    if (this.videoList.get(position).getItemType() != 1) {
                        return;
                    }
                    //从bean类中获得type的第一和次级
                    Type_Title type_title = this.videoList.get(position).getType_title();
                    if (type_title != null) {
                        EventBus.getDefault().post(new FragmentEvent(ApiVideosFragment.newInstance(type_title.getType() + "", type_title.getType_expansion())));
                        return;
                    }
                    return;

                case R.id.item10_big:
                case R.id.item10_small:
                    if (this.videoList.get(position).getItemType() != 9) {
                        return;
                    }
                    //Bean类获得special
                    Special special = this.videoList.get(position).getSpecial();
                    if (special != null) {
                        EventBus.getDefault().post(new FragmentEvent(SpecialFragment.newInstance(special)));
                        return;
                    }
                    return;
                default:
                    return;
            }
        });

        //每个条目占用的列数
        this.adapter.setSpanSizeLookup((gridLayoutManager, i) -> this.videoList.get(i).getSpanSize());

        // Glide image loads are paused during a fling and resumed when scrolling stops or the user
        // drags. Exceptions, for example when the fragment is detached, are ignored.
        this.videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            //在滚动状态发生改变的时候调用
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    //SCROLL_STATE_IDLE表示停止滑动
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            Glide.with(NgVideosFragment.this).resumeRequests();
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //SCROLL_STATE_SETTLING表示惯性滑动
                        try {

                            Glide.with(NgVideosFragment.this).pauseRequests();
                            return;
                        } catch (Exception e2) {
                            return;
                        }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            //默认为3（电影）
            this.pid = getArguments().getInt(listIdKey, 3);
        }
        refreshVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept for the fragment's lifetime and reused. It is detached from its
        // old parent first, because a view can have only one parent, and bound again, since
        // onDestroyView unbound it; initView runs only on the first inflate.
        if (this.rootView != null) {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
            this.unbinder = ButterKnife.bind(this, this.rootView);
        } else {
            this.rootView = inflater.inflate(R.layout.videos_fragment, container, false);
            this.unbinder = ButterKnife.bind(this, this.rootView);
            initView();
        }
        return this.rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (this.unbinder != null) {
                this.unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.videoList != null && this.adapter != null) {
            this.adapter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.videoList != null && this.adapter != null) {
            this.adapter.resume();
        }
    }
}
