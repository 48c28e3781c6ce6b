/*
 * Holds the scripts a video-info plugin stores in one VIDEO_INFO_PLUGIN row: a Long id plus five
 * script strings, any of which may be null. VideoInfoPluginDao builds it with the six-argument
 * constructor, fills it through the setters, and writes the new row id back through setId. The
 * setters other than setId return this, so calls can be chained. It is Serializable with a fixed
 * serialVersionUID.
 */
package com.obnorel.app.plugin.bean;

import java.io.Serializable;

/**
 * The scripts a plugin runs on a video page (table VIDEO_INFO_PLUGIN).
 */
public class VideoInfoPlugin implements Serializable {
    /**
     * Keeping this value fixed lets serialized objects still deserialize after compatible changes
     * to the class.
     */
    static final long serialVersionUID = 42;
    /**
     * null until the row is inserted; VideoInfoPluginDao then sets it to the new row id.
     */
    private Long id;
    private String videoInfoJS;
    private String playersJS;
    private String downloadsJS;
    private String videolikeJS;
    private String analysisJS;

    public VideoInfoPlugin() {
    }

    /**
     * Argument order matches the table's column order, which VideoInfoPluginDao.readEntity relies
     * on.
     */
    public VideoInfoPlugin(Long id, String videoInfoJS, String playersJS, String downloadsJS, String videolikeJS, String analysisJS) {
        this.id = id;
        this.videoInfoJS = videoInfoJS;
        this.playersJS = playersJS;
        this.downloadsJS = downloadsJS;
        this.videolikeJS = videolikeJS;
        this.analysisJS = analysisJS;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideoInfoJS() {
        return videoInfoJS;
    }

    public VideoInfoPlugin setVideoInfoJS(String videoInfoJS) {
        this.videoInfoJS = videoInfoJS;
        return this;
    }

    public String getPlayersJS() {
        return playersJS;
    }

    public VideoInfoPlugin setPlayersJS(String playersJS) {
        this.playersJS = playersJS;
        return this;
    }

    public String getDownloadsJS() {
        return downloadsJS;
    }

    public VideoInfoPlugin setDownloadsJS(String downloadsJS) {
        this.downloadsJS = downloadsJS;
        return this;
    }

    public String getVideolikeJS() {
        return videolikeJS;
    }

    public VideoInfoPlugin setVideolikeJS(String videolikeJS) {
        this.videolikeJS = videolikeJS;
        return this;
    }

    public String getAnalysisJS() {
        return analysisJS;
    }

    public VideoInfoPlugin setAnalysisJS(String analysisJS) {
        this.analysisJS = analysisJS;
        return this;
    }
}
