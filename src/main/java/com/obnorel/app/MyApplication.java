/*
 * Sets up process-wide state when the app starts. onCreate records the context and version, then
 * initialises, in order, the API client, night mode, the X5 web engine, the greenDAO database,
 * analytics, the video player and the message bus, and finally sends a login request. The DAOs,
 * the login result and the other fields it fills are public statics for other code to read. The
 * shared OkHttp client stores cookies per host through apiCookieDao, so the database must be set
 * up before the first request.
 */
package com.obnorel.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.log.PLog;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.belrovia.p2p.P2PClass;
import com.obnorel.app.bean.APP;
import com.obnorel.app.bean.ApiCookie;
import com.obnorel.app.bean.ApiUser;
import com.obnorel.app.bean.NLogin;
import com.obnorel.app.db.DaoManager;
import com.obnorel.app.greendao.gen.ApiCookieDao;
import com.obnorel.app.greendao.gen.MovieDownDao;
import com.obnorel.app.greendao.gen.MovieFileBlockDao;
import com.obnorel.app.greendao.gen.MovieFileDao;
import com.obnorel.app.greendao.gen.MovieM3U8Dao;
import com.obnorel.app.greendao.gen.MovieTSDao;
import com.obnorel.app.greendao.gen.PlayerDao;
import com.obnorel.app.greendao.gen.PluginDao;
import com.obnorel.app.greendao.gen.Request_VodDao;
import com.obnorel.app.greendao.gen.SearchKeyDao;
import com.obnorel.app.greendao.gen.SearchVideosPluginDao;
import com.obnorel.app.greendao.gen.TorrentFileDao;
import com.obnorel.app.greendao.gen.VideoHomePluginDao;
import com.obnorel.app.greendao.gen.VideoInfoPluginDao;
import com.obnorel.app.greendao.gen.VideosPluginDao;
import com.obnorel.app.greendao.gen.VodDao;
import com.obnorel.app.net.ApiClient;
import com.obnorel.app.tool.Codec;
import com.obnorel.app.tool.PreferenceUtils;
import com.obnorel.app.tool.Utils;
import com.obnorel.app.video.taurus.IjkPlayer;

