package com.app.secur_hide_data.databaseapi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.secur_hide_data.helper.ContactColumns;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * The app's SQLite store for notes and hidden contacts (tables Contact_Master and notes). Every
 * instance works on one shared connection, and all access is serialized on LOCK, so screens may
 * call it from the UI thread and from worker threads.
 */
public class ContactDbHelper {
    public static final String DATABASE_NAME = "secur_hide_data.db";

    private static final Object LOCK = new Object();
    private static SQLiteDatabase database;
    private static Context databaseContext;

    private final Context context;

    public ContactDbHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the database file and both tables when they do not exist yet.
     */
    public void prepareDatabase() throws IOException {
        synchronized (LOCK) {
            SQLiteDatabase db = getDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS " + ContactColumns.CONTACT_TABLE + " ("
                    + "contact_master_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ContactColumns.CONTACT_NAME + " TEXT, "
                    + ContactColumns.MOBILE_PHONE_NUMBER + " TEXT, "
                    + ContactColumns.HOME_PHONE_NUMBER + " TEXT, "
                    + ContactColumns.WORK_EMAIL + " TEXT, "
                    + ContactColumns.HOME_EMAIL + " TEXT, "
                    + ContactColumns.IS_SELECTED + " INTEGER, "
                    + ContactColumns.LAST_UPDATED + " TEXT, "
                    + ContactColumns.TIMESTAMP + " TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + ContactColumns.NOTES_COLUMN + " ("
                    + ContactColumns.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ContactColumns.NOTES_TEXT + " TEXT, "
                    + ContactColumns.LAST_UPDATED_TIME + " INTEGER, "
                    + ContactColumns.DATE + " TEXT)");
        }
    }

    public void openDatabase() {
        synchronized (LOCK) {
            getDatabase();
        }
    }

    /**
     * Runs a SELECT and returns every row as column label to text.
     */
    public QueryResult queryRows(String sql) {
        synchronized (LOCK) {
            QueryResult result = new QueryResult();
            Cursor cursor = getDatabase().rawQuery(sql, null);
            try {
                String[] columns = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    LinkedHashMap<String, String> row = new LinkedHashMap<>();
                    for (int i = 0; i < columns.length; i++) {
                        row.put(columns[i], cursor.getString(i));
                    }
                    result.getRows().add(row);
                }
            } finally {
                cursor.close();
            }
            return result;
        }
    }

    public void execSql(String sql) {
        synchronized (LOCK) {
            getDatabase().execSQL(sql);
        }
    }

    /**
     * Inserts one row; columns[i] gets values[i]. Returns the new row id, or -1.
     */
    public long insertRow(String table, String[] columns, String[] values) {
        synchronized (LOCK) {
            return getDatabase().insert(table, null, toContentValues(columns, values));
        }
    }

    /**
     * Sets columns[i] to values[i] in the rows matching the where clause; returns the number of
     * rows changed.
     */
    public int updateRows(String table, String[] columns, String[] values, String where, String[] whereArgs) {
        synchronized (LOCK) {
            return getDatabase().update(table, toContentValues(columns, values), where, whereArgs);
        }
    }

    public boolean insertValues(String table, ContentValues values) {
        synchronized (LOCK) {
            return getDatabase().insert(table, null, values) != -1;
        }
    }

    private static ContentValues toContentValues(String[] columns, String[] values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        return contentValues;
    }

    /**
     * The shared connection, opened on first use (and again for a new application context).
     * Callers hold LOCK.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen() || databaseContext != context) {
            database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            databaseContext = context;
        }
        return database;
    }
}
