/*
 * Holds one installed plugin as a greenDAO entity: its title, host, icon URL, version and home
 * flag, plus foreign-key ids for its search, video-info and home-page plugin rows and a to-many
 * list of video plugins. Related objects load lazily through the DaoSession attached by
 * __setDaoSession. Each to-one getter compares the current foreign-key id with the id it last
 * resolved and queries again only when they differ. delete, refresh and update forward to the
 * PluginDao from that session, and they throw DaoException when no session is attached, as do
 * relation getters that need to load. String getters turn null or empty into "".
 */
package com.obnorel.app.plugin.bean;

import android.text.TextUtils;

import com.obnorel.app.greendao.gen.DaoSession;
import com.obnorel.app.greendao.gen.PluginDao;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

public class Plugin implements Serializable {
    /**
     * A fixed value keeps previously serialized Plugin objects readable while the fields stay
     * compatible.
     */
    static final long serialVersionUID = 42;
    private Long id;
    private String title;
    private String host;
    private String imgUrl;   //icon图标
    /**
     * Defaults to 1, and isHome to false, when an instance is built with the no-argument
     * constructor.
     */
    private int versionCode = 1;  //版本
    private boolean isHome = false; //是否设为首页
    /**
     * Foreign keys; getSearchVideosPlugin, getVideoInfoPluginfo and getVideoHomePlugin load the
     * row with the matching id.
     */
    private Long searchVideosPluginId;
    private Long videoInfoPluginId;
    private Long videoHomePluginId;

    /** Used for active entity operations. */
    private transient PluginDao myDao;

    private SearchVideosPlugin searchVideosPlugin;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Id of the SearchVideosPlugin currently held; null means nothing has been resolved yet. Being
     * transient, it is null again after deserialization, so the getter must reload and needs an
     * attached session.
     */
    private transient Long searchVideosPlugin__resolvedKey;

    private VideoInfoPlugin videoInfoPluginfo;

    private transient Long videoInfoPluginfo__resolvedKey;

    private VideoHomePlugin videoHomePlugin;

    private transient Long videoHomePlugin__resolvedKey;

    /**
     * null means the list has not been queried yet or was cleared by resetVideosPlugins.
     */
    private List<VideosPlugin> videosPlugins;

    public Plugin() {
    }

