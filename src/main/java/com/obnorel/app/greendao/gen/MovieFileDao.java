/*
 * Maps MovieFile objects to and from rows of the MOVIE_FILE table for the greenDAO base class,
 * which calls these overrides to bind values on insert or update and to build objects from query
 * cursors. Unlike the block and TS DAOs, it keeps the DaoSession and hands it to each entity it
 * attaches, so a loaded MovieFile can reach other DAOs, for example to load its block list. The
 * ten columns follow one order in Properties, CREATE TABLE, the bind calls and the cursor reads.
 * Changing one of these places means changing all of them.
 */
package com.obnorel.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obnorel.app.download.file.bean.MovieFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOVIE_FILE".
*/
public class MovieFileDao extends AbstractDao<MovieFile, Long> {

    public static final String TABLENAME = "MOVIE_FILE";

    /**
     * Properties of entity MovieFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is bind parameter n+1 and cursor column offset+n. For example, Speed at
         * ordinal 8 is bound at 9 and read from offset+8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSrc = new Property(3, String.class, "fileSrc", false, "FILE_SRC");
        public final static Property Headers = new Property(4, String.class, "headers", false, "HEADERS");
        public final static Property Mode = new Property(5, int.class, "mode", false, "MODE");
        public final static Property Length = new Property(6, long.class, "length", false, "LENGTH");
        public final static Property DownloadLenth = new Property(7, long.class, "downloadLenth", false, "DOWNLOAD_LENTH");
        public final static Property Speed = new Property(8, String.class, "speed", false, "SPEED");
        public final static Property DownloadProgress = new Property(9, int.class, "downloadProgress", false, "DOWNLOAD_PROGRESS");
    }

    /**
     * Set only by the two-argument constructor. With the single-argument constructor it stays
     * null, and attachEntity then passes null to every entity.
     */
    private DaoSession daoSession;

    public MovieFileDao(DaoConfig config) {
        super(config);
    }

    public MovieFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated create a no-op. Without it, SQLite fails when the table
        // is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"FILE_SRC\" TEXT," + // 3: fileSrc
                "\"HEADERS\" TEXT," + // 4: headers
                "\"MODE\" INTEGER NOT NULL ," + // 5: mode
                "\"LENGTH\" INTEGER NOT NULL ," + // 6: length
                "\"DOWNLOAD_LENTH\" INTEGER NOT NULL ," + // 7: downloadLenth
                "\"SPEED\" TEXT," + // 8: speed
                "\"DOWNLOAD_PROGRESS\" INTEGER NOT NULL );"); // 9: downloadProgress
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that does not exist raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIE_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieFile entity) {
        // Text fields that are null are left unbound below. Clearing first makes them NULL rather
        // than a value kept from the statement's previous use.
        stmt.clearBindings();
 
        // A null id leaves _id NULL, so SQLite assigns the next row id, and updateKeyAfterInsert
        // copies it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
 
        String fileSrc = entity.getFileSrc();
        if (fileSrc != null) {
            stmt.bindString(4, fileSrc);
        }
 
        String headers = entity.getHeaders();
        if (headers != null) {
            stmt.bindString(5, headers);
        }
 
        // mode, length and downloadLenth are primitives with NOT NULL columns, so they are bound
        // with no null check.
        stmt.bindLong(6, entity.getMode());
 
        stmt.bindLong(7, entity.getLength());
 
        stmt.bindLong(8, entity.getDownloadLenth());
 
        // speed falls between primitive columns at parameter 9, matching its place in the CREATE
        // TABLE column list.
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(9, speed);
        }
 
        // downloadProgress is the tenth and last column, at bind index 10.
        stmt.bindLong(10, entity.getDownloadProgress());
    }

    /**
     * Android SQLiteStatement counterpart of the overload above. Its order and null handling must
     * match that one exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieFile entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
 
        String fileSrc = entity.getFileSrc();
        if (fileSrc != null) {
            stmt.bindString(4, fileSrc);
        }
 
        String headers = entity.getHeaders();
        if (headers != null) {
            stmt.bindString(5, headers);
        }
 
        stmt.bindLong(6, entity.getMode());
 
        stmt.bindLong(7, entity.getLength());
 
        stmt.bindLong(8, entity.getDownloadLenth());
 
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(9, speed);
        }
 
        stmt.bindLong(10, entity.getDownloadProgress());
    }

    @Override
    protected final void attachEntity(MovieFile entity) {
        // Runs the base hook first, then gives the entity this DAO's session so the entity can use
        // the session's DAOs after it is loaded or inserted.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The primary key is the first of this entity's columns, at offset+0. A NULL there becomes
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MovieFile readEntity(Cursor cursor, int offset) {
        // String and Long columns pass through isNull so that NULL becomes null. Primitive columns
        // are NOT NULL and are read directly. For example, with offset 0, length is cursor column
        // 6 and downloadProgress is column 9.
        MovieFile entity = new MovieFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileSrc
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headers
            cursor.getInt(offset + 5), // mode
            cursor.getLong(offset + 6), // length
            cursor.getLong(offset + 7), // downloadLenth
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // speed
            cursor.getInt(offset + 9) // downloadProgress
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MovieFile entity, int offset) {
        // Overwrites every field of an existing object, using the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileSrc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeaders(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMode(cursor.getInt(offset + 5));
        entity.setLength(cursor.getLong(offset + 6));
        entity.setDownloadLenth(cursor.getLong(offset + 7));
        entity.setSpeed(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDownloadProgress(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MovieFile entity, long rowId) {
        // Copies the row id that SQLite generated back into the object, so later updates and
        // deletes by key reach the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MovieFile entity) {
        // A null entity yields null rather than an exception, unlike hasKey below.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MovieFile entity) {
        // True once the entity has an id, whether the caller set it or updateKeyAfterInsert copied
        // it in.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells the base class that MovieFile objects may be changed in place, which the
        // setter-based readEntity and updateKeyAfterInsert rely on.
        return true;
    }
    
}
