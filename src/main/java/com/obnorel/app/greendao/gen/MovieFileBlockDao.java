/*
 * Maps MovieFileBlock objects to and from rows of the MOVIE_FILE_BLOCK SQLite table for the
 * greenDAO base class, which calls these overrides to bind statement parameters on insert or
 * update and to rebuild objects from query cursors. The same six columns appear in one order in
 * four places: Property ordinals, the CREATE TABLE statement, the 1-based bind indexes and the
 * cursor offsets. A change to any of them must be matched in the other three. Rows point at a
 * MovieFile row through MOVIE_FILE_ID, and the cached query at the end returns every block that
 * has a given such key.
 */
package com.obnorel.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obnorel.app.download.file.bean.MovieFileBlock;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "MOVIE_FILE_BLOCK".
*/
public class MovieFileBlockDao extends AbstractDao<MovieFileBlock, Long> {

    public static final String TABLENAME = "MOVIE_FILE_BLOCK";

    /**
     * Properties of entity MovieFileBlock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Property's first argument is its column position. bindValues binds it at position+1
         * and readEntity reads it at offset+position, so Id is parameter 1 and cursor column
         * offset+0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MovieFileID = new Property(1, Long.class, "movieFileID", false, "MOVIE_FILE_ID");
        public final static Property StartPos = new Property(2, long.class, "startPos", false, "START_POS");
        public final static Property EndPos = new Property(3, long.class, "endPos", false, "END_POS");
        public final static Property DownloadLenth = new Property(4, long.class, "downloadLenth", false, "DOWNLOAD_LENTH");
        public final static Property Mode = new Property(5, int.class, "mode", false, "MODE");
    }

    public MovieFileBlockDao(DaoConfig config) {
        super(config);
    }

    public MovieFileBlockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, a repeated call does nothing. When it is false, SQLite raises
        // an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_FILE_BLOCK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MOVIE_FILE_ID\" INTEGER," + // 1: movieFileID
                "\"START_POS\" INTEGER NOT NULL ," + // 2: startPos
                "\"END_POS\" INTEGER NOT NULL ," + // 3: endPos
                "\"DOWNLOAD_LENTH\" INTEGER NOT NULL ," + // 4: downloadLenth
                "\"MODE\" INTEGER NOT NULL );"); // 5: mode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIE_FILE_BLOCK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieFileBlock entity) {
        // Null fields below are skipped rather than bound. Clearing first makes them NULL instead
        // of keeping a value left in the reused statement from the previous entity.
        stmt.clearBindings();
 
        // A null id leaves _id NULL, so AUTOINCREMENT picks the row id, which updateKeyAfterInsert
        // then copies back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long movieFileID = entity.getMovieFileID();
        if (movieFileID != null) {
            stmt.bindLong(2, movieFileID);
        }
 
        // The remaining four fields are primitives with NOT NULL columns, so they are bound
        // without a null check.
        stmt.bindLong(3, entity.getStartPos());
 
        stmt.bindLong(4, entity.getEndPos());
 
        stmt.bindLong(5, entity.getDownloadLenth());
 
        stmt.bindLong(6, entity.getMode());
    }

    /**
     * Does the same binding as the DatabaseStatement overload, for Android's statement type. Both
     * overloads must keep identical order and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieFileBlock entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long movieFileID = entity.getMovieFileID();
        if (movieFileID != null) {
            stmt.bindLong(2, movieFileID);
        }
 
        stmt.bindLong(3, entity.getStartPos());
 
        stmt.bindLong(4, entity.getEndPos());
 
        stmt.bindLong(5, entity.getDownloadLenth());
 
        stmt.bindLong(6, entity.getMode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MovieFileBlock readEntity(Cursor cursor, int offset) {
        // Nullable Long columns go through isNull because getLong would turn NULL into 0.
        // Primitive columns are read directly. For example, with offset 3, startPos comes from
        // cursor column 5.
        MovieFileBlock entity = new MovieFileBlock( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // movieFileID
            cursor.getLong(offset + 2), // startPos
            cursor.getLong(offset + 3), // endPos
            cursor.getLong(offset + 4), // downloadLenth
            cursor.getInt(offset + 5) // mode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MovieFileBlock entity, int offset) {
        // Fills an existing instance rather than creating one, reading the same columns in the
        // same order as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMovieFileID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStartPos(cursor.getLong(offset + 2));
        entity.setEndPos(cursor.getLong(offset + 3));
        entity.setDownloadLenth(cursor.getLong(offset + 4));
        entity.setMode(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MovieFileBlock entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it lets a later update or delete of
        // this object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MovieFileBlock entity) {
        // Returns null for a null entity instead of throwing, whereas hasKey dereferences its
        // argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MovieFileBlock entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that these entities can be changed in place, as the
        // setter-based readEntity and updateKeyAfterInsert do.
        return true;
    }
    
    private Query<MovieFileBlock> movieFile_MovieFileBlockListQuery;

    /** Internal query to resolve the "movieFileBlockList" to-many relationship of MovieFile. */
    public List<MovieFileBlock> _queryMovieFile_MovieFileBlockList(Long movieFileID) {
        // The query is built once and then shared. Locking only the build step stops two threads
        // that arrive together from each building one.
        synchronized (this) {
            if (movieFile_MovieFileBlockListQuery == null) {
                QueryBuilder<MovieFileBlock> queryBuilder = queryBuilder();
                // eq(null) only creates the parameter slot. The real key is set on each call.
                queryBuilder.where(Properties.MovieFileID.eq(null));
                movieFile_MovieFileBlockListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here does not
        // disturb the same query running on another thread.
        Query<MovieFileBlock> query = movieFile_MovieFileBlockListQuery.forCurrentThread();
        query.setParameter(0, movieFileID);
        // Runs the query and returns all rows whose MOVIE_FILE_ID equals the given key.
        return query.list();
    }

}