import io.reactivex.Observer;
import lib.event.bus.core.MessageBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends MultiDexApplication {
    /**
     * Holds the application context, which lives as long as the process, so keeping it in a static
     * field does not hold on to an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * Created lazily by getP2PClient and kept for the life of the process; stays null while
     * creation keeps failing.
     */
    @SuppressLint("StaticFieldLeak")
    private static P2PClass p2pClient;
    /**
     * Set in onCreate; getP2PClient and initPlayer read it, so they need onCreate to have run
     * first.
     */
    public static MyApplication instance;
    public static int versionCode;
    /**
     * Keeps "0.0.0" until onCreate reads the installed version.
     */
    public static String versionName = "0.0.0";
    public static int buildNumber;
    /**
     * Filled by the fetchLogin response on the main thread; stays null until the response arrives,
     * or for good if the request fails.
     */
    public static NLogin loginInfo;
    public static APP appInfo;
    public static ApiUser apiUser;
    public static boolean initialized;

    /**
     * Each DAO below is taken once from the shared DaoSession in initDatabase; a DAO stays null if
     * an earlier step there threw.
     */
    public static VodDao vodDao;
    public static PlayerDao playerDao;
    public static SearchKeyDao searchKeyDao;
    public static MovieDownDao movieDownDao;
    public static MovieM3U8Dao movieM3U8Dao;
    public static MovieTSDao movieTSDao;
    public static MovieFileDao movieFileDao;
    public static MovieFileBlockDao movieFileBlockDao;
    public static PluginDao pluginDao;
    public static SearchVideosPluginDao searchVideosPluginDao;
    public static VideoHomePluginDao videoHomePluginDao;
    public static VideoInfoPluginDao videoInfoPluginDao;
    public static VideosPluginDao videosPluginDao;
    public static Request_VodDao requestVodDao;
    public static ApiCookieDao apiCookieDao;
    public static TorrentFileDao torrentFileDao;
    private static OkHttpClient httpClient;
    /**
     * Copy-on-write, so readers can iterate while other threads add entries without a
     * ConcurrentModificationException.
     */
    public static List<String> stringList = new CopyOnWriteArrayList<>();
    /**
     * Both start null and nothing in this class assigns them.
     */
    public static byte[] rawKey = null;
    public static byte[] rawIv = null;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Built on the first call and then reused, so every caller shares one connection pool and one
     * cookie jar.
     */
    public static OkHttpClient getHttpClient() {
        if (null == httpClient) {
            CookieJar cookieJar = new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // An empty cookie list leaves the stored record alone; otherwise the host's
                    // whole stored list is replaced, not merged. For example, if cookie a is
                    // stored and a response sets only b, a is dropped.
                    if (cookies.size() > 0) {
                        // Cookies are keyed by host name only, so every port and path of a host
                        // shares one record; unique() gives null when no row matches.
                        ApiCookie apiCookie = apiCookieDao.queryBuilder().where(ApiCookieDao.Properties.Host.eq(url.host())).build().unique();
                        if (null == apiCookie) {
                            apiCookie = new ApiCookie();
                            apiCookie.setHost(url.host());
                        }
                        apiCookie.setCookieList(cookies);
                        apiCookieDao.save(apiCookie);
                    }
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    // Returns an empty list rather than null when the host has no record or no
                    // stored cookies, because OkHttp expects a list here.
                    ApiCookie apiCookie = apiCookieDao.queryBuilder().where(ApiCookieDao.Properties.Host.eq(url.host())).build().unique();
                    if (null != apiCookie) {
                        if (null != apiCookie.getCookieList()) {
                            return apiCookie.getCookieList();
                        } else {
                            return new ArrayList<>();
                        }
                    } else {
                        return new ArrayList<>();
                    }
                }
            };
            // NO_PROXY makes requests ignore any system proxy; the protocol list offers HTTP/2 and
            // keeps HTTP/1.1, which OkHttp requires to be present.
            httpClient = new OkHttpClient().newBuilder()
                    .proxy(Proxy.NO_PROXY)
                    .protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2))
                    .cookieJar(cookieJar)
                    .build();
        }
        return httpClient;
    }

    /**
     * Builds the client on first use from the app's external files path. On an exception it shows
     * a toast and returns null, leaving the field null so the next call tries again.
     */
    public static P2PClass getP2PClient() {
        try {
            if (p2pClient == null) {
                p2pClient = new P2PClass(Utils.getExternalFilesPath(instance));
            }
            return p2pClient;

        } catch (Exception e) {
            Toast.makeText(MyApplication.getAppContext(), "西瓜初始化失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private void initUmeng() {
        // No app key is passed here, and SDK logging is switched off right after.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        //是否开启友盟日志
        UMConfigure.setLogEnabled(false);
    }

    /**
     * The plan with id 100 must be registered before it is made the default and before
     * PlayerLibrary.init runs; any failure only shows a toast and prints a trace, so player setup
     * may stop partway.
     */
    private void initPlayer() {
        try {
            PlayerConfig.setUseDefaultNetworkEventProducer(true);
            PlayerConfig.addDecoderPlan(new DecoderPlan(100, IjkPlayer.class.getName(), "IjkPlayer"));
            PlayerConfig.setDefaultPlanId(100);
            PlayerLibrary.init(instance);
        } catch (Exception e) {
            Toast.makeText(this, "播放器初始化失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void initX5() {
        // Both callbacks are empty, so the outcome of the engine setup is not acted on here.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {

            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void initDatabase() {
        try {
            // Creating the singleton first opens the database, which may run DbOpenHelper's
            // upgrade before any DAO is taken.
            DaoManager.getInstance();
            // The null checks let repeated calls keep the DAOs already assigned.
            if (null == vodDao) {
                vodDao = DaoManager.getInstance().getDaoSession().getVodDao();
            }
            if (null == playerDao) {
                playerDao = DaoManager.getInstance().getDaoSession().getPlayerDao();
            }
            if (null == searchKeyDao) {
                searchKeyDao = DaoManager.getInstance().getDaoSession().getSearchKeyDao();
            }
            if (null == movieDownDao) {
                movieDownDao = DaoManager.getInstance().getDaoSession().getMovieDownDao();
            }
            if (null == movieM3U8Dao) {
                movieM3U8Dao = DaoManager.getInstance().getDaoSession().getMovieM3U8Dao();
            }
            if (null == movieTSDao) {
                movieTSDao = DaoManager.getInstance().getDaoSession().getMovieTSDao();
            }
            if (null == movieFileDao) {
                movieFileDao = DaoManager.getInstance().getDaoSession().getMovieFileDao();
            }
            if (null == movieFileBlockDao) {
                movieFileBlockDao = DaoManager.getInstance().getDaoSession().getMovieFileBlockDao();
            }
            if (null == pluginDao) {
                pluginDao = DaoManager.getInstance().getDaoSession().getPluginDao();
            }
            if (null == searchVideosPluginDao) {
                searchVideosPluginDao = DaoManager.getInstance().getDaoSession().getSearchVideosPluginDao();
            }
            if (null == videoHomePluginDao) {
                videoHomePluginDao = DaoManager.getInstance().getDaoSession().getVideoHomePluginDao();
            }
            if (null == videoInfoPluginDao) {
                videoInfoPluginDao = DaoManager.getInstance().getDaoSession().getVideoInfoPluginDao();
            }
            if (null == videosPluginDao) {
                videosPluginDao = DaoManager.getInstance().getDaoSession().getVideosPluginDao();
            }
            if (null == requestVodDao) {
                requestVodDao = DaoManager.getInstance().getDaoSession().getRequest_VodDao();
            }
            if (null == apiCookieDao) {
                apiCookieDao = DaoManager.getInstance().getDaoSession().getApiCookieDao();
            }
            if (null == torrentFileDao) {
                torrentFileDao = DaoManager.getInstance().getDaoSession().getTorrentFileDao();
            }
        } catch (Exception e) {
            // If any step throws, the DAOs after it stay null and only a toast reports it; later
            // code that reads them gets null.
            Toast.makeText(this, "数据库初始化失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void fetchLogin() {
        // A JSONException while building the body only prints a trace, and the partly filled body
        // is still sent; the JSON string is passed through Codec.encode before sending.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("recommend", "");
            jsonObject.put("phone_type", "1");
            jsonObject.put("phone_key", Utils.randomString(null, 24));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Results arrive on the main thread; onError is empty, so on failure loginInfo keeps its
        // previous value.
        ApiClient.INSTANCE.getUserApi().userLogin(Codec.encode(jsonObject.toString()), "no", "no")
                .compose(ApiClient.INSTANCE.applyCacheTransformer(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<NLogin>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(NLogin o) {
                        loginInfo = o;
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes outside the main dex can
        // load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Turns player library logging off before anything else starts.
        PLog.LOG_OPEN = false;
        // appContext and instance must be set before initDatabase and getP2PClient run, since the
        // DaoManager constructor reads getAppContext and getP2PClient uses instance.
        appContext = getApplicationContext();
        instance = this;
        versionCode = Utils.getVersionCode(this);
        versionName = Utils.getVersionName(this);
        ApiClient.INSTANCE.init(this);
        //判断是是否为夜间模式
        if ((boolean) PreferenceUtils.get(this, "isNightMode", false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        initX5();//初始化X5
        initDatabase();
        initUmeng();//初始化友盟
        initPlayer();
        // The message bus is bound to the main-thread scheduler; fetchLogin comes last, after
        // ApiClient.init, since it sends its request through the API client.
        MessageBus.init(AndroidSchedulers.mainThread(), this, true);
        //获取登录用户
        fetchLogin();
    }
}
