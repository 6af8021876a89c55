/*
 * Opens the app's SQLite database and builds the city table when the database file does not exist
 * yet, then seeds that table with one default row. Only version 1 is declared and the upgrade hook
 * is empty.
 */
package com.evdatix.weather.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{
    private static final String TAG = DBHelper.class.getSimpleName();
    public DBHelper(Context context) {
        // Fixed file name, the default cursor factory and schema version 1.
        super(context, "bxd_weather_db", null, 1);
    }

    public DBHelper(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table must exist before insertDefault writes to it; onCreate runs only the first
        // time the database file is created.
        createCityInfoTab(db);
        insertDefault(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * create city info table
     */
    private void createCityInfoTab(SQLiteDatabase db) {
        Log.d(TAG, "创建数据库");
       String strSQL = "create table bxd_city_info(_id integer primary key autoincrement,"
               + "city_name varchar(100), " +
                "city_woeid varchar(10), " +
                "country_name varchar(100), " +
                "province_name varchar(100), " +
                "column_language varchar(10), " +
                "r1 varchar(50))";
        db.execSQL(strSQL);
    }

    /**
     * 添加一条默认数据 用于初始化数据
     */
    private void insertDefault(SQLiteDatabase db) {

        // Only four columns are set, so column_language and r1 stay NULL for this row. As the
        // first insert into a fresh AUTOINCREMENT table it gets _id 1, the row that
        // updateFirstCityInfo in DBUtil rewrites.
        ContentValues values = new ContentValues();
        values.put("city_name", "深圳市");
        values.put("city_woeid", "2161853");
        values.put("country_name", "中国");
        values.put("province_name", "广东省");
        db.insert("bxd_city_info",null,values);
    }


}
