/*
 * Maps VideoHomePlugin objects to the VIDEO_HOME_PLUGIN table through greenDAO's AbstractDao,
 * keyed by a Long id. The id, url and bannerHomeJS fields are stored as they are. The videosJS
 * list goes through a StringConverter, which turns it into one TEXT column on write and back into
 * a list on read. Writes bind slots 1 to 4 and reads take cursor columns offset+0 to offset+3,
 * both in CREATE TABLE order. Every column is nullable, and a null field round-trips as null.
 */
package com.obnorel.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obnorel.app.plugin.bean.VideoHomePlugin;
import com.obnorel.app.plugin.bean.StringConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_HOME_PLUGIN".
*/
public class VideoHomePluginDao extends AbstractDao<VideoHomePlugin, Long> {

    public static final String TABLENAME = "VIDEO_HOME_PLUGIN";

    /**
     * Properties of entity VideoHomePlugin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position relative to the cursor offset; the true flag marks
         * the _id primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property BannerHomeJS = new Property(2, String.class, "bannerHomeJS", false, "BANNER_HOME_JS");
        public final static Property VideosJS = new Property(3, String.class, "videosJS", false, "VIDEOS_JS");
    }

    /**
     * Held once per DAO and used by both bindValues overloads and both readEntity methods, so the
     * list format written is the one read back.
     */
    private final StringConverter videosJSConverter = new StringConverter();

    public VideoHomePluginDao(DaoConfig config) {
        super(config);
    }

    public VideoHomePluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_HOME_PLUGIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"BANNER_HOME_JS\" TEXT," + // 2: bannerHomeJS
                "\"VIDEOS_JS\" TEXT);"); // 3: videosJS
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_HOME_PLUGIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoHomePlugin entity) {
        // Null fields are skipped below, so clearing first makes their slots NULL rather than
        // values left over from an earlier call.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, and SQLite then assigns the AUTOINCREMENT key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String bannerHomeJS = entity.getBannerHomeJS();
        if (bannerHomeJS != null) {
            stmt.bindString(3, bannerHomeJS);
        }
 
        List<String> videosJS = entity.getVideosJS();
        // The converter only sees non-null lists; a null list leaves slot 4 NULL.
        if (videosJS != null) {
            stmt.bindString(4, videosJSConverter.convertToDatabaseValue(videosJS));
        }
    }

    /**
     * Must bind the same slots as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoHomePlugin entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String bannerHomeJS = entity.getBannerHomeJS();
        if (bannerHomeJS != null) {
            stmt.bindString(3, bannerHomeJS);
        }
 
        List<String> videosJS = entity.getVideosJS();
        if (videosJS != null) {
            stmt.bindString(4, videosJSConverter.convertToDatabaseValue(videosJS));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoHomePlugin readEntity(Cursor cursor, int offset) {
        // With offset 2, for example, url comes from cursor column 3 and videosJS is converted
        // from column 5. A NULL column skips the converter and gives null.
        VideoHomePlugin entity = new VideoHomePlugin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bannerHomeJS
            cursor.isNull(offset + 3) ? null : videosJSConverter.convertToEntityProperty(cursor.getString(offset + 3)) // videosJS
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoHomePlugin entity, int offset) {
        // Overwrites every field of the given object, id included, in the same column order as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBannerHomeJS(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideosJS(cursor.isNull(offset + 3) ? null : videosJSConverter.convertToEntityProperty(cursor.getString(offset + 3)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VideoHomePlugin entity, long rowId) {
        // Stores the id SQLite gave the new row, so later updates and deletes can find it by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoHomePlugin entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VideoHomePlugin entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets the base class write into these objects, as updateKeyAfterInsert does.
        return true;
    }
    
}
