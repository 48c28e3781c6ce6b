/*
 * Holds a plugin's home-page settings: a URL, a banner script and a list of video-list scripts.
 * Its Long id is the value that Plugin's videoHomePluginId refers to when the relation is loaded.
 * The string getters return "" for null or empty values, and every setter except setId returns
 * this.
 */
package com.obnorel.app.plugin.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class VideoHomePlugin  implements Serializable {
    static final long serialVersionUID = 42;


    private Long id;

    private String url;
    private String bannerHomeJS; //广告轮播栏
    private List<String> videosJS; //视频列表


    public VideoHomePlugin() {
    }

    public VideoHomePlugin(Long id, String url, String bannerHomeJS,
            List<String> videosJS) {
        this.id = id;
        this.url = url;
        this.bannerHomeJS = bannerHomeJS;
        this.videosJS = videosJS;
    }

    public String getBannerHomeJS() {
        return TextUtils.isEmpty(bannerHomeJS) ? "" : bannerHomeJS;
    }

    public Long getId() {
        return id;
    }

    public String getUrl() {
        return TextUtils.isEmpty(url) ? "" : url;
    }

    /**
     * Unlike the string getters, this returns the list exactly as held, so it can be null when no
     * list was set.
     */
    public List<String> getVideosJS() {
        return videosJS;
    }

    public VideoHomePlugin setBannerHomeJS(String bannerHomeJS) {
        this.bannerHomeJS = bannerHomeJS;
        return this;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public VideoHomePlugin setUrl(String url) {
        this.url = url;
        return this;
    }

    public VideoHomePlugin setVideosJS(List<String> videosJS) {
        this.videosJS = videosJS;
        return this;
    }

}
