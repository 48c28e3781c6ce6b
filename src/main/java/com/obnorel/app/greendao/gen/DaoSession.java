/*
 * Builds one session's set of sixteen DAOs from the DaoConfig map that DaoMaster produces. For
 * each DAO the constructor clones the master config, gives the clone an identity scope of the
 * requested type, creates the DAO on that clone with this session as its owner, and registers the
 * DAO under its entity class. That registration is what lets AbstractDaoSession's generic entity
 * methods find the right DAO from an object's class. The configs hold the per-session entity
 * caches. clear() empties all of them at once, and the getters return the same DAO instances for
 * the whole life of the session.
 */
package com.obnorel.app.greendao.gen;

import com.cyvolio.downloadlib.TorrentFile;
import com.obnorel.app.bean.ApiCookie;
import com.obnorel.app.bean.Player;
import com.obnorel.app.bean.Request_Vod;
import com.obnorel.app.bean.SearchKey;
import com.obnorel.app.bean.Vod;
import com.obnorel.app.download.bean.MovieDown;
import com.obnorel.app.download.file.bean.MovieFile;
import com.obnorel.app.download.file.bean.MovieFileBlock;
import com.obnorel.app.download.m3u8.bean.MovieM3U8;
import com.obnorel.app.download.m3u8.bean.MovieTS;
import com.obnorel.app.plugin.bean.Plugin;
import com.obnorel.app.plugin.bean.SearchVideosPlugin;
import com.obnorel.app.plugin.bean.VideoHomePlugin;
import com.obnorel.app.plugin.bean.VideoInfoPlugin;
import com.obnorel.app.plugin.bean.VideosPlugin;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is a clone owned by this session alone. It carries table metadata plus this
     * session's identity scope (its entity cache).
     */
    private final DaoConfig torrentFileDaoConfig;
    private final DaoConfig apiCookieDaoConfig;
    private final DaoConfig playerDaoConfig;
    private final DaoConfig request_VodDaoConfig;
    private final DaoConfig searchKeyDaoConfig;
    private final DaoConfig vodDaoConfig;
    private final DaoConfig movieDownDaoConfig;
    private final DaoConfig movieFileDaoConfig;
    private final DaoConfig movieFileBlockDaoConfig;
    private final DaoConfig movieM3U8DaoConfig;
    private final DaoConfig movieTSDaoConfig;
    private final DaoConfig pluginDaoConfig;
    private final DaoConfig searchVideosPluginDaoConfig;
    private final DaoConfig videoHomePluginDaoConfig;
    private final DaoConfig videoInfoPluginDaoConfig;
    private final DaoConfig videosPluginDaoConfig;

    /**
     * Each DAO is created exactly once in the constructor and reused by every getter call.
     */
    private final TorrentFileDao torrentFileDao;
    private final ApiCookieDao apiCookieDao;
    private final PlayerDao playerDao;
    private final Request_VodDao request_VodDao;
    private final SearchKeyDao searchKeyDao;
    private final VodDao vodDao;
    private final MovieDownDao movieDownDao;
    private final MovieFileDao movieFileDao;
    private final MovieFileBlockDao movieFileBlockDao;
    private final MovieM3U8Dao movieM3U8Dao;
    private final MovieTSDao movieTSDao;
    private final PluginDao pluginDao;
    private final SearchVideosPluginDao searchVideosPluginDao;
    private final VideoHomePluginDao videoHomePluginDao;
    private final VideoInfoPluginDao videoInfoPluginDao;
    private final VideosPluginDao videosPluginDao;

    /**
     * daoConfigMap comes from DaoMaster and must contain every DAO class used below. A missing
     * entry makes get return null, and the clone call then throws.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session. The
        // master's configs stay untouched, so two sessions from one DaoMaster never share cached
        // entities.
        torrentFileDaoConfig = daoConfigMap.get(TorrentFileDao.class).clone();
        // The scope type decides caching: Session gives this DAO an entity cache, while None
        // leaves it without one. This must happen before the DAO is constructed.
        torrentFileDaoConfig.initIdentityScope(type);

        apiCookieDaoConfig = daoConfigMap.get(ApiCookieDao.class).clone();
        apiCookieDaoConfig.initIdentityScope(type);

        playerDaoConfig = daoConfigMap.get(PlayerDao.class).clone();
        playerDaoConfig.initIdentityScope(type);

        request_VodDaoConfig = daoConfigMap.get(Request_VodDao.class).clone();
        request_VodDaoConfig.initIdentityScope(type);

        searchKeyDaoConfig = daoConfigMap.get(SearchKeyDao.class).clone();
        searchKeyDaoConfig.initIdentityScope(type);

        vodDaoConfig = daoConfigMap.get(VodDao.class).clone();
        vodDaoConfig.initIdentityScope(type);

        movieDownDaoConfig = daoConfigMap.get(MovieDownDao.class).clone();
        movieDownDaoConfig.initIdentityScope(type);

        movieFileDaoConfig = daoConfigMap.get(MovieFileDao.class).clone();
        movieFileDaoConfig.initIdentityScope(type);

        movieFileBlockDaoConfig = daoConfigMap.get(MovieFileBlockDao.class).clone();
        movieFileBlockDaoConfig.initIdentityScope(type);

        movieM3U8DaoConfig = daoConfigMap.get(MovieM3U8Dao.class).clone();
        movieM3U8DaoConfig.initIdentityScope(type);

        movieTSDaoConfig = daoConfigMap.get(MovieTSDao.class).clone();
        movieTSDaoConfig.initIdentityScope(type);

        pluginDaoConfig = daoConfigMap.get(PluginDao.class).clone();
        pluginDaoConfig.initIdentityScope(type);

        searchVideosPluginDaoConfig = daoConfigMap.get(SearchVideosPluginDao.class).clone();
        searchVideosPluginDaoConfig.initIdentityScope(type);

        videoHomePluginDaoConfig = daoConfigMap.get(VideoHomePluginDao.class).clone();
        videoHomePluginDaoConfig.initIdentityScope(type);

        videoInfoPluginDaoConfig = daoConfigMap.get(VideoInfoPluginDao.class).clone();
        videoInfoPluginDaoConfig.initIdentityScope(type);

        videosPluginDaoConfig = daoConfigMap.get(VideosPluginDao.class).clone();
        videosPluginDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, because AbstractDao's
        // constructor picks up the scope from the config it is given. Passing this lets each DAO
        // reach its session.
        torrentFileDao = new TorrentFileDao(torrentFileDaoConfig, this);
        apiCookieDao = new ApiCookieDao(apiCookieDaoConfig, this);
        playerDao = new PlayerDao(playerDaoConfig, this);
        request_VodDao = new Request_VodDao(request_VodDaoConfig, this);
        searchKeyDao = new SearchKeyDao(searchKeyDaoConfig, this);
        vodDao = new VodDao(vodDaoConfig, this);
        movieDownDao = new MovieDownDao(movieDownDaoConfig, this);
        movieFileDao = new MovieFileDao(movieFileDaoConfig, this);
        movieFileBlockDao = new MovieFileBlockDao(movieFileBlockDaoConfig, this);
        movieM3U8Dao = new MovieM3U8Dao(movieM3U8DaoConfig, this);
        movieTSDao = new MovieTSDao(movieTSDaoConfig, this);
        pluginDao = new PluginDao(pluginDaoConfig, this);
        searchVideosPluginDao = new SearchVideosPluginDao(searchVideosPluginDaoConfig, this);
        videoHomePluginDao = new VideoHomePluginDao(videoHomePluginDaoConfig, this);
        videoInfoPluginDao = new VideoInfoPluginDao(videoInfoPluginDaoConfig, this);
        videosPluginDao = new VideosPluginDao(videosPluginDaoConfig, this);

        // The key is the entity class, so session-level calls such as insert(entity) or
        // load(Class, key) dispatch to the DAO registered for that exact class. A subclass of an
        // entity would find no entry.
        registerDao(TorrentFile.class, torrentFileDao);
        registerDao(ApiCookie.class, apiCookieDao);
        registerDao(Player.class, playerDao);
        registerDao(Request_Vod.class, request_VodDao);
        registerDao(SearchKey.class, searchKeyDao);
        registerDao(Vod.class, vodDao);
        registerDao(MovieDown.class, movieDownDao);
        registerDao(MovieFile.class, movieFileDao);
        registerDao(MovieFileBlock.class, movieFileBlockDao);
        registerDao(MovieM3U8.class, movieM3U8Dao);
        registerDao(MovieTS.class, movieTSDao);
        registerDao(Plugin.class, pluginDao);
        registerDao(SearchVideosPlugin.class, searchVideosPluginDao);
        registerDao(VideoHomePlugin.class, videoHomePluginDao);
        registerDao(VideoInfoPlugin.class, videoInfoPluginDao);
        registerDao(VideosPlugin.class, videosPluginDao);
    }
    
    /**
     * Empties every DAO's entity cache. Objects callers already hold are not changed, but later
     * loads read fresh rows, which is needed after the database has been changed outside these
     * DAOs.
     */
    public void clear() {
        torrentFileDaoConfig.clearIdentityScope();
        apiCookieDaoConfig.clearIdentityScope();
        playerDaoConfig.clearIdentityScope();
        request_VodDaoConfig.clearIdentityScope();
        searchKeyDaoConfig.clearIdentityScope();
        vodDaoConfig.clearIdentityScope();
        movieDownDaoConfig.clearIdentityScope();
        movieFileDaoConfig.clearIdentityScope();
        movieFileBlockDaoConfig.clearIdentityScope();
        movieM3U8DaoConfig.clearIdentityScope();
        movieTSDaoConfig.clearIdentityScope();
        pluginDaoConfig.clearIdentityScope();
        searchVideosPluginDaoConfig.clearIdentityScope();
        videoHomePluginDaoConfig.clearIdentityScope();
        videoInfoPluginDaoConfig.clearIdentityScope();
        videosPluginDaoConfig.clearIdentityScope();
    }

    /**
     * Getters return the instance created in the constructor, bound to this session's identity
     * scope. DAOs from different sessions do not see each other's cached entities.
     */
    public TorrentFileDao getTorrentFileDao() {
        return torrentFileDao;
    }

    /**
     * The ApiCookieDao returned here uses this session's clone of the API_COOKIE config, so its
     * loaded ApiCookie objects are cached per session.
     */
    public ApiCookieDao getApiCookieDao() {
        return apiCookieDao;
    }

    public PlayerDao getPlayerDao() {
        return playerDao;
    }

    public Request_VodDao getRequest_VodDao() {
        return request_VodDao;
    }

    public SearchKeyDao getSearchKeyDao() {
        return searchKeyDao;
    }

    public VodDao getVodDao() {
        return vodDao;
    }

    public MovieDownDao getMovieDownDao() {
        return movieDownDao;
    }

    public MovieFileDao getMovieFileDao() {
        return movieFileDao;
    }

    public MovieFileBlockDao getMovieFileBlockDao() {
        return movieFileBlockDao;
    }

    public MovieM3U8Dao getMovieM3U8Dao() {
        return movieM3U8Dao;
    }

    public MovieTSDao getMovieTSDao() {
        return movieTSDao;
    }

    public PluginDao getPluginDao() {
        return pluginDao;
    }

    public SearchVideosPluginDao getSearchVideosPluginDao() {
        return searchVideosPluginDao;
    }

    public VideoHomePluginDao getVideoHomePluginDao() {
        return videoHomePluginDao;
    }

    public VideoInfoPluginDao getVideoInfoPluginDao() {
        return videoInfoPluginDao;
    }

    /**
     * This is the last of the sixteen getters. A new entity needs its own field, clone,
     * construction, registerDao, clearIdentityScope call and getter here.
     */
    public VideosPluginDao getVideosPluginDao() {
        return videosPluginDao;
    }

}
