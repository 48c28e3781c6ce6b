/*
 * Shows one video plugin's listing. Each page is fetched as HTML and the plugin's scripts are
 * appended to it. The result runs in a hidden web view, whose scripts call back into
 * VideosJsInterface with JSON for filters and videos. Those callbacks turn the JSON into typed
 * VodData rows in vods on the UI thread. The fields page, url, loading and noMoreData are shared
 * by the refresh, filter and load-more handlers, and a fetch started in onCreate before the views
 * exist leaves its HTML in html for initViews.
 */
package com.obnorel.app.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.Glide;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.obnorel.app.MyApplication;
import com.obnorel.app.R;
import com.obnorel.app.adapter.DataTypeVideoAdapter;
import com.obnorel.app.bean.Filter;
import com.obnorel.app.bean.Type_Title;
import com.obnorel.app.bean.Vod;
import com.obnorel.app.bean.VodData;
import com.obnorel.app.listener.FilterListener;
import com.obnorel.app.plugin.bean.VideosPlugin;
import com.obnorel.app.view.activity.PlayerActivity;
import com.obnorel.app.view.view.PluginWeb;
import com.obnorel.app.view.view.WrapContentGridLayoutManager;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 普通影视页面
 */

public class VideosFragment extends Fragment {


    @BindView(R.id.videosReyclerView)
    RecyclerView videosReyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.relativeLayout_web)
    RelativeLayout relativeLayout_web;

    /**
     * The adapter's backing list. VideosJsInterface creates these row types: 1 title, 3 filters, 8
     * ad, and 2, 5, 6 or 7 for videos, depending on arrangementSize.
     */
    private List<VodData> vods=new ArrayList<>();
    private DataTypeVideoAdapter adapter;
    private String url;
    private int page=1;
    /**
     * Replaced by the script's perpage value. A page with fewer video rows than this ends paging.
     */
    private int pageSize=24;//默认每页24条
    /**
     * Set when a fetch starts and cleared by the fetch's onComplete or onError, so it does not
     * wait for the script callbacks.
     */
    private boolean loading=false;//正在加载
    private boolean noMoreData=false;
    /**
     * Carries the prepared page from the background map to the UI thread. It is emptied once
     * loaded, so a non-empty value means a page is still waiting for the web view.
     */
    private String html;

    PluginWeb webView;

    private VideosPlugin plugin;

    Unbinder unbinder;

    private View rootView;



    /**
     * Fetches url and wraps the body with jQuery, the page-1 filter scripts and the plugin's video
     * script. The web view then runs it, and its callbacks fill vods.
     */
    private void loadPage(final LifecycleOwner owner, String url){
        loading=true;
        //先清空网页内容
        if(webView!=null)
            webView.loadData("123", "text/html; charset=UTF-8", null);
        // Fetch, parse and delivery all run on io threads. AutoDispose ends the subscription at
        // the lifecycle event that matches the one it was started in, for example onDestroy for a
        // load begun in onCreate.
        Rx2AndroidNetworking.get(url).build().getStringObservable()
                .subscribeOn(Schedulers.io())
                .map(pageHtml -> {
                    // For an empty body the mapper returns null, which RxJava 2 turns into an
                    // error that reaches onError.
                    if (!TextUtils.isEmpty(pageHtml)) {
                        Document document = Jsoup.parse(pageHtml);
                            document.append("<script type=\"text/javascript\" src=\"https://apps.bdimg.com/libs/jquery/2.1.4/jquery.min.js\"></script>");
                        // Filter scripts are only added for page 1, so the filter row is added
                        // once per listing and not for each load-more page.
                        if (page == 1 && plugin.getFiltersJS() != null) {
                            for (String js : plugin.getFiltersJS()) {
                                document.append("<script type=\"text/javascript\">" + js + "</script>");
                            }
                        }
                        document.append("<script type=\"text/javascript\">" + plugin.getVideosJS() + "</script>");
                        // Kept in the field as well, because onNext, or initViews when the views
                        // do not exist yet, reads it from there.
                        html = document.outerHtml();
                        return html;
                    }
                    return null;
                })
                .observeOn(Schedulers.io())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @SuppressLint("SetJavaScriptEnabled")
                    @Override
                    public void onNext(String pageHtml) {
                        // onNext is delivered on an io thread, so all web view and adapter work
                        // moves to the UI thread.
                        if(getActivity()!=null)
                        getActivity().runOnUiThread(() -> {
                            // An empty html: initViews has loaded this page already.
                            if (webView != null && !TextUtils.isEmpty(html)) {
                                // Page 1 replaces the listing. The old rows are cleared only now
                                // that the new page is ready, so they stay visible during the
                                // fetch.
                                if (page == 1) {
                                   vods.clear();
                                    if(adapter!=null)adapter.notifyDataSetChanged();
                                }
                                // The name given here is the global object through which the
                                // page's scripts call filters and videos.
                                webView.addJavascriptInterface(new VideosJsInterface(), "feifeivideo");
                                webView.loadData(pageHtml, "text/html; charset=UTF-8", "UTF-8");
                                html = "";
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        //重置页数
                        if(page!=1&&e.getMessage()!=null)page--;
                        loading=false;
                        if(getActivity()!=null)
                            getActivity().runOnUiThread(() -> {
                                // The empty layout is shown only when the first page failed and
                                // nothing is on screen.
                                if(page==1&&vods.size()==0&&adapter!=null&&videosReyclerView!=null)
                                    adapter.setEmptyView(R.layout.adapter_empty, videosReyclerView);
                                if(adapter!=null)
                                    adapter.loadMoreFail();
                    });
                        // Clears any prepared page so initViews cannot load a page whose fetch
                        // failed.
                        html = "";
                    }

                    @Override
                    public void onComplete() {
                        loading=false;
                    }
                });
    }

    private void loadCurrentPage(){
        if(plugin!=null){
            // The page number fills the @PAGE placeholder. For example, a url ending in list-@PAGE
            // with page 3 ends in list-3.
            loadPage(this,url.replace("@PAGE",""+page));
        }
    }

    FilterListener filterListener=new FilterListener() {
        @Override
        public void onFilterSelected(Filter filter) {
            // A filter starts a new listing at page 1 from the filter's own url. If a load is in
            // flight, the filter is refused with a toast instead.
            if (!loading) {
                try {
                    noMoreData=false;
                    page=1;
                    url=filter.getUrl();
                    loadCurrentPage();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), getString(R.string.str_home_parse_fail), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.str_current_loading), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initViews(){
        // Built on the application context and added at 0x0 size, so the web view stays invisible
        // and holds no activity context while its scripts run.
        webView = new PluginWeb(getContext().getApplicationContext());
        relativeLayout_web.addView(webView, new FrameLayout.LayoutParams(0, 0));

        /**
         * 下拉刷新
         */
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (!loading) {
                try {
                    // Ends the refresh animation after 1000 ms, whatever the outcome of the load.
                    refreshLayout.finishRefresh(1000);
                    noMoreData=false;
                    page=1;
                    // Refresh goes back to the plugin's base url, dropping any filter url or
                    // next_page_url stored earlier.
                    if(plugin!=null)url=plugin.getUrl();
                    loadCurrentPage();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), getString(R.string.str_home_parse_fail), Toast.LENGTH_SHORT).show();
                }
            } else {
                refreshLayout.finishRefresh(false);
                Toast.makeText(getContext(), getString(R.string.str_current_loading), Toast.LENGTH_SHORT).show();
            }
        });


        adapter = new DataTypeVideoAdapter(this, vods,  filterListener);
        videosReyclerView.setLayoutManager(
                new WrapContentGridLayoutManager(getContext(), 12));
        videosReyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(1);
        /**
         * 加载更多
         */
        adapter.setOnLoadMoreListener(() -> {
            // page is raised before the load starts; onError or an empty videos callback lowers it
            // again so the same page can be retried.
            if(!noMoreData && !loading){
                loading=true;
                page++;
                loadCurrentPage();
            }else{
                if(loading){
                    Toast.makeText(getContext(), getString(R.string.str_current_loading), Toast.LENGTH_LONG).show();
                }else{
                    adapter.loadMoreEnd();
                }
            }

        }, videosReyclerView);

        adapter.setOnItemClickListener((adapter, view, position) -> {
                // Only the video row types (2, 5, 6, 7) are clickable. The size check guards
                // against a position that is stale after vods changed.
                if(position!=-1&&vods!=null&&vods.size()>position
                &&(vods.get(position).getItemType()==2||
                        vods.get(position).getItemType()==5||
                        vods.get(position).getItemType()==6||
                        vods.get(position).getItemType()==7)){
                    if(!vods.get(position).getVideo().isAd()){
                        PlayerActivity.launch(getContext(),vods.get(position).getVideo().getHost(),
                                vods.get(position).getVideo().getUrl());
                    }else{
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(vods.get(position).getVideo().getUrl()));
                        // When no installed app handles the ad link, the click is ignored instead
                        // of failing to start an activity.
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(intent);
                        }
                    }

                }
        });
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> vods.get(position).getSpanSize());
        videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                // Glide image loads pause while a fling is settling and resume when idle or
                // dragging. Glide.with can throw once the fragment is no longer attached, and
                // those failures are ignored.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            //没有滚动
                            Glide.with(VideosFragment.this).resumeRequests();
                        } catch (Exception e) {

                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            //用户手指正在拖动屏幕
                            Glide.with(VideosFragment.this).resumeRequests();
                        } catch (Exception e) {

                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            //用户手指刚刚离开屏幕,但屏幕还在滚动
                            Glide.with(VideosFragment.this).pauseRequests();
                        } catch (Exception e) {

                        }

                        break;
                }
            }
        });
        // A page prepared by the fetch from onCreate is loaded into the new web view and then
        // consumed.
        if(html!=null&&!TextUtils.isEmpty(html)){
            webView.addJavascriptInterface(new VideosJsInterface(), "feifeivideo");
            webView.loadData(html, "text/html; charset=UTF-8", null);
            html="";
        }else if(!loading){
            // A page still loading from onCreate goes to the web view when it arrives.
            loading=true;
            page=1;
            loadCurrentPage();
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The plugin comes only from the fragment arguments under VIDEO_PLUGIN; without it, no
            // page is ever requested.
            plugin= (VideosPlugin) getArguments().getSerializable("VIDEO_PLUGIN");
            if(plugin!=null){
                url=plugin.getUrl();
            }
            // Starts fetching before any view exists. webView is still null, so the result stays
            // in html for initViews.
            if (!TextUtils.isEmpty(url)) {
                loadCurrentPage();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_videos, container, false);
        unbinder=ButterKnife.bind(this,rootView);
        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The web view is created in code rather than bound, so it has to be destroyed here.
        // Unbinding after super is wrapped because a second unbind throws.
        if(webView!=null) {
            webView.destroy();
        }
        super.onDestroy();
        try {
            if(unbinder!=null)
            unbinder.unbind();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Bridge object whose methods the page's scripts call on a WebView background thread. Both
     * methods swallow malformed JSON.
     */
    class VideosJsInterface {

        @JavascriptInterface
        public void filters(String filtersJson){

            try {
                JSONObject jsonObject=new JSONObject(filtersJson);
                // Expects an object whose filters array holds items with url, title and highlight.
                if( jsonObject.optJSONArray("filters")==null)return;
                List<Filter> filterList=new ArrayList<>();
                JSONArray jsonArray=jsonObject.optJSONArray("filters");
                JSONObject itemObject;
                Filter filter;
                for(int i=0;i<jsonArray.length();i++){
                    itemObject=jsonArray.optJSONObject(i);
                    filter=new Filter();
                    filter.setUrl(itemObject.optString("url"));
                    filter.setTitle(itemObject.optString("title"));
                    // highlight marks which filter shows as selected.
                    filter.setClick(itemObject.optBoolean("highlight"));
                    filterList.add(filter);
                }
                // Runs on the WebView's bridge thread: the row joins the adapter's list on the UI thread.
                if(filterList.size()>0&&getActivity()!=null)
                    getActivity().runOnUiThread(() -> vods.add(new VodData(null,null,null,filterList,null,null,3)));

            }catch (Exception e){
            }
        }
        @JavascriptInterface
        public void videos(String videosJson){
            // Runs on the WebView's bridge thread: rows join the adapter's list on the UI thread,
            // the ad and title rows only with a page of videos.
            List<VodData> heads=new ArrayList<>();
            // An ad row heads only page 1, and only when the app info's ad bean has isFliter set.
            if(page==1&& MyApplication.appInfo!=null&&MyApplication.appInfo.getAdBean().isFliter()){
                heads.add(new VodData(null,null,null,null,MyApplication.appInfo.getAdBean(),null,8));
            }
            List<VodData> dataList=new ArrayList<>();
            try {
                JSONObject jsonObject=new JSONObject(videosJson);
                if( jsonObject.optJSONArray("videos")==null)return;
                JSONArray jsonArray=jsonObject.optJSONArray("videos");
                JSONObject itemObject;

                if(!jsonObject.isNull("title")) {
                    heads.add(new VodData(null, new Type_Title().setTitle(jsonObject.getString("title")), null, null, null, null, 1));
                }
                if(!jsonObject.isNull("perpage")){
                    pageSize=jsonObject.getInt("perpage");
                }
                // The next load-more uses this url, still passed through the @PAGE substitution in
                // loadCurrentPage.
                if(!jsonObject.isNull("next_page_url")){
                    url=jsonObject.getString("next_page_url");
                }
                int videoType=2;
                // The layout code maps 4 to 7, 3 to 2, 2 to 6, 1 to 5 and any other value to 2.
                // arrangementSize is required: if it is absent, getInt throws before any video row
                // is built, and the call is handled as an empty page.
                switch (jsonObject.getInt("arrangementSize")){

                    case 4:
                        videoType= 7;
                        break;
                    case 3:
                        break;
                    case 2:
                        videoType= 6;
                        break;
                    case 1:
                        videoType= 5;
                        break;
                        default:
                            videoType= 2;
                }
                Vod vod;
                for(int i=0;i<jsonArray.length();i++){
                    itemObject=jsonArray.optJSONObject(i);
                    String host=itemObject.optString("host");
                    // This local url shadows the field, so the next_page_url stored above is left
                    // untouched.
                    String url=itemObject.optString("url");
                    String imgUrl=itemObject.optString("imgUrl");
                    if(!TextUtils.isEmpty(url)){
                        // Protocol-relative links take the host's scheme and root-relative links
                        // get host prefixed. For example, with host h, /a.jpg becomes h/a.jpg;
                        // other relative links are left as they are.
                        if(url.startsWith("//")) {
                            url = Uri.parse(host).getScheme() + ":" + url;
                        }else{
                            if(!url.startsWith("http")){
                                if(url.startsWith("/"))url=host+url;
                            }
                        }
                    }
                    if(!TextUtils.isEmpty(imgUrl)){
                        if(imgUrl.startsWith("//")) {
                            imgUrl = Uri.parse(host).getScheme() + ":" + imgUrl;
                        }else{
                            if(!imgUrl.startsWith("http")){
                                if(imgUrl.startsWith("/"))imgUrl=host+imgUrl;
                            }
                        }
                    }
                    vod=new Vod().setUrl(url)
                            .setRemarks(itemObject.optString("remarks"))
                            .setSubtitle(itemObject.optString("subtitle"))
                            .setScore(itemObject.optString("score"))
                            .setImgUrl(imgUrl)
                            .setTitle(itemObject.optString("title"))
                            .setHost(host);
                    dataList.add(new VodData(null,null,vod,null,null,null,videoType));
                }


            }catch (Exception e){
            }
            if(getActivity()!=null)
                getActivity().runOnUiThread(() -> {
                    // The head rows are added only together with at least one video row.
                    if(dataList.size()!=0) {
                        vods.addAll(heads);
                        vods.addAll(dataList);
                        if (adapter!= null){
                            adapter.notifyDataSetChanged();
                            adapter.loadMoreComplete();
                        }
                        // For example, with pageSize 24, a page of 10 videos is taken as the last
                        // one, and paging stops.
                        if (dataList.size() < pageSize && adapter!= null) {
                            noMoreData=true;
                            adapter.loadMoreEnd();
                        }
                    }else{
                        // An empty first page clears the list and shows the empty layout. An empty
                        // later page steps page back so the next load-more asks for it again.
                        if(page==1){
                            vods.clear();
                            if(adapter!=null&&videosReyclerView!=null) {
                                adapter.notifyDataSetChanged();
                                adapter.setEmptyView(R.layout.adapter_empty, videosReyclerView);
                            }
                        }
                        if(page>1)page--;
                        if(adapter!=null) adapter.loadMoreFail();
                    }
                });

        }
    }
}
