package com.app.secur_hide_data.databaseapi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.secur_hide_data.ApplicationClass;
import com.app.secur_hide_data.helper.ContactColumns;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * The SQLite store for notes and hidden contacts (tables Contact_Master and notes) of one vault. The
 * file lives in the notes folder of the data path of the vault that is open when the instance is
 * first used.
 */
public class ContactDbHelper {
    public static final String DATABASE_NAME = "secur_hide_data.db";

    private final Context context;
    private SQLiteDatabase database;

    public ContactDbHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the database file and both tables when they do not exist yet.
     */
    public void prepareDatabase() throws IOException {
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

    public void openDatabase() {
        getDatabase();
    }

    /**
     * Closes the connection; a later call opens it again.
     */
    public void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Runs a SELECT and returns every row as column label to text.
     */
    public QueryResult queryRows(String sql) {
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

    public void execSql(String sql) {
        getDatabase().execSQL(sql);
    }

    /**
     * Inserts one row; columns[i] gets values[i]. Returns the new row id, or -1.
     */
    public long insertRow(String table, String[] columns, String[] values) {
        return getDatabase().insert(table, null, toContentValues(columns, values));
    }

    /**
     * Sets columns[i] to values[i] in the rows matching the where clause; returns the number of
     * rows changed.
     */
    public int updateRows(String table, String[] columns, String[] values, String where, String[] whereArgs) {
        return getDatabase().update(table, toContentValues(columns, values), where, whereArgs);
    }

    public boolean insertValues(String table, ContentValues values) {
        return getDatabase().insert(table, null, values) != -1;
    }

    private static ContentValues toContentValues(String[] columns, String[] values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        return contentValues;
    }

    /**
     * The connection, opened on first use; the notes folder is made when missing.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null) {
            File folder = new File(ApplicationClass.getDataPath() + ApplicationClass.typeNote);
            folder.mkdirs();
            database = context.openOrCreateDatabase(new File(folder, DATABASE_NAME).getPath(), Context.MODE_PRIVATE, null);
        }
        return database;
    }
}
