/*
 * SQLite helper for one table of stored files. Each insert is reported to the listener, and query
 * returns every row.
 */
package com.evdatix.weather.util.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table of stored files: name, original location and new path. The listener hears each change.
 */
public class FavoriteDatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE_NAME = "favorite";
    private FavoriteDatabaseListener listener;

    public FavoriteDatabaseHelper(Context context, FavoriteDatabaseListener listener) {
        // Schema version 1 with an empty onUpgrade, so raising this number would keep the old
        // table unchanged.
        super(context, "favorite_db", null, 1);
        this.listener = listener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME + "(_id integer primary key autoincrement, "
                + "name text, location text, newPath text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(String name, String location, String newPath) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("location", location);
        values.put("newPath", newPath);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure.
        long id = getWritableDatabase().insert(TABLE_NAME, null, values);
        // The listener is called even when the insert returned -1, and it must not be null.
        listener.onFavoriteDatabaseChanged();
        return id;
    }

    public Cursor query() {
        // Selects all columns of all rows in table order, and the caller must close the returned
        // Cursor.
        return getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
    }

    public interface FavoriteDatabaseListener {
        void onFavoriteDatabaseChanged();
    }
}
