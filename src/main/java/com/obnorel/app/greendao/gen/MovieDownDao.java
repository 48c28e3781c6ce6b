/*
 * Maps MovieDown entities to the MOVIE_DOWN table through the greenDAO base class. createTable and
 * dropTable manage the schema, bindValues writes an entity into an insert or update statement, and
 * the readEntity methods build or refill an entity from a cursor row. Column order is the contract
 * these share: Properties ordinals 0 to 14, the CREATE TABLE column list, bind indices 1 to 15 and
 * cursor offsets 0 to 14 must stay in step, so adding a field means changing each of them. The
 * session given to the second constructor is handed to every attached entity so its relations can
 * resolve.
 */
package com.obnorel.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obnorel.app.download.bean.MovieDown;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOVIE_DOWN".
*/
public class MovieDownDao extends AbstractDao<MovieDown, Long> {

    /**
     * Table name, matching the quoted name used in the SQL below.
     */
    public static final String TABLENAME = "MOVIE_DOWN";

    /**
     * Properties of entity MovieDown.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal equals its cursor offset, and the true flag marks _id as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VodUrl = new Property(1, String.class, "vodUrl", false, "VOD_URL");
        public final static Property ImgUrl = new Property(2, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSrc = new Property(5, String.class, "fileSrc", false, "FILE_SRC");
        /**
         * Primitive long and int properties map to NOT NULL columns, while Long and String ones
         * are nullable.
         */
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Mode = new Property(8, int.class, "mode", false, "MODE");
        public final static Property Speed = new Property(9, String.class, "speed", false, "SPEED");
        public final static Property CurrentLocation = new Property(10, long.class, "currentLocation", false, "CURRENT_LOCATION");
        public final static Property Length = new Property(11, long.class, "length", false, "LENGTH");
        public final static Property Progress = new Property(12, int.class, "progress", false, "PROGRESS");
        /**
         * Both id columns are nullable Longs, so a row may carry either one or neither.
         */
        public final static Property MovieFileId = new Property(13, Long.class, "movieFileId", false, "MOVIE_FILE_ID");
        public final static Property MovieM3U8Id = new Property(14, Long.class, "movieM3U8Id", false, "MOVIE_M3_U8_ID");
    }

    /**
     * Kept only to hand to entities in attachEntity; null when the one-argument constructor is
     * used.
     */
    private DaoSession daoSession;

    public MovieDownDao(DaoConfig config) {
        super(config);
    }

    public MovieDownDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_DOWN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VOD_URL\" TEXT," + // 1: vodUrl
                "\"IMG_URL\" TEXT," + // 2: imgUrl
                "\"TITLE\" TEXT," + // 3: title
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"FILE_SRC\" TEXT," + // 5: fileSrc
                "\"TIME\" INTEGER NOT NULL ," + // 6: time
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"MODE\" INTEGER NOT NULL ," + // 8: mode
                "\"SPEED\" TEXT," + // 9: speed
                "\"CURRENT_LOCATION\" INTEGER NOT NULL ," + // 10: currentLocation
                "\"LENGTH\" INTEGER NOT NULL ," + // 11: length
                "\"PROGRESS\" INTEGER NOT NULL ," + // 12: progress
                "\"MOVIE_FILE_ID\" INTEGER," + // 13: movieFileId
                "\"MOVIE_M3_U8_ID\" INTEGER);"); // 14: movieM3U8Id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIE_DOWN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieDown entity) {
        // Clearing first matters because null fields are skipped rather than bound; without it a
        // reused statement would keep the previous entity's value in that slot.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, so SQLite assigns the next id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String vodUrl = entity.getVodUrl();
        if (vodUrl != null) {
            stmt.bindString(2, vodUrl);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(3, imgUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        String fileSrc = entity.getFileSrc();
        if (fileSrc != null) {
            stmt.bindString(6, fileSrc);
        }
 
        // Primitive fields have no null case and are always bound.
        stmt.bindLong(7, entity.getTime());
 
        stmt.bindLong(8, entity.getType());
 
        stmt.bindLong(9, entity.getMode());
 
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(10, speed);
        }
 
        stmt.bindLong(11, entity.getCurrentLocation());
 
        stmt.bindLong(12, entity.getLength());
 
        stmt.bindLong(13, entity.getProgress());
 
        // Bind index is the property ordinal plus 1 because SQL parameters start at 1;
        // movieFileId, ordinal 13, binds to 14.
        Long movieFileId = entity.getMovieFileId();
        if (movieFileId != null) {
            stmt.bindLong(14, movieFileId);
        }
 
        Long movieM3U8Id = entity.getMovieM3U8Id();
        if (movieM3U8Id != null) {
            stmt.bindLong(15, movieM3U8Id);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement; any change must be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieDown entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String vodUrl = entity.getVodUrl();
        if (vodUrl != null) {
            stmt.bindString(2, vodUrl);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(3, imgUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        String fileSrc = entity.getFileSrc();
        if (fileSrc != null) {
            stmt.bindString(6, fileSrc);
        }
 
        stmt.bindLong(7, entity.getTime());
 
        stmt.bindLong(8, entity.getType());
 
        stmt.bindLong(9, entity.getMode());
 
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(10, speed);
        }
 
        stmt.bindLong(11, entity.getCurrentLocation());
 
        stmt.bindLong(12, entity.getLength());
 
        stmt.bindLong(13, entity.getProgress());
 
        Long movieFileId = entity.getMovieFileId();
        if (movieFileId != null) {
            stmt.bindLong(14, movieFileId);
        }
 
        Long movieM3U8Id = entity.getMovieM3U8Id();
        if (movieM3U8Id != null) {
            stmt.bindLong(15, movieM3U8Id);
        }
    }

    @Override
    protected final void attachEntity(MovieDown entity) {
        // The base class attaches first, then the entity gets the session it needs for lazy
        // relations.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the row slice that starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MovieDown readEntity(Cursor cursor, int offset) {
        // offset lets the row be read from a wider cursor; with offset 5 the title comes from
        // column 8. Columns declared NOT NULL are read without a null check.
        MovieDown entity = new MovieDown( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vodUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imgUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileSrc
            cursor.getLong(offset + 6), // time
            cursor.getInt(offset + 7), // type
            cursor.getInt(offset + 8), // mode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // speed
            cursor.getLong(offset + 10), // currentLocation
            cursor.getLong(offset + 11), // length
            cursor.getInt(offset + 12), // progress
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // movieFileId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // movieM3U8Id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MovieDown entity, int offset) {
        // Overwrites every field of an existing instance, nulls included, instead of creating a
        // new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVodUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImgUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileSrc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setMode(cursor.getInt(offset + 8));
        entity.setSpeed(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCurrentLocation(cursor.getLong(offset + 10));
        entity.setLength(cursor.getLong(offset + 11));
        entity.setProgress(cursor.getInt(offset + 12));
        entity.setMovieFileId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setMovieM3U8Id(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MovieDown entity, long rowId) {
        // Stores the SQLite rowid as the id after insert; with an INTEGER PRIMARY KEY column that
        // rowid is the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MovieDown entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MovieDown entity) {
        // Requires a non-null entity; returns true once an id is set, for example after insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements for this entity.
        return true;
    }
    
}
