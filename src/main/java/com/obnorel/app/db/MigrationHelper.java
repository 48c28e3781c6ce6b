/*
 * Rebuilds greenDAO tables to their current schema in three passes over the given DAO classes.
 * First it snapshots each existing table into a TEMP copy. Then it drops and recreates all tables
 * through the DAOs' static methods. Finally it copies the matching columns back and drops the
 * copies. A table with no columns, which is how a table that does not exist yet reports, gets no
 * copy and comes out empty.
 */
package com.obnorel.app.db;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Upgrades tables to the schema of their DAOs while keeping their rows: each table is copied to a
 * temporary table, dropped, created again by its DAO, and refilled with the columns both versions
 * have. A column new and NOT NULL is filled with 0.
 */
public class MigrationHelper {

    private static MigrationHelper instance;

    /**
     * Creates the shared instance on first use, without synchronization; the instance holds no
     * state between calls.
     */
    public static MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tempTables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            String temp = table + "_TEMP";
            // Drops any leftover table with the same name first, so the CREATE ... AS below cannot
            // fail because that table already exists.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            if (getColumns(db, table).isEmpty()) {
                // A null slot keeps tempTables aligned by index with daoClasses for the copy-back
                // loop.
                tempTables.add(null);
            } else {
                // CREATE TABLE AS copies the rows and column names but no keys or constraints.
                // Because the copy is TEMPORARY, SQLite discards it when the connection closes.
                db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
                tempTables.add(temp);
            }
        }
        // dropTable is called with true (if exists) and createTable with false. Every table is
        // dropped before any table is created.
        invoke(db, "dropTable", true, daoClasses);
        invoke(db, "createTable", false, daoClasses);
        for (int i = 0; i < daoClasses.length; i++) {
            String temp = tempTables.get(i);
            if (temp == null) {
                continue;
            }
            String table = new DaoConfig(db, daoClasses[i]).tablename;
            List<String> oldColumns = getColumns(db, temp);
            List<String> columns = new ArrayList<>();
            List<String> values = new ArrayList<>();
            // Walks the new table's columns. A column the old table had is copied by name, a new
            // NOT NULL column gets the literal 0, and a new nullable column is left out, so it
            // takes its default.
            Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            try {
                while (cursor.moveToNext()) {
                    String column = cursor.getString(cursor.getColumnIndex("name"));
                    if (oldColumns.contains(column)) {
                        columns.add("\"" + column + "\"");
                        values.add("\"" + column + "\"");
                    } else if (cursor.getInt(cursor.getColumnIndex("notnull")) == 1) {
                        columns.add("\"" + column + "\"");
                        values.add("0");
                    }
                }
            } finally {
                cursor.close();
            }
            // For example, if the old columns are (ID, TITLE) and the new ones are (ID, TITLE,
            // CLICK NOT NULL, HOST), this runs INSERT INTO t ("ID","TITLE","CLICK") SELECT
            // "ID","TITLE",0 FROM t_TEMP, and HOST stays NULL.
            db.execSQL("INSERT INTO \"" + table + "\" (" + TextUtils.join(",", columns) + ") SELECT "
                    + TextUtils.join(",", values) + " FROM \"" + temp + "\"");
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    /** Column names of a table, empty when the table does not exist. */
    private List<String> getColumns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    /** Calls each DAO's static dropTable or createTable(Database, boolean). */
    private void invoke(Database db, String name, boolean flag, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        try {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                // Looks up a static (Database, boolean) method declared on the DAO class itself. A
                // missing method, or an exception thrown inside it, is rethrown unchecked, and
                // tables handled before that point stay dropped or created.
                Method method = daoClass.getDeclaredMethod(name, Database.class, boolean.class);
                method.invoke(null, db, flag);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
