/*
 * Maps VideoInfoPlugin objects to the VIDEO_INFO_PLUGIN table through greenDAO's AbstractDao,
 * keyed by a Long id. The five script fields are plain strings stored one per TEXT column. The two
 * bindValues overloads write them to statement slots 2 to 6 after the id in slot 1. The two
 * readEntity methods read them back from cursor columns offset+0 to offset+5 in the same order.
 * The CREATE TABLE statement fixes that order, so any added or reordered field has to change the
 * Properties ordinals, both bind methods and both read methods together.
 */
package com.obnorel.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obnorel.app.plugin.bean.VideoInfoPlugin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_INFO_PLUGIN".
*/
public class VideoInfoPluginDao extends AbstractDao<VideoInfoPlugin, Long> {

    public static final String TABLENAME = "VIDEO_INFO_PLUGIN";

    /**
     * Properties of entity VideoInfoPlugin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position relative to the cursor offset; the true flag marks
         * the _id primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoInfoJS = new Property(1, String.class, "videoInfoJS", false, "VIDEO_INFO_JS");
        public final static Property PlayersJS = new Property(2, String.class, "playersJS", false, "PLAYERS_JS");
        public final static Property DownloadsJS = new Property(3, String.class, "downloadsJS", false, "DOWNLOADS_JS");
        public final static Property VideolikeJS = new Property(4, String.class, "videolikeJS", false, "VIDEOLIKE_JS");
        public final static Property AnalysisJS = new Property(5, String.class, "analysisJS", false, "ANALYSIS_JS");
    }

    public VideoInfoPluginDao(DaoConfig config) {
        super(config);
    }

    public VideoInfoPluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every script column is TEXT without NOT NULL, so each field may be absent; both bind and
        // read code treat each one as nullable. With ifNotExists true, an existing table is left
        // alone.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_INFO_PLUGIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIDEO_INFO_JS\" TEXT," + // 1: videoInfoJS
                "\"PLAYERS_JS\" TEXT," + // 2: playersJS
                "\"DOWNLOADS_JS\" TEXT," + // 3: downloadsJS
                "\"VIDEOLIKE_JS\" TEXT," + // 4: videolikeJS
                "\"ANALYSIS_JS\" TEXT);"); // 5: analysisJS
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_INFO_PLUGIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoInfoPlugin entity) {
        // Fields that are null are never bound, so this reset is what writes them as NULL instead
        // of a value bound by an earlier call on this statement.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, and SQLite then assigns the next AUTOINCREMENT key, which
        // updateKeyAfterInsert copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String videoInfoJS = entity.getVideoInfoJS();
        if (videoInfoJS != null) {
            stmt.bindString(2, videoInfoJS);
        }
 
        String playersJS = entity.getPlayersJS();
        if (playersJS != null) {
            stmt.bindString(3, playersJS);
        }
 
        String downloadsJS = entity.getDownloadsJS();
        if (downloadsJS != null) {
            stmt.bindString(4, downloadsJS);
        }
 
        String videolikeJS = entity.getVideolikeJS();
        if (videolikeJS != null) {
            stmt.bindString(5, videolikeJS);
        }
 
        String analysisJS = entity.getAnalysisJS();
        if (analysisJS != null) {
            stmt.bindString(6, analysisJS);
        }
    }

    /**
     * Identical slot layout to the DatabaseStatement overload, for Android's SQLiteStatement; both
     * must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoInfoPlugin entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String videoInfoJS = entity.getVideoInfoJS();
        if (videoInfoJS != null) {
            stmt.bindString(2, videoInfoJS);
        }
 
        String playersJS = entity.getPlayersJS();
        if (playersJS != null) {
            stmt.bindString(3, playersJS);
        }
 
        String downloadsJS = entity.getDownloadsJS();
        if (downloadsJS != null) {
            stmt.bindString(4, downloadsJS);
        }
 
        String videolikeJS = entity.getVideolikeJS();
        if (videolikeJS != null) {
            stmt.bindString(5, videolikeJS);
        }
 
        String analysisJS = entity.getAnalysisJS();
        if (analysisJS != null) {
            stmt.bindString(6, analysisJS);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so column offset+0
        // holds _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoInfoPlugin readEntity(Cursor cursor, int offset) {
        // Each argument checks isNull first, so a NULL column becomes null, not an empty string.
        // With offset 4, for example, analysisJS is read from column 9.
        VideoInfoPlugin entity = new VideoInfoPlugin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // videoInfoJS
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // playersJS
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downloadsJS
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // videolikeJS
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // analysisJS
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoInfoPlugin entity, int offset) {
        // Refreshes an existing object in place and overwrites all six fields, including those
        // that come back null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoInfoJS(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlayersJS(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloadsJS(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideolikeJS(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAnalysisJS(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VideoInfoPlugin entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; after this the entity carries its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoInfoPlugin entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VideoInfoPlugin entity) {
        // true once an id is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true tells the base class these objects can be changed in place, which
        // updateKeyAfterInsert does.
        return true;
    }
    
}