    /**
     * Takes every persisted column; the relation objects, resolved keys and session stay unset, so
     * each relation loads on its first getter call.
     */
    public Plugin(Long id, String title, String host, String imgUrl, int versionCode,
            boolean isHome, Long searchVideosPluginId, Long videoInfoPluginId,
            Long videoHomePluginId) {
        this.id = id;
        this.title = title;
        this.host = host;
        this.imgUrl = imgUrl;
        this.versionCode = versionCode;
        this.isHome = isHome;
        this.searchVideosPluginId = searchVideosPluginId;
        this.videoInfoPluginId = videoInfoPluginId;
        this.videoHomePluginId = videoHomePluginId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public SearchVideosPlugin getSearchVideosPlugin() {
        // Example: after the object for id 5 is resolved, setSearchVideosPluginId(7) makes the
        // resolved key 5 differ from 7, so this call queries again; with the id still 5 it returns
        // the held object.
        Long __key = this.searchVideosPluginId;
        if (searchVideosPlugin__resolvedKey == null
                || !searchVideosPlugin__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // A detached entity cannot query, so resolving fails here instead of returning a stale
            // or missing object.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; the lock only makes the object and its resolved key
            // change together, so another thread never sees a new object paired with an old key.
            SearchVideosPlugin searchVideosPluginNew = daoSession.getSearchVideosPluginDao().load(__key);
            synchronized (this) {
                searchVideosPlugin = searchVideosPluginNew;
                searchVideosPlugin__resolvedKey = __key;
            }
        }
        return searchVideosPlugin;
    }

    /**
     * Callers get "" rather than null, so they can use the value without a null check.
     */
    public String getHost() {
        return TextUtils.isEmpty(host) ? "" : host;
    }

    public Long getId() {
        return id;
    }

    public String getImgUrl() {
        return TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
    }

    public boolean getIsHome() {
        return isHome;
    }

    public Long getSearchVideosPluginId() {
        return searchVideosPluginId;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public VideoHomePlugin getVideoHomePlugin() {
        // Same resolve-on-key-change pattern as getSearchVideosPlugin, keyed by videoHomePluginId.
        Long __key = this.videoHomePluginId;
        if (videoHomePlugin__resolvedKey == null
                || !videoHomePlugin__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoHomePlugin videoHomePluginNew = daoSession.getVideoHomePluginDao().load(__key);
            synchronized (this) {
                videoHomePlugin = videoHomePluginNew;
                videoHomePlugin__resolvedKey = __key;
            }
        }
        return videoHomePlugin;
    }

    public Long getVideoHomePluginId() {
        return videoHomePluginId;
    }

    public Long getVideoInfoPluginId() {
        return videoInfoPluginId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public VideoInfoPlugin getVideoInfoPluginfo() {
        // Same pattern again, keyed by videoInfoPluginId and caching into videoInfoPluginfo.
        Long __key = this.videoInfoPluginId;
        if (videoInfoPluginfo__resolvedKey == null
                || !videoInfoPluginfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoInfoPlugin videoInfoPluginfoNew = daoSession.getVideoInfoPluginDao().load(__key);
            synchronized (this) {
                videoInfoPluginfo = videoInfoPluginfoNew;
                videoInfoPluginfo__resolvedKey = __key;
            }
        }
        return videoInfoPluginfo;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes
     * to to-many relations are not persisted, make changes to the target entity.
     */
    public List<VideosPlugin> getVideosPlugins() {
        // Queries only while the list is unset; after that the same list is returned until
        // resetVideosPlugins clears it.
        if (videosPlugins == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Fetches the video plugins whose owner is this plugin's id.
            List<VideosPlugin> videosPluginsNew = daoSession.getVideosPluginDao()._queryPlugin_VideosPlugins(id);
            synchronized (this) {
                // The second check keeps the first stored list if two threads both queried, so
                // every caller ends up sharing one list instance.
                if (videosPlugins == null) {
                    videosPlugins = videosPluginsNew;
                }
            }
        }
        return videosPlugins;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh
     * result.
     */
    public synchronized void resetVideosPlugins() {
        // Synchronized like the guarded store in getVideosPlugins, so a reset and a store do not
        // interleave.
        videosPlugins = null;
    }

    /**
     * Returns this so setters can be chained.
     */
    public Plugin setHost(String host) {
        this.host = host;
        return this;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Plugin setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public Plugin setIsHome(boolean isHome) {
        this.isHome = isHome;
        return this;
    }

    /** To-one relationship, returned entity is not changed as a result of this setter. */
    public void setSearchVideosPlugin(SearchVideosPlugin searchVideosPlugin) {
        synchronized (this) {
            this.searchVideosPlugin = searchVideosPlugin;
            // Copies the given object's id into the foreign key; passing null clears the key as
            // well.
            searchVideosPluginId = searchVideosPlugin == null ? null : searchVideosPlugin.getId();
            // Marking the new id as resolved lets the getter return the given object without a
            // database query.
            searchVideosPlugin__resolvedKey = searchVideosPluginId;
        }
    }

    /**
     * Changes only the key, not the held object; the next getSearchVideosPlugin call sees the
     * mismatch and reloads.
     */
    public Plugin setSearchVideosPluginId(Long searchVideosPluginId) {
        this.searchVideosPluginId = searchVideosPluginId;
        return this;
    }
    

    public Plugin setTitle(String title) {
        this.title = title;
        return this;
    }

    public Plugin setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    /** To-one relationship, returned entity is not changed as a result of this setter. */
    public void setVideoHomePlugin(VideoHomePlugin videoHomePlugin) {
        synchronized (this) {
            this.videoHomePlugin = videoHomePlugin;
            videoHomePluginId = videoHomePlugin == null ? null : videoHomePlugin.getId();
            videoHomePlugin__resolvedKey = videoHomePluginId;
        }
    }

    /**
     * As with setSearchVideosPluginId, the cached home plugin is replaced on the next getter call.
     */
    public Plugin setVideoHomePluginId(Long videoHomePluginId) {
        this.videoHomePluginId = videoHomePluginId;
        return this;
    }

    public Plugin setVideoInfoPluginId(Long videoInfoPluginId) {
        this.videoInfoPluginId = videoInfoPluginId;
        return this;
    }

    /** To-one relationship, returned entity is not changed as a result of this setter. */
    public void setVideoInfoPluginfo(VideoInfoPlugin videoInfoPluginfo) {
        synchronized (this) {
            this.videoInfoPluginfo = videoInfoPluginfo;
            videoInfoPluginId = videoInfoPluginfo == null ? null : videoInfoPluginfo.getId();
            videoInfoPluginfo__resolvedKey = videoInfoPluginId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity that was never attached cannot
        // be deleted this way.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity, clearing both the session and myDao.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPluginDao() : null;
    }

}
