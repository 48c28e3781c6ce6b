/*
 * Maps ApiCookie entities to rows of the API_COOKIE table, which has three columns: an
 * auto-increment _id, a unique HOST, and a COOKIE_LIST text column. greenDAO's AbstractDao calls
 * bindValues to fill insert and update statements, and calls readKey and readEntity to turn cursor
 * rows back into objects. The OkHttp cookie list is never stored column by column. CookieConverter
 * turns it into one TEXT value on write and back into a list on read. Property ordinals 0–2,
 * cursor offsets +0 to +2 and bind slots 1–3 all refer to the same three columns in the same
 * order.
 */
package com.obnorel.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obnorel.app.bean.ApiCookie;
import com.obnorel.app.bean.CookieConverter;

import java.util.List;

import okhttp3.Cookie;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ApiCookieDao extends AbstractDao<ApiCookie, Long> {

    public static final String TABLENAME = "API_COOKIE";

    /**
     * Properties of entity ApiCookie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal and column name of each Property must agree with the column order in
         * createTable and the cursor offsets in readEntity. Id is the primary key and is stored in
         * the _id column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Host = new Property(1, String.class, "host", false, "HOST");
        public static final Property CookieList = new Property(2, String.class, "cookieList", false, "COOKIE_LIST");
    }

    /**
     * A single converter instance serves both the bind path and the read path, so the written
     * format and the parsed format stay paired.
     */
    private final CookieConverter cookieListConverter = new CookieConverter();

    public ApiCookieDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this constructor and passes its own cloned config along with itself.
     */
    public ApiCookieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set to true, CREATE is a no-op if the table already exists.
        // DaoMaster.OpenHelper.onCreate passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // HOST is NOT NULL UNIQUE, so inserting a second row with a host already present fails
        // with a constraint error rather than adding a duplicate.
        db.execSQL("CREATE TABLE " + constraint + "\"API_COOKIE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOST\" TEXT NOT NULL UNIQUE ," + // 1: host
                "\"COOKIE_LIST\" TEXT);"); // 2: cookieList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"API_COOKIE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ApiCookie entity) {
        // Bind slots are cleared first because the statement is reused. Without this, a slot
        // skipped for a null id or null cookie list would still hold the previous entity's value
        // instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite's AUTOINCREMENT picks the key.
        // updateKeyAfterInsert then writes that key back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Host is bound with no null check, which matches the NOT NULL column, so callers must set
        // it before inserting.
        stmt.bindString(2, entity.getHost());
 
        List<Cookie> cookieList = entity.getCookieList();
        // A null list leaves COOKIE_LIST as NULL. readEntity maps NULL back to null, so a null
        // list round-trips as null, not as an empty list.
        if (cookieList != null) {
            stmt.bindString(3, cookieListConverter.convertToDatabaseValue(cookieList));
        }
    }

    /**
     * This overload does the same binding for a raw Android SQLiteStatement. Keep it identical to
     * the DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ApiCookie entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getHost());
 
        List<Cookie> cookieList = entity.getCookieList();
        if (cookieList != null) {
            stmt.bindString(3, cookieListConverter.convertToDatabaseValue(cookieList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a joined row where this entity's columns do not
        // start at index 0. For example, with offset 4, _id is read from cursor column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ApiCookie readEntity(Cursor cursor, int offset) {
        // HOST is read without an isNull check because the column is NOT NULL. COOKIE_LIST is
        // parsed only when it is non-NULL.
        ApiCookie entity = new ApiCookie( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // host
            cursor.isNull(offset + 2) ? null : cookieListConverter.convertToEntityProperty(cursor.getString(offset + 2)) // cookieList
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ApiCookie entity, int offset) {
        // This fills an existing instance, such as one being refreshed, instead of allocating a
        // new one. It uses the same offsets and null handling as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHost(cursor.getString(offset + 1));
        entity.setCookieList(cursor.isNull(offset + 2) ? null : cookieListConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ApiCookie entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, which SQLite aliases to the rowid. The rowid returned by
        // the insert is therefore the new _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ApiCookie entity) {
        // A null entity yields a null key instead of throwing. hasKey below has no such guard.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ApiCookie entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update and refresh on this table, using _id as the key.
        return true;
    }
    
}
