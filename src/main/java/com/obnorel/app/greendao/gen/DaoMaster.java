/*
 * Fixes the database at schema version 3 and ties together sixteen DAO classes. createAllTables
 * and dropAllTables run each DAO's static DDL in turn. The constructor registers each class so
 * AbstractDaoMaster builds one DaoConfig per DAO in daoConfigMap. newSession hands that map to
 * DaoSession, which clones the configs for its own use. OpenHelper creates every table the first
 * time a database file is opened. DevOpenHelper handles any version change by dropping every table
 * and recreating it, which discards all stored rows.
 */
package com.obnorel.app.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is passed to DatabaseOpenHelper. An existing database file whose stored version
     * differs triggers onUpgrade on the next open.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO must appear here, in dropAllTables, in the constructor's registerDaoClass list
        // and in DaoSession. An unregistered class makes daoConfigMap.get return null, and
        // DaoSession's clone call then throws.
        TorrentFileDao.createTable(db, ifNotExists);
        ApiCookieDao.createTable(db, ifNotExists);
        PlayerDao.createTable(db, ifNotExists);
        Request_VodDao.createTable(db, ifNotExists);
        SearchKeyDao.createTable(db, ifNotExists);
        VodDao.createTable(db, ifNotExists);
        MovieDownDao.createTable(db, ifNotExists);
        MovieFileDao.createTable(db, ifNotExists);
        MovieFileBlockDao.createTable(db, ifNotExists);
        MovieM3U8Dao.createTable(db, ifNotExists);
        MovieTSDao.createTable(db, ifNotExists);
        PluginDao.createTable(db, ifNotExists);
        SearchVideosPluginDao.createTable(db, ifNotExists);
        VideoHomePluginDao.createTable(db, ifNotExists);
        VideoInfoPluginDao.createTable(db, ifNotExists);
        VideosPluginDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Passing ifExists as true lets the drop go through even when some tables are absent,
        // which is how DevOpenHelper calls it.
        TorrentFileDao.dropTable(db, ifExists);
        ApiCookieDao.dropTable(db, ifExists);
        PlayerDao.dropTable(db, ifExists);
        Request_VodDao.dropTable(db, ifExists);
        SearchKeyDao.dropTable(db, ifExists);
        VodDao.dropTable(db, ifExists);
        MovieDownDao.dropTable(db, ifExists);
        MovieFileDao.dropTable(db, ifExists);
        MovieFileBlockDao.dropTable(db, ifExists);
        MovieM3U8Dao.dropTable(db, ifExists);
        MovieTSDao.dropTable(db, ifExists);
        PluginDao.dropTable(db, ifExists);
        SearchVideosPluginDao.dropTable(db, ifExists);
        VideoHomePluginDao.dropTable(db, ifExists);
        VideoInfoPluginDao.dropTable(db, ifExists);
        VideosPluginDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade as needed before
        // returning. Each call builds a new helper and a new DaoMaster.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps the raw Android database in greenDAO's StandardDatabase so the rest of the code works
     * against the Database interface.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        // The superclass stores db and the version. Each registerDaoClass call then adds that
        // DAO's DaoConfig, holding its table and column metadata, to daoConfigMap.
        super(db, SCHEMA_VERSION);
        registerDaoClass(TorrentFileDao.class);
        registerDaoClass(ApiCookieDao.class);
        registerDaoClass(PlayerDao.class);
        registerDaoClass(Request_VodDao.class);
        registerDaoClass(SearchKeyDao.class);
        registerDaoClass(VodDao.class);
        registerDaoClass(MovieDownDao.class);
        registerDaoClass(MovieFileDao.class);
        registerDaoClass(MovieFileBlockDao.class);
        registerDaoClass(MovieM3U8Dao.class);
        registerDaoClass(MovieTSDao.class);
        registerDaoClass(PluginDao.class);
        registerDaoClass(SearchVideosPluginDao.class);
        registerDaoClass(VideoHomePluginDao.class);
        registerDaoClass(VideoInfoPluginDao.class);
        registerDaoClass(VideosPluginDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // With the Session scope, loading the same key twice in one session returns the same
        // object instance until clear() is called.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The caller picks the scope here. IdentityScopeType.None turns off the per-session entity
        // cache.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The helper compares SCHEMA_VERSION with the version stored in the file to decide
            // between onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a new, empty database, so ifNotExists is false. A table that
            // already existed would make CREATE fail.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // An upgrade in either direction loses all data: every table is dropped, then onCreate
            // rebuilds the empty schema.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
