/*
 * Holds one video list of a plugin, as stored in a VIDEOS_PLUGIN row: id, url, type title, list
 * script, a list of filter scripts and the parent id vpId. VideosPluginDao creates it with the
 * six-argument constructor or fills it through the setters. It turns filtersJS into one text
 * column and back. The setters other than setId return this for chaining.
 */
package com.obnorel.app.plugin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One video list of a plugin (table VIDEOS_PLUGIN), joined to its Plugin on vpId.
 */
public class VideosPlugin implements Serializable {
    /**
     * A fixed value keeps earlier serialized objects readable after compatible changes.
     */
    static final long serialVersionUID = 42;
    /**
     * null until inserted; VideosPluginDao sets it to the new row id.
     */
    private Long id;
    private String url;
    private String typeTitle;
    private String videosJS;
    /**
     * Stored in a single column through StringConverter; a null list stays null on a round trip.
     */
    private List<String> filtersJS;
    /** Id of the Plugin this list belongs to. */
    private Long vpId;

    public VideosPlugin() {
    }

    /**
     * Argument order follows the table columns, which VideosPluginDao.readEntity relies on.
     */
    public VideosPlugin(Long id, String url, String typeTitle, String videosJS, List<String> filtersJS, Long vpId) {
        this.id = id;
        this.url = url;
        this.typeTitle = typeTitle;
        this.videosJS = videosJS;
        this.filtersJS = filtersJS;
        this.vpId = vpId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public VideosPlugin setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public VideosPlugin setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
        return this;
    }

    public String getVideosJS() {
        return videosJS;
    }

    public VideosPlugin setVideosJS(String videosJS) {
        this.videosJS = videosJS;
        return this;
    }

    public List<String> getFiltersJS() {
        return filtersJS;
    }

    public VideosPlugin setFiltersJS(List<String> filtersJS) {
        this.filtersJS = filtersJS;
        return this;
    }

    public Long getVpId() {
        return vpId;
    }

    public VideosPlugin setVpId(Long vpId) {
        this.vpId = vpId;
        return this;
    }
}
