/*
 * Persisted record of one segment of an m3u8 download, linked to its playlist by mid. TsDownload
 * fills in fileName, mode and downloadLenth as it works, and the setters return this for chaining.
 */
package com.obnorel.app.download.m3u8.bean;

import java.io.Serializable;

/**
 * One segment of an m3u8 download (table MOVIE_TS).
 */
public class MovieTS implements Serializable {
    static final long serialVersionUID = 42;
    private Long id;
    /** Id of the MovieM3U8 this segment belongs to. */
    private Long mid;
    /**
     * Address TsDownload requests; when fileName is null, its md5 also names the local file.
     */
    private String url;
    /**
     * Folder the segment file is written into.
     */
    private String filePath;
    private String fileName;
    /** 3 once the segment is complete. */
    private int mode;
    /**
     * Bytes written so far; TsDownload resumes with a Range request that starts at the smaller of
     * this value and the file's actual size.
     */
    private long downloadLenth;

    public MovieTS() {
    }

    public MovieTS(Long id, Long mid, String url, String filePath, String fileName, int mode, long downloadLenth) {
        this.id = id;
        this.mid = mid;
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.mode = mode;
        this.downloadLenth = downloadLenth;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMid() {
        return mid;
    }

    public MovieTS setMid(Long mid) {
        this.mid = mid;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public MovieTS setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public MovieTS setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public MovieTS setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public MovieTS setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public long getDownloadLenth() {
        return downloadLenth;
    }

    public MovieTS setDownloadLenth(long downloadLenth) {
        this.downloadLenth = downloadLenth;
        return this;
    }
}
