/*
 * Maps MovieM3U8 objects to and from rows of the MOVIE_M3U8 table for the greenDAO base class,
 * which calls these overrides to bind statement parameters on insert or update and to rebuild
 * objects from cursors. It keeps the DaoSession and gives it to every attached entity, so an
 * entity can reach other DAOs, such as the one that lists its MovieTS rows. The ten columns follow
 * one order in Properties, CREATE TABLE, binding and reading. Here downloadLenth is the last
 * column, unlike in MOVIE_FILE, so indexes copied between these DAOs must be rechecked.
 */
package com.obnorel.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obnorel.app.download.m3u8.bean.MovieM3U8;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOVIE_M3U8".
*/
public class MovieM3U8Dao extends AbstractDao<MovieM3U8, Long> {

    public static final String TABLENAME = "MOVIE_M3U8";

    /**
     * Properties of entity MovieM3U8.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n maps to bind parameter n+1 and cursor column offset+n. For example, FilePath2
         * at ordinal 3 is parameter 4 and column offset+3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        public final static Property FilePath2 = new Property(3, String.class, "filePath2", false, "FILE_PATH2");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property Headers = new Property(5, String.class, "headers", false, "HEADERS");
        public final static Property Mode = new Property(6, int.class, "mode", false, "MODE");
        public final static Property Speed = new Property(7, String.class, "speed", false, "SPEED");
        public final static Property DownloadProgress = new Property(8, int.class, "downloadProgress", false, "DOWNLOAD_PROGRESS");
        public final static Property DownloadLenth = new Property(9, long.class, "downloadLenth", false, "DOWNLOAD_LENTH");
    }

    /**
     * Set only by the two-argument constructor. If the single-argument constructor is used,
     * attachEntity hands entities a null session.
     */
    private DaoSession daoSession;

    public MovieM3U8Dao(DaoConfig config) {
        super(config);
    }

    public MovieM3U8Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, a second create does nothing. When it is false, SQLite fails
        // if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_M3U8\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"FILE_PATH2\" TEXT," + // 3: filePath2
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"HEADERS\" TEXT," + // 5: headers
                "\"MODE\" INTEGER NOT NULL ," + // 6: mode
                "\"SPEED\" TEXT," + // 7: speed
                "\"DOWNLOAD_PROGRESS\" INTEGER NOT NULL ," + // 8: downloadProgress
                "\"DOWNLOAD_LENTH\" INTEGER NOT NULL );"); // 9: downloadLenth
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIE_M3U8\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieM3U8 entity) {
        // Null text fields are skipped below. Clearing first makes them NULL instead of reusing a
        // value bound for an earlier entity.
        stmt.clearBindings();
 
        // A null id leaves _id NULL, so SQLite picks the row id on insert, and
        // updateKeyAfterInsert stores it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
 
        // filePath and filePath2 are separate nullable TEXT columns, and each is bound only when
        // present.
        String filePath2 = entity.getFilePath2();
        if (filePath2 != null) {
            stmt.bindString(4, filePath2);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        String headers = entity.getHeaders();
        if (headers != null) {
            stmt.bindString(6, headers);
        }
 
        // mode is a primitive in a NOT NULL column, so it is bound with no null check.
        stmt.bindLong(7, entity.getMode());
 
        // speed sits between primitive columns at parameter 8, matching column position 7 in the
        // table.
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(8, speed);
        }
 
        stmt.bindLong(9, entity.getDownloadProgress());
 
        // downloadLenth is parameter 10, the final column, whereas in MovieFileDao it comes before
        // speed.
        stmt.bindLong(10, entity.getDownloadLenth());
    }

    /**
     * Android SQLiteStatement version of the overload above. Its indexes and null checks must stay
     * the same as that one.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieM3U8 entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
 
        String filePath2 = entity.getFilePath2();
        if (filePath2 != null) {
            stmt.bindString(4, filePath2);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        String headers = entity.getHeaders();
        if (headers != null) {
            stmt.bindString(6, headers);
        }
 
        stmt.bindLong(7, entity.getMode());
 
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(8, speed);
        }
 
        stmt.bindLong(9, entity.getDownloadProgress());
 
        stmt.bindLong(10, entity.getDownloadLenth());
    }

    @Override
    protected final void attachEntity(MovieM3U8 entity) {
        // After the base hook, the entity receives this DAO's session, which it can use to reach
        // related data through other DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns in the cursor row. NULL maps to a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MovieM3U8 readEntity(Cursor cursor, int offset) {
        // Text and Long columns check isNull so that NULL stays null, while NOT NULL primitive
        // columns are read straight. For example, with offset 2, speed comes from cursor column 9
        // and downloadLenth from column 11.
        MovieM3U8 entity = new MovieM3U8( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath2
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // headers
            cursor.getInt(offset + 6), // mode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // speed
            cursor.getInt(offset + 8), // downloadProgress
            cursor.getLong(offset + 9) // downloadLenth
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MovieM3U8 entity, int offset) {
        // Refreshes an existing object field by field, in the same column order as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeaders(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMode(cursor.getInt(offset + 6));
        entity.setSpeed(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDownloadProgress(cursor.getInt(offset + 8));
        entity.setDownloadLenth(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MovieM3U8 entity, long rowId) {
        // Stores the row id generated on insert, so later key-based updates and deletes address
        // the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MovieM3U8 entity) {
        // Returns null for a null entity, whereas hasKey would throw on one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MovieM3U8 entity) {
        // An entity counts as having a key once its id is non-null, whether the caller set it or
        // it was copied in after insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells the base class that MovieM3U8 objects may be modified in place, which the
        // setter-based readEntity and updateKeyAfterInsert require.
        return true;
    }
    
}
