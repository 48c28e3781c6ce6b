/*
 * Maps MovieTS objects to and from rows of the MOVIE_TS table for the greenDAO base class, which
 * calls these overrides to bind parameters on insert or update and to rebuild objects from
 * cursors. Each row is tied to a MovieM3U8 row through the MID column. The cached query at the end
 * returns every MovieTS with a given MID and serves MovieM3U8's movieTSList relation. The seven
 * columns follow one order in Properties, CREATE TABLE, binding and reading.
 */
package com.obnorel.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obnorel.app.download.m3u8.bean.MovieTS;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "MOVIE_TS".
*/
public class MovieTSDao extends AbstractDao<MovieTS, Long> {

    public static final String TABLENAME = "MOVIE_TS";

    /**
     * Properties of entity MovieTS.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is bind parameter n+1 and cursor column offset+n. For example, Mid at ordinal
         * 1 is parameter 2 and column offset+1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A nullable Long holding the MovieM3U8 key that the relation query below matches on. A
         * null value is stored as NULL.
         */
        public final static Property Mid = new Property(1, Long.class, "mid", false, "MID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property Mode = new Property(5, int.class, "mode", false, "MODE");
        public final static Property DownloadLenth = new Property(6, long.class, "downloadLenth", false, "DOWNLOAD_LENTH");
    }

    public MovieTSDao(DaoConfig config) {
        super(config);
    }

    public MovieTSDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeated create is a no-op. With it false, SQLite errors if the
        // table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_TS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" INTEGER," + // 1: mid
                "\"URL\" TEXT," + // 2: url
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"MODE\" INTEGER NOT NULL ," + // 5: mode
                "\"DOWNLOAD_LENTH\" INTEGER NOT NULL );"); // 6: downloadLenth
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIE_TS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieTS entity) {
        // mid and the text fields are skipped below when null. Clearing first turns them into NULL
        // instead of keeping an earlier entity's value.
        stmt.clearBindings();
 
        // A null id leaves _id NULL, so SQLite assigns the row id, which updateKeyAfterInsert
        // copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(2, mid);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        // mode and downloadLenth are primitives in NOT NULL columns, so they are bound with no
        // null check.
        stmt.bindLong(6, entity.getMode());
 
        stmt.bindLong(7, entity.getDownloadLenth());
    }

    /**
     * Android SQLiteStatement version of the overload above. Indexes and null handling must match
     * it.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieTS entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(2, mid);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        stmt.bindLong(6, entity.getMode());
 
        stmt.bindLong(7, entity.getDownloadLenth());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset+0, and NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MovieTS readEntity(Cursor cursor, int offset) {
        // Nullable columns check isNull so that NULL becomes null rather than 0 or an empty value.
        // For example, with offset 0, mode is column 5 and downloadLenth column 6.
        MovieTS entity = new MovieTS( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.getInt(offset + 5), // mode
            cursor.getLong(offset + 6) // downloadLenth
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MovieTS entity, int offset) {
        // Refreshes an existing object in the same column order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMode(cursor.getInt(offset + 5));
        entity.setDownloadLenth(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MovieTS entity, long rowId) {
        // Saves the row id SQLite generated, so later updates and deletes by key reach this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MovieTS entity) {
        // Returns null for a null entity, unlike hasKey, which dereferences its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MovieTS entity) {
        // True when id is non-null, whether set by the caller or copied in after insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells the base class that MovieTS objects may be changed in place, as the setter-based
        // readEntity and updateKeyAfterInsert do.
        return true;
    }
    
    /**
     * Built on first use and shared by all threads afterwards.
     */
    private Query<MovieTS> movieM3U8_MovieTSListQuery;

    /** Internal query to resolve the "movieTSList" to-many relationship of MovieM3U8. */
    public List<MovieTS> _queryMovieM3U8_MovieTSList(Long mid) {
        // Only construction is locked, so the shared query is built once even when several threads
        // call at the same moment.
        synchronized (this) {
            if (movieM3U8_MovieTSListQuery == null) {
                QueryBuilder<MovieTS> queryBuilder = queryBuilder();
                // eq(null) only creates the one parameter slot, which setParameter fills on each
                // call.
                queryBuilder.where(Properties.Mid.eq(null));
                movieM3U8_MovieTSListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy, so the parameter set below cannot
        // change a list call in progress on another thread.
        Query<MovieTS> query = movieM3U8_MovieTSListQuery.forCurrentThread();
        query.setParameter(0, mid);
        // Returns every MovieTS row whose MID equals the given key.
        return query.list();
    }

}
