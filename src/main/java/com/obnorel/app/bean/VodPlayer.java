/*
 * Holds one row of the player page. The constructor takes every possible payload plus the item
 * type, and each row uses the payloads its type needs. Every row spans the full 12 columns.
 * Alongside the data it keeps the inner list's RecyclerView, adapters and layout manager, and the
 * public scrollPosition and scrollOffset fields. This lets that view state outlive a rebinding of
 * the row.
 */
package com.obnorel.app.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obnorel.app.douban.bean.DoubanShortComment;
import com.obnorel.app.douban.bean.DoubanVideo;
import com.obnorel.app.view.view.WrapContentLinearLayoutManager;

import java.util.List;

/**
 * One full-width row of the player page: 1 the video's info, 2 a source with its episodes,
 * 3 a section title, 4 related videos, 5 an ad, 7 trailers, 8 a short comment. The views showing a
 * row's own list (related videos or trailers) are kept with it.
 */
public class VodPlayer implements MultiItemEntity {

    /** Where the row's own list was scrolled to, restored when the row is bound again. */
    public int scrollPosition;
    /**
     * Paired with scrollPosition when the position is restored. Both default to 0, so a list that
     * was never scrolled restores to its start.
     */
    public int scrollOffset;
    private Vod vod;
    /**
     * The source with its episodes, used by rows of type 2.
     */
    private Play play;
    private Type_Title type_title;
    /**
     * Related videos for type 4 rows. doubanVideos feeds the trailer rows and doubanShortComment
     * the comment rows.
     */
    private List<Vod> recommendVideos;
    private AdBean adBean;
    private List<DoubanVideo> doubanVideos;
    private DoubanShortComment doubanShortComment;
    private int itemType;
    private RecyclerView recyclerView;
    /**
     * videoAdapter serves the related videos and doubanVideoAdapter serves the trailers. A row
     * holds just one recyclerView field for whichever list it shows.
     */
    private BaseQuickAdapter<Vod, BaseViewHolder> videoAdapter;
    private BaseQuickAdapter<DoubanVideo, BaseViewHolder> doubanVideoAdapter;
    private WrapContentLinearLayoutManager wrapContentLinearLayoutManager;

    public VodPlayer(Vod vod, Play play, Type_Title type_title, List<Vod> recommendVideos, AdBean adBean,
                     List<DoubanVideo> doubanVideos, DoubanShortComment doubanShortComment, int itemType) {
        this.vod = vod;
        this.play = play;
        this.type_title = type_title;
        this.recommendVideos = recommendVideos;
        this.adBean = adBean;
        this.doubanVideos = doubanVideos;
        this.doubanShortComment = doubanShortComment;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Always the whole grid width of 12 columns, whatever the item type.
     */
    public int getSpanSize() {
        return 12;
    }

    public Vod getVod() {
        return vod;
    }

    public Play getPlay() {
        return play;
    }

    /**
     * Reads through type_title, so it throws NullPointerException on a row built without one. The
     * same holds for getType_img, so call both only on title rows.
     */
    public String getType_title_title() {
        return type_title.getTitle();
    }

    public String getType_img() {
        return type_title.getType_img();
    }

    public List<Vod> getRecommendVideos() {
        return recommendVideos;
    }

    public AdBean getAdBean() {
        return adBean;
    }

    public List<DoubanVideo> getDoubanVideos() {
        return doubanVideos;
    }

    public DoubanShortComment getDoubanShortComment() {
        return doubanShortComment;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * These view setters return nothing. The objects are built by the code that binds the row and
     * are stored here so they can be fetched again.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public BaseQuickAdapter<Vod, BaseViewHolder> getVideoAdapter() {
        return videoAdapter;
    }

    public void setVideoAdapter(BaseQuickAdapter<Vod, BaseViewHolder> videoAdapter) {
        this.videoAdapter = videoAdapter;
    }

    public BaseQuickAdapter<DoubanVideo, BaseViewHolder> getDoubanVideoAdapter() {
        return doubanVideoAdapter;
    }

    public void setDoubanVideoAdapter(BaseQuickAdapter<DoubanVideo, BaseViewHolder> doubanVideoAdapter) {
        this.doubanVideoAdapter = doubanVideoAdapter;
    }

    public WrapContentLinearLayoutManager getWrapContentLinearLayoutManager() {
        return wrapContentLinearLayoutManager;
    }

    public void setWrapContentLinearLayoutManager(WrapContentLinearLayoutManager wrapContentLinearLayoutManager) {
        this.wrapContentLinearLayoutManager = wrapContentLinearLayoutManager;
    }
}
