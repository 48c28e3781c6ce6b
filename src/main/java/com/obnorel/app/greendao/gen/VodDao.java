/*
 * Maps Vod entities to and from rows of the VOD table for greenDAO. Properties fixes each field's
 * column position and name, and createTable builds the columns in that same order. The two
 * bindValues methods write an entity into a prepared statement by 1-based parameter index, and the
 * readEntity methods read a cursor row back by 0-based column offset. After an insert,
 * updateKeyAfterInsert writes the new row id into the entity so later updates and deletes can find
 * its row. The four places share one column order, so adding a field means changing each of them
 * the same way.
 */
package com.obnorel.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obnorel.app.bean.Vod;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VOD".
*/
public class VodDao extends AbstractDao<Vod, Long> {

    /**
     * Same name as the quoted "VOD" used in the create and drop statements below.
     */
    public static final String TABLENAME = "VOD";

    /**
     * Properties of entity Vod.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position: readEntity reads column offset plus ordinal, and
         * bindValues binds parameter ordinal plus one, so Url at ordinal 1 is parameter 2 and
         * cursor column 1.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Host = new Property(2, String.class, "host", false, "HOST");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Remarks = new Property(4, String.class, "remarks", false, "REMARKS");
        public final static Property ImgUrl = new Property(5, String.class, "imgUrl", false, "IMG_URL");
        public final static Property MaxImgUrl = new Property(6, String.class, "maxImgUrl", false, "MAX_IMG_URL");
        public final static Property Viewing_times = new Property(7, String.class, "viewing_times", false, "VIEWING_TIMES");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property Score = new Property(9, String.class, "score", false, "SCORE");
        /**
         * The only primitive field; it is stored as INTEGER 1 or 0 and cannot be null.
         */
        public final static Property IsCollection = new Property(10, boolean.class, "isCollection", false, "IS_COLLECTION");
        /**
         * Nullable Long; a null value leaves the column NULL and reads back as null.
         */
        public final static Property SaveCollectionTime = new Property(11, Long.class, "saveCollectionTime", false, "SAVE_COLLECTION_TIME");
    }


    public VodDao(DaoConfig config) {
        super(config);
    }
    
    public VodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a run against a database that already has the table does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // URL is NOT NULL UNIQUE, so a second Vod with an existing url fails on insert and every
        // stored row has a url.
        db.execSQL("CREATE TABLE " + constraint + "\"VOD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"URL\" TEXT NOT NULL UNIQUE ," + // 1: url
                "\"HOST\" TEXT," + // 2: host
                "\"TITLE\" TEXT," + // 3: title
                "\"REMARKS\" TEXT," + // 4: remarks
                "\"IMG_URL\" TEXT," + // 5: imgUrl
                "\"MAX_IMG_URL\" TEXT," + // 6: maxImgUrl
                "\"VIEWING_TIMES\" TEXT," + // 7: viewing_times
                "\"CONTENT\" TEXT," + // 8: content
                "\"SCORE\" TEXT," + // 9: score
                "\"IS_COLLECTION\" INTEGER NOT NULL ," + // 10: isCollection
                "\"SAVE_COLLECTION_TIME\" INTEGER);"); // 11: saveCollectionTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Vod entity) {
        // The statement is reused across entities and null fields are skipped rather than bound,
        // so without clearing, a value from the previous entity would stay in that slot; cleared
        // slots bind as NULL.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            // When Id is null, parameter 1 stays NULL and SQLite assigns the next AUTOINCREMENT
            // id.
            stmt.bindLong(1, Id);
        }
        // url is bound without a null check, matching its NOT NULL column, so callers must set it
        // before insert or update.
        stmt.bindString(2, entity.getUrl());
 
        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(3, host);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(5, remarks);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(6, imgUrl);
        }
 
        String maxImgUrl = entity.getMaxImgUrl();
        if (maxImgUrl != null) {
            stmt.bindString(7, maxImgUrl);
        }
 
        String viewing_times = entity.getViewing_times();
        if (viewing_times != null) {
            stmt.bindString(8, viewing_times);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(10, score);
        }
        // true is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(11, entity.getIsCollection() ? 1L: 0L);
 
        Long saveCollectionTime = entity.getSaveCollectionTime();
        if (saveCollectionTime != null) {
            stmt.bindLong(12, saveCollectionTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Vod entity) {
        // Same binding as the DatabaseStatement variant above, for a raw Android statement; both
        // must stay in step.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        // Android's SQLiteStatement.bindString throws IllegalArgumentException for a null value,
        // so a Vod without a url cannot be written.
        stmt.bindString(2, entity.getUrl());
 
        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(3, host);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(5, remarks);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(6, imgUrl);
        }
 
        String maxImgUrl = entity.getMaxImgUrl();
        if (maxImgUrl != null) {
            stmt.bindString(7, maxImgUrl);
        }
 
        String viewing_times = entity.getViewing_times();
        if (viewing_times != null) {
            stmt.bindString(8, viewing_times);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(10, score);
        }
        stmt.bindLong(11, entity.getIsCollection() ? 1L: 0L);
 
        Long saveCollectionTime = entity.getSaveCollectionTime();
        if (saveCollectionTime != null) {
            stmt.bindLong(12, saveCollectionTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the given offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Vod readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so each index is offset plus
        // ordinal; with offset 3, url comes from column 4 and isCollection from column 13.
        Vod entity = new Vod( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // host
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remarks
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // maxImgUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // viewing_times
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // score
            cursor.getShort(offset + 10) != 0, // isCollection
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // saveCollectionTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Vod entity, int offset) {
        // Overwrites every field of an existing instance in place, so a NULL column clears the
        // matching field rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.getString(offset + 1));
        entity.setHost(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemarks(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMaxImgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setViewing_times(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setScore(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any nonzero stored value reads as true, matching the 1 or 0 written by bindValues.
        entity.setIsCollection(cursor.getShort(offset + 10) != 0);
        entity.setSaveCollectionTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Vod entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; writing it back makes hasKey true for this
        // entity from now on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Vod entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Vod entity) {
        // True once Id is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base DAO that Vod rows may be changed through update.
        return true;
    }
    
}
