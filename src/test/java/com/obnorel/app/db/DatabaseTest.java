package com.obnorel.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnorel.app.bean.ApiCookie;
import com.obnorel.app.bean.Vod;
import com.obnorel.app.download.bean.MovieDown;
import com.obnorel.app.download.m3u8.bean.MovieM3U8;
import com.obnorel.app.download.m3u8.bean.MovieTS;
import com.obnorel.app.greendao.gen.ApiCookieDao;
import com.obnorel.app.greendao.gen.DaoMaster;
import com.obnorel.app.greendao.gen.DaoSession;
import com.obnorel.app.greendao.gen.MovieDownDao;
import com.obnorel.app.greendao.gen.PlayerDao;
import com.obnorel.app.greendao.gen.TorrentFileDao;
import com.obnorel.app.greendao.gen.VodDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private DaoMaster master(String name) {
        return new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), name).getWritableDb());
    }

    @Test
    public void downloadKeepsItsPlaylistAndSegments() {
        DaoMaster master = master("downloads.db");
        DaoSession session = master.newSession();
        MovieM3U8 m3u8 = new MovieM3U8().setUrl("http://127.0.0.1/a.m3u8").setFilePath("/d/M3U8").setFileName("a.m3u8");
        session.getMovieM3U8Dao().save(m3u8);
        for (String ts : new String[]{"s1.ts", "s2.ts"}) {
            session.getMovieTSDao().insert(new MovieTS().setUrl(ts).setFilePath("/d/M3U8/x").setMid(m3u8.getId()));
        }
        MovieDown down = new MovieDown().setVodUrl("vod-1").setTitle("A").setType(MovieDown.TYPE_M3U8);
        down.setMovieM3U8(m3u8);
        session.getMovieDownDao().save(down);

        // A new session reads everything back from the tables, not from the identity scope.
        DaoSession fresh = master.newSession();
        MovieDown waiting = fresh.getMovieDownDao().queryBuilder()
                .where(MovieDownDao.Properties.Mode.eq(-1)).build().unique();
        assertEquals("vod-1", waiting.getVodUrl());
        assertNull(waiting.getMovieFile());
        MovieM3U8 playlist = waiting.getMovieM3U8();
        assertEquals("http://127.0.0.1/a.m3u8", playlist.getUrl());
        List<MovieTS> segments = playlist.getMovieTSList();
        assertEquals(2, segments.size());
        assertEquals("s2.ts", segments.get(1).getUrl());
    }

    @Test
    public void cookiesAreStoredPerHostAndReadBack() {
        DaoSession session = master("cookies.db").newSession();
        HttpUrl a = HttpUrl.get("http://a.example/login");
        Cookie token = Cookie.parse(a, "token=t1; Max-Age=3600; Path=/; Secure; HttpOnly");
        Cookie lang = Cookie.parse(a, "lang=zh; Domain=a.example; Path=/app");
        Cookie other = Cookie.parse(HttpUrl.get("http://b.example/"), "sid=s9");
        session.getApiCookieDao().save(new ApiCookie(null, "a.example", Arrays.asList(token, lang)));
        session.getApiCookieDao().save(new ApiCookie(null, "b.example", Arrays.asList(other)));

        ApiCookieDao dao = master("cookies.db").newSession().getApiCookieDao();
        List<Cookie> read = dao.queryBuilder().where(ApiCookieDao.Properties.Host.eq("a.example")).build().unique().getCookieList();
        assertEquals(Arrays.asList(token, lang), read);
        assertEquals(Arrays.asList(other), dao.queryBuilder().where(ApiCookieDao.Properties.Host.eq("b.example")).build().unique().getCookieList());
    }

    @Test
    public void migrationKeepsRowsAndCreatesMissingTables() {
        SQLiteDatabase sqlite = SQLiteDatabase.create(null);
        // Older tables: VOD without SAVE_COLLECTION_TIME, PLAYER without CLICK, no TORRENT_FILE.
        sqlite.execSQL("CREATE TABLE \"VOD\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"URL\" TEXT NOT NULL UNIQUE ,\"TITLE\" TEXT,\"IS_COLLECTION\" INTEGER NOT NULL )");
        sqlite.execSQL("CREATE TABLE \"PLAYER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"URL\" TEXT,\"DURATION\" INTEGER)");
        sqlite.execSQL("INSERT INTO VOD (URL, TITLE, IS_COLLECTION) VALUES ('v1', 'Old film', 1)");
        sqlite.execSQL("INSERT INTO PLAYER (URL, DURATION) VALUES ('p1', 5000)");
        Database db = new StandardDatabase(sqlite);

        MigrationHelper.getInstance().migrate(db, VodDao.class, PlayerDao.class, TorrentFileDao.class);

        DaoSession session = new DaoMaster(db).newSession();
        Vod vod = session.getVodDao().queryBuilder().where(VodDao.Properties.Url.eq("v1")).build().unique();
        assertEquals("Old film", vod.getTitle());
        assertEquals(true, vod.isCollection());
        assertNull(vod.getSaveCollectionTime());
        assertEquals(Long.valueOf(5000), session.getPlayerDao().loadAll().get(0).getDuration());
        assertEquals(0, session.getTorrentFileDao().count());
        Cursor temp = sqlite.rawQuery("SELECT name FROM sqlite_temp_master", null);
        assertFalse(temp.moveToFirst());
        temp.close();
        sqlite.close();
    }
}
