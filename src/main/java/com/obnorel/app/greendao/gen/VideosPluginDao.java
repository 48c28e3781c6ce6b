/*
 * Maps VideosPlugin objects to the VIDEOS_PLUGIN table through greenDAO's AbstractDao, keyed by a
 * Long id. The filtersJS list is stored in one TEXT column through a StringConverter. The nullable
 * vpId column links each row to a parent id. Writes bind slots 1 to 6 and reads take cursor
 * columns offset+0 to offset+5, both in CREATE TABLE order. _queryPlugin_VideosPlugins lists all
 * rows for one vpId. It builds its query once, guarded by this DAO's lock, and then gives each
 * thread its own copy so that per-call parameters do not clash.
 */
package com.obnorel.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obnorel.app.plugin.bean.VideosPlugin;
import com.obnorel.app.plugin.bean.StringConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "VIDEOS_PLUGIN".
*/
public class VideosPluginDao extends AbstractDao<VideosPlugin, Long> {

    public static final String TABLENAME = "VIDEOS_PLUGIN";

    /**
     * Properties of entity VideosPlugin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position relative to the cursor offset; the true flag marks
         * the _id primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property TypeTitle = new Property(2, String.class, "typeTitle", false, "TYPE_TITLE");
        public final static Property VideosJS = new Property(3, String.class, "videosJS", false, "VIDEOS_JS");
        public final static Property FiltersJS = new Property(4, String.class, "filtersJS", false, "FILTERS_JS");
        /**
         * A Long rather than a long, so a row can exist with no parent id; its column allows NULL.
         */
        public final static Property VpId = new Property(5, Long.class, "vpId", false, "VP_ID");
    }

    /**
     * Shared by both bind overloads and both readEntity methods, so lists are written and read in
     * one format.
     */
    private final StringConverter filtersJSConverter = new StringConverter();

    public VideosPluginDao(DaoConfig config) {
        super(config);
    }

    public VideosPluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VP_ID is a plain INTEGER with no foreign-key clause, so the table itself does not check
        // that the referenced id exists.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEOS_PLUGIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"TYPE_TITLE\" TEXT," + // 2: typeTitle
                "\"VIDEOS_JS\" TEXT," + // 3: videosJS
                "\"FILTERS_JS\" TEXT," + // 4: filtersJS
                "\"VP_ID\" INTEGER);"); // 5: vpId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEOS_PLUGIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideosPlugin entity) {
        // Null fields below are skipped, so clearing first makes their slots NULL instead of
        // values from an earlier call.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, and SQLite assigns the next AUTOINCREMENT key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String typeTitle = entity.getTypeTitle();
        if (typeTitle != null) {
            stmt.bindString(3, typeTitle);
        }
 
        String videosJS = entity.getVideosJS();
        if (videosJS != null) {
            stmt.bindString(4, videosJS);
        }
 
        List<String> filtersJS = entity.getFiltersJS();
        // Only a non-null list reaches the converter; a null list leaves slot 5 NULL.
        if (filtersJS != null) {
            stmt.bindString(5, filtersJSConverter.convertToDatabaseValue(filtersJS));
        }
 
        Long vpId = entity.getVpId();
        // A null vpId stores NULL, and such a row is never returned by _queryPlugin_VideosPlugins
        // for a non-null id.
        if (vpId != null) {
            stmt.bindLong(6, vpId);
        }
    }

    /**
     * Must keep the same slot numbers as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideosPlugin entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String typeTitle = entity.getTypeTitle();
        if (typeTitle != null) {
            stmt.bindString(3, typeTitle);
        }
 
        String videosJS = entity.getVideosJS();
        if (videosJS != null) {
            stmt.bindString(4, videosJS);
        }
 
        List<String> filtersJS = entity.getFiltersJS();
        if (filtersJS != null) {
            stmt.bindString(5, filtersJSConverter.convertToDatabaseValue(filtersJS));
        }
 
        Long vpId = entity.getVpId();
        if (vpId != null) {
            stmt.bindLong(6, vpId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideosPlugin readEntity(Cursor cursor, int offset) {
        // With offset 1, for example, filtersJS is converted from cursor column 5 and vpId comes
        // from column 6. A NULL column skips the converter and gives null.
        VideosPlugin entity = new VideosPlugin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // typeTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // videosJS
            cursor.isNull(offset + 4) ? null : filtersJSConverter.convertToEntityProperty(cursor.getString(offset + 4)), // filtersJS
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // vpId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideosPlugin entity, int offset) {
        // Overwrites all six fields of the given object, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTypeTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideosJS(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFiltersJS(cursor.isNull(offset + 4) ? null : filtersJSConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setVpId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VideosPlugin entity, long rowId) {
        // Copies the id SQLite gave the new row into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideosPlugin entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VideosPlugin entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets the base class write into these objects, as updateKeyAfterInsert does.
        return true;
    }
    
    /**
     * Built lazily on first use and then reused for every vpId.
     */
    private Query<VideosPlugin> plugin_VideosPluginsQuery;

    /** Internal query to resolve the "videosPlugins" to-many relationship of Plugin. */
    public List<VideosPlugin> _queryPlugin_VideosPlugins(Long vpId) {
        // The lock keeps two threads from building the query at the same time.
        synchronized (this) {
            if (plugin_VideosPluginsQuery == null) {
                QueryBuilder<VideosPlugin> queryBuilder = queryBuilder();
                // The null here is a placeholder for parameter 0, which is replaced with the real
                // vpId on every call.
                queryBuilder.where(Properties.VpId.eq(null));
                plugin_VideosPluginsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query copy, so setting the parameter cannot
        // change a query another thread is running.
        Query<VideosPlugin> query = plugin_VideosPluginsQuery.forCurrentThread();
        query.setParameter(0, vpId);
        return query.list();
    }

}
