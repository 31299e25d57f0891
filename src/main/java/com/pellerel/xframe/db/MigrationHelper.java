package com.pellerel.xframe.db;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * greenDAO 升级迁移：保留数据后重建所有表。
 *
 * For each DAO whose table exists, the rows are copied into a temporary table; the listener then
 * drops and recreates every table, and the columns that the old and the new table share are copied
 * back. A new NOT NULL column without a default gets 0, or "" for a text column, so the old rows
 * still fit. Tables of DAOs not passed in are recreated empty.
 */
public final class MigrationHelper {

    /**
     * When true, each step is logged at debug level.
     */
    public static boolean DEBUG = false;

    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        log("migrate start, " + daoClasses.length + " dao(s)");
        List<String> copied = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            // A DAO whose table is missing, for example a table this migration creates for the
            // first time, has no rows to keep; the listener still creates it.
            if (!tableExists(db, table)) {
                log("table " + table + " does not exist yet, nothing to keep");
                continue;
            }
            String temp = table + TEMP_SUFFIX;
            // A copy left over from an interrupted run would make the CREATE fail, so it is
            // dropped first.
            db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
            db.execSQL("CREATE TEMPORARY TABLE " + quote(temp) + " AS SELECT * FROM " + quote(table));
            copied.add(table);
            log("copied " + table + " to " + temp);
        }

        listener.onDropAllTables(db, true);
        // The drop is told to skip missing tables and the create is not, so every table must be
        // gone before it is recreated.
        listener.onCreateAllTables(db, false);
        log("tables recreated");

        for (String table : copied) {
            restore(db, table, table + TEMP_SUFFIX);
        }
        log("migrate done");
    }

    private static void restore(Database db, String table, String temp) {
        Map<String, Column> newColumns = columns(db, table);
        Map<String, Column> oldColumns = columns(db, temp);
        StringBuilder into = new StringBuilder();
        StringBuilder select = new StringBuilder();
        List<Object> args = new ArrayList<>();
        // Walking the new table's columns keeps its column order and leaves out columns that exist
        // only in the old copy.
        for (Column column : newColumns.values()) {
            String value;
            if (oldColumns.containsKey(column.name)) {
                value = quote(column.name);
            } else if (column.notNull && column.defaultValue == null) {
                value = "?";
                args.add(column.isText() ? "" : 0);
            } else {
                // New columns that allow NULL or have a default are left out, so SQLite fills in
                // NULL or the default.
                continue;
            }
            if (into.length() > 0) {
                into.append(", ");
                select.append(", ");
            }
            into.append(quote(column.name));
            select.append(value);
        }
        // With no shared or required columns nothing is inserted, but the copy is still dropped.
        if (into.length() > 0) {
            db.execSQL("INSERT INTO " + quote(table) + " (" + into + ") SELECT " + select + " FROM " + quote(temp),
                    args.toArray());
        }
        db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
        log("restored " + table + " (" + into + ")");
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", table})) {
            // sqlite_master lists the tables of the main schema only, so a temporary table is not
            // counted here.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static Map<String, Column> columns(Database db, String table) {
        Map<String, Column> columns = new LinkedHashMap<>();
        // LinkedHashMap keeps the columns in declaration order; dflt_value is NULL when a column
        // has no default.
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int defaultIndex = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                Column column = new Column(cursor.getString(nameIndex), cursor.getString(typeIndex),
                        cursor.getInt(notNullIndex) == 1,
                        cursor.isNull(defaultIndex) ? null : cursor.getString(defaultIndex));
                columns.put(column.name, column);
            }
        }
        return columns;
    }

    private static String quote(String identifier) {
        // Doubles any embedded quote, so a"b becomes "a""b" and every name stays a single
        // identifier.
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static void log(String msg) {
        if (DEBUG) {
            Timber.d("MigrationHelper: " + msg);
        }
    }

    private static final class Column {
        final String name;
        final String type;
        final boolean notNull;
        final String defaultValue;

        Column(String name, String type, boolean notNull, String defaultValue) {
            this.name = name;
            this.type = type;
            this.notNull = notNull;
            this.defaultValue = defaultValue;
        }

        boolean isText() {
            // Case-insensitive match on the declared type: "text" counts, while "INTEGER" does not
            // and gets 0.
            return type != null && type.toUpperCase().contains("TEXT");
        }
    }
}
