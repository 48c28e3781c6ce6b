/*
 * Holds the search settings of one plugin: a search title, a URL and a script for the video list.
 * Its Long id is the value that Plugin's searchVideosPluginId refers to when the relation is
 * loaded. String getters turn null or empty into "", and every setter except setId returns this
 * for chaining.
 */
package com.obnorel.app.plugin.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class SearchVideosPlugin implements Serializable {
    static final long serialVersionUID = 42;

    private Long id;
    private String searchTitle;
    private String url;
    private String videosJS; //视频列表


    public SearchVideosPlugin() {
    }

    /**
     * Takes all fields, including the id, so a stored row can be rebuilt as one object.
     */
    public SearchVideosPlugin(Long id, String searchTitle, String url,
            String videosJS) {
        this.id = id;
        this.searchTitle = searchTitle;
        this.url = url;
        this.videosJS = videosJS;
    }

    public Long getId() {
        return id;
    }

    public String getSearchTitle() {
        return TextUtils.isEmpty(searchTitle) ? "" : searchTitle;
    }

    public String getUrl() {
        return TextUtils.isEmpty(url) ? "" : url;
    }

    /**
     * Returns "" for an unset script, so callers cannot tell an empty script from a missing one.
     */
    public String getVideosJS() {
        return TextUtils.isEmpty(videosJS) ? "" : videosJS;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public SearchVideosPlugin setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
        return this;
    }

    public SearchVideosPlugin setUrl(String url) {
        this.url = url;
        return this;
    }

    public SearchVideosPlugin setVideosJS(String videosJS) {
        this.videosJS = videosJS;
        return this;
    }

}
