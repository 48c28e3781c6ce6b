/*
 * Maps TorrentFile objects to rows of the TORRENT_FILE SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. createTable and dropTable manage the table, and Properties
 * names its columns for queries. The bindValues pair writes fields to statement slots 1 to 8, and
 * the readEntity pair reads them back from cursor columns offset+0 to offset+7. Both follow the
 * CREATE TABLE column order, so all three must change together. After an insert, the new row id is
 * written back into the entity.
 */
package com.obnorel.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyvolio.downloadlib.TorrentFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TORRENT_FILE".
*/
public class TorrentFileDao extends AbstractDao<TorrentFile, Long> {

    /**
     * The SQL strings below repeat this table name literally, so a rename has to touch them too.
     */
    public static final String TABLENAME = "TORRENT_FILE";

    /**
     * Properties of entity TorrentFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position relative to the cursor offset used in readKey and
         * readEntity. The true flag marks the primary key, which is stored in the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        /**
         * This and the other primitive properties map to NOT NULL columns, which is why readEntity
         * reads them without an isNull check.
         */
        public final static Property FileIndex = new Property(3, int.class, "fileIndex", false, "FILE_INDEX");
        public final static Property FileSize = new Property(4, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property RealIndex = new Property(5, int.class, "realIndex", false, "REAL_INDEX");
        public final static Property SubPath = new Property(6, String.class, "subPath", false, "SUB_PATH");
        public final static Property IsClick = new Property(7, int.class, "isClick", false, "IS_CLICK");
    }

    public TorrentFileDao(DaoConfig config) {
        super(config);
    }

    public TorrentFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TORRENT_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"FILE_INDEX\" INTEGER NOT NULL ," + // 3: fileIndex
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 4: fileSize
                "\"REAL_INDEX\" INTEGER NOT NULL ," + // 5: realIndex
                "\"SUB_PATH\" TEXT," + // 6: subPath
                "\"IS_CLICK\" INTEGER NOT NULL );"); // 7: isClick
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TORRENT_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TorrentFile entity) {
        // A null field is simply left unbound, so clearing first makes every unbound slot NULL
        // rather than a value bound by an earlier call on this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite picks the next id for the AUTOINCREMENT key. A
        // set id is written as given.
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
 
        // Primitive fields are always bound, matching their NOT NULL columns. fileSize is a long,
        // and bindLong keeps its full range.
        stmt.bindLong(4, entity.getFileIndex());
 
        stmt.bindLong(5, entity.getFileSize());
 
        stmt.bindLong(6, entity.getRealIndex());
 
        String subPath = entity.getSubPath();
        if (subPath != null) {
            stmt.bindString(7, subPath);
        }
 
        stmt.bindLong(8, entity.getIsClick());
    }

    /**
     * Binds exactly like the DatabaseStatement overload, but for Android's SQLiteStatement. Both
     * overloads must keep the same slot numbers.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TorrentFile entity) {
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
 
        stmt.bindLong(4, entity.getFileIndex());
 
        stmt.bindLong(5, entity.getFileSize());
 
        stmt.bindLong(6, entity.getRealIndex());
 
        String subPath = entity.getSubPath();
        if (subPath != null) {
            stmt.bindString(7, subPath);
        }
 
        stmt.bindLong(8, entity.getIsClick());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TorrentFile readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. For example, with offset 3, url comes from cursor column
        // 4 and isClick from column 10.
        TorrentFile entity = new TorrentFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.getInt(offset + 3), // fileIndex
            cursor.getLong(offset + 4), // fileSize
            cursor.getInt(offset + 5), // realIndex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // subPath
            cursor.getInt(offset + 7) // isClick
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TorrentFile entity, int offset) {
        // Fills an existing object instead of creating one, and overwrites every field, including
        // id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileIndex(cursor.getInt(offset + 3));
        entity.setFileSize(cursor.getLong(offset + 4));
        entity.setRealIndex(cursor.getInt(offset + 5));
        entity.setSubPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsClick(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TorrentFile entity, long rowId) {
        // rowId is the id SQLite gave the new row. Storing it makes hasKey return true for this
        // entity afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TorrentFile entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TorrentFile entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true tells the base class that entity objects may be changed in place, which
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
    
}
