package com.obnorel.app.db;

import android.content.Context;
import android.widget.Toast;

import com.obnorel.app.MyApplication;
import com.obnorel.app.greendao.gen.ApiCookieDao;
import com.obnorel.app.greendao.gen.DaoMaster;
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

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.OpenHelper {
    public DbOpenHelper(Context context) {
        // Changing this file name opens a new, empty database instead of the existing one.
        super(context, "obnorelV2.db", null);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Migration runs only when upgrading from a version below 3. Every table is in the list, so
        // one missing from the old version is created.
        if (oldVersion < newVersion && newVersion > 1) {
            if (oldVersion < 3) {
                // A migration failure shows a toast and is thrown on, so the upgrade is rolled back,
                // the stored version stays and the next open tries again.
                try {
                    MigrationHelper.getInstance().migrate(db, MovieDownDao.class, MovieFileBlockDao.class, MovieFileDao.class, MovieM3U8Dao.class, MovieTSDao.class, PlayerDao.class, Request_VodDao.class, PluginDao.class, SearchKeyDao.class, SearchVideosPluginDao.class, VideoHomePluginDao.class, VideoInfoPluginDao.class, VideosPluginDao.class, VodDao.class, ApiCookieDao.class, TorrentFileDao.class);
                } catch (Exception e) {
                    Toast.makeText(MyApplication.instance, "数据库升级失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }
}
