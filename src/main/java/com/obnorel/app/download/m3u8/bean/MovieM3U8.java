/*
 * Persisted record of one m3u8 download, holding its source URL, target paths, request headers,
 * state mode, speed text, percent progress and byte count, plus its segments. Setters return this
 * so they can be chained. The segment list is loaded lazily through the DaoSession that the DAO
 * layer attaches with __setDaoSession. getMovieTSList therefore works only on an entity that is
 * attached to a session. Once loaded, the list stays cached until resetMovieTSList clears it.
 */
package com.obnorel.app.download.m3u8.bean;

import com.obnorel.app.greendao.gen.DaoSession;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * An m3u8 playlist being downloaded (table MOVIE_M3U8), with its segments as a to-many relation on
 * MovieTS.mid.
 */
public class MovieM3U8 implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized earlier unreadable.
     */
    static final long serialVersionUID = 42;
    /**
     * Primary key, and the value getMovieTSList passes to the segment query.
     */
    private Long id;
    private String url;
    private String filePath;
    /** The segment folder: filePath/md5(url). */
    private String filePath2;
    private String fileName;
    /** Request headers as JSON. */
    private String headers;
    /**
     * State code; MovieDownload copies it into MovieDown.mode on each progress callback.
     */
    private int mode;
    /**
     * Preformatted rate text, copied unchanged into MovieDown on progress.
     */
    private String speed;
    /**
     * Percent value that MovieDownload copies into MovieDown.progress.
     */
    private int downloadProgress;
    /**
     * Bytes downloaded so far; MovieDownload records it as both the current location and the
     * length of the MovieDown.
     */
    private long downloadLenth;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached result of the segment query; null means it has not been loaded yet or was reset.
     */
    private List<MovieTS> movieTSList;

    public MovieM3U8() {
    }

    /**
     * Full constructor taking every persisted column; the segment list and session stay unset.
     */
    public MovieM3U8(Long id, String url, String filePath, String filePath2, String fileName, String headers, int mode, String speed, int downloadProgress, long downloadLenth) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.filePath2 = filePath2;
        this.fileName = fileName;
        this.headers = headers;
        this.mode = mode;
        this.speed = speed;
        this.downloadProgress = downloadProgress;
        this.downloadLenth = downloadLenth;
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

    public MovieM3U8 setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public MovieM3U8 setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public String getFilePath2() {
        return filePath2;
    }

    public MovieM3U8 setFilePath2(String filePath2) {
        this.filePath2 = filePath2;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public MovieM3U8 setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getHeaders() {
        return headers;
    }

    public MovieM3U8 setHeaders(String headers) {
        this.headers = headers;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public MovieM3U8 setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public String getSpeed() {
        return speed;
    }

    public MovieM3U8 setSpeed(String speed) {
        this.speed = speed;
        return this;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public MovieM3U8 setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
        return this;
    }

    public long getDownloadLenth() {
        return downloadLenth;
    }

    public MovieM3U8 setDownloadLenth(long downloadLenth) {
        this.downloadLenth = downloadLenth;
        return this;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many
     * relations are not persisted, make changes to the target entity.
     */
    public List<MovieTS> getMovieTSList() {
        // Double-checked load: the query runs outside the lock, so two threads may both query, but
        // only the first result is stored and both return it.
        if (movieTSList == null) {
            final DaoSession daoSession = this.daoSession;
            // An entity built with new and never attached has no session, so the relation cannot
            // be resolved.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Selects the segments whose mid equals this id.
            List<MovieTS> movieTSListNew = daoSession.getMovieTSDao()._queryMovieM3U8_MovieTSList(id);
            synchronized (this) {
                if (movieTSList == null) {
                    movieTSList = movieTSListNew;
                }
            }
        }
        return movieTSList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMovieTSList() {
        // Only drops the cached list; nothing is written to the database.
        movieTSList = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
