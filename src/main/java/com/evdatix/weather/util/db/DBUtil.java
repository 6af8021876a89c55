/*
 * Puts the city table behind one shared instance: scans turn rows into LocalCityInfoModel objects,
 * and the insert, update and delete methods each run inside their own transaction. Every method
 * except emptyDatabase opens the database through DBHelper, which creates and seeds the table on
 * first open, and closes it again in its finally block. In those methods errors are logged and
 * swallowed, so callers get an empty model, an empty list or false instead of an exception. The
 * write methods are synchronized on the instance; the scans and emptyDatabase are not.
 */
package com.evdatix.weather.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evdatix.weather.model.LocalCityInfoModel;
import com.evdatix.weather.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DBUtil {
    private final String TAG = "DBUtil";
    private DBHelper dbHelper = null;
    private static DBUtil instance = null;

    private DBUtil(Context context) {
        dbHelper = new DBHelper(context);
    }


    /**
     * Synchronized so two threads racing on first use cannot build two helpers. The context of the
     * first caller is the one used; later calls ignore their context argument.
     */
    public static synchronized DBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DBUtil(context);
        }
        return instance;
    }


    public void emptyDatabase() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Removes every row, including the seeded _id 1 row. AUTOINCREMENT does not reuse ids, so
        // later inserts get ids above the old maximum and updateFirstCityInfo finds no row. There
        // is no catch here, so a SQL failure reaches the caller.
        String sql = "delete from bxd_city_info";

        db.execSQL(sql);

    }

    public LocalCityInfoModel scanLocalFirstCityInfo() {
        // Returned as is, with unset fields, when the table is empty or the query throws.
        LocalCityInfoModel cityInfo = new LocalCityInfoModel();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();

            // There is no ORDER BY, so the "first" row is whichever row SQLite returns first.
            cursor = db.query("bxd_city_info", new String[]{"*"}, null, null, null, null, null);
            if(cursor != null) {
                // The break makes the body run at most once. Unlike scanLocalCityInfo, this method
                // does not read column_language.
                while (cursor.moveToNext()) {
                    int _id  = cursor.getInt(cursor.getColumnIndex("_id"));
                    String cityName  = cursor.getString(cursor.getColumnIndex("city_name"));
                    String cityWoeid  = cursor.getString(cursor.getColumnIndex("city_woeid"));
                    String countryName = cursor.getString(cursor.getColumnIndex("country_name"));
                    String provinceName = cursor.getString(cursor.getColumnIndex("province_name"));
                    String r1 = cursor.getString(cursor.getColumnIndex("r1"));
                    LocalCityInfoModel cityInfoModel = new LocalCityInfoModel();
                    cityInfoModel.set_id(_id);
                    cityInfoModel.setCityName(cityName);
                    cityInfoModel.setCityWoeid(cityWoeid);
                    cityInfoModel.setCountryName(countryName);
                    cityInfoModel.setProvinceName(provinceName);
                    cityInfoModel.setR1(r1);
                    cityInfo = cityInfoModel;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "scan local city info error, error is " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                // Closing here means the next call reopens the database through the helper.
                db.close();
            }
        }
        return cityInfo;
    }

    public List<LocalCityInfoModel> scanLocalCityInfo() {
        // The list is never null. It stays empty when there are no rows, and rows added before an
        // exception are still returned.
        List<LocalCityInfoModel> cityInfoModels = new ArrayList<LocalCityInfoModel>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();

            cursor = db.query("bxd_city_info", new String[]{"*"}, null, null, null, null, null);

            if(cursor != null) {
                // Builds one model per row, in the order SQLite returns them.
                while (cursor.moveToNext()) {
                    int _id  = cursor.getInt(cursor.getColumnIndex("_id"));
                    String cityName  = cursor.getString(cursor.getColumnIndex("city_name"));
                    String cityWoeid  = cursor.getString(cursor.getColumnIndex("city_woeid"));
                    String countryName = cursor.getString(cursor.getColumnIndex("country_name"));
                    String provinceName = cursor.getString(cursor.getColumnIndex("province_name"));
                    String r1 = cursor.getString(cursor.getColumnIndex("r1"));
                    String language = cursor.getString(cursor.getColumnIndex("column_language"));
                    LocalCityInfoModel cityInfoModel = new LocalCityInfoModel();
                    cityInfoModel.set_id(_id);
                    cityInfoModel.setCityName(cityName);
                    cityInfoModel.setCityWoeid(cityWoeid);
                    cityInfoModel.setCountryName(countryName);
                    cityInfoModel.setProvinceName(provinceName);
                    cityInfoModel.setR1(r1);
                    cityInfoModel.setLanguage(language);
                    cityInfoModels.add(cityInfoModel);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "scan local city info error, error is " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return cityInfoModels;
    }

    /**
     * 插入城市信息
     */
    public synchronized boolean insertCityInfo(LocalCityInfoModel cityInfoModel) {

        // For a null model, nothing is written and false comes back.
        if (cityInfoModel == null) return false;

        // 获取系统Local值，用于区分不同语言
        Locale locale  = Locale.getDefault() ;
        // Stores the default locale's country code in lower case, so a China locale's "CN" becomes
        // "cn" in column_language. It is read at insert time, so later locale changes leave
        // existing rows alone.
        String language = locale.getCountry().toLowerCase();

        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // setTransactionSuccessful below is reached only if nothing throws, so endTransaction
            // in the finally block commits on success and rolls back otherwise.
            db.beginTransaction();

            ContentValues values = new ContentValues();
            Log.i("insertCityInfo", "insertCityInfo_id=="+cityInfoModel.toString()+",insertCityInfo_id="+cityInfoModel.get_id());
            // The model's _id is only logged, never stored: the table assigns a fresh _id, and r1
            // is not written.
            values.put("city_name", cityInfoModel.getCityName());
            values.put("city_woeid", cityInfoModel.getCityWoeid());
            values.put("country_name", cityInfoModel.getCountryName());
            values.put("province_name", cityInfoModel.getProvinceName());
            values.put("column_language", language);
            // insert returns the new row id, or -1 on failure, so a value above 0 marks success.
            if (db.insert("bxd_city_info", null, values) > 0) {
                isSuccess = true;
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return isSuccess;
    }


    /**
     * 修改 _id 为 1 的城市信息
     */
    public synchronized boolean updateFirstCityInfo(LocalCityInfoModel cityInfoModel) {
        if (cityInfoModel == null) return false;

        Locale locale  = Locale.getDefault() ;
        String language = locale.getCountry().toLowerCase();

        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            Log.i("insertCityInfo", "insertCityInfo_id=="+cityInfoModel.toString()+",insertCityInfo_id="+cityInfoModel.get_id());
            values.put("city_name", cityInfoModel.getCityName());
            values.put("city_woeid", cityInfoModel.getCityWoeid());
            values.put("country_name", cityInfoModel.getCountryName());
            values.put("province_name", cityInfoModel.getProvinceName());
            // Targets the row with _id 1 whatever the model's _id is. If that row was deleted or
            // the table emptied, no rows change and false is returned.
            int no = db.update("bxd_city_info", values, "_id=?", new String[]{"1"});
            if (no >0) {
                isSuccess = true;
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return isSuccess;
    }



    /**
     * 按 _id 删除城市
     */
    public synchronized boolean deleteCity(int _id) {
        Log.i("deleteCity", "deleteCity_id=" + _id);
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // The id is bound as a string argument, so 5 becomes "5". If no row matches, zero rows
            // are deleted and the method returns false.
            int no = db.delete("bxd_city_info", " _id=? ", new String[]{_id +""});
            if (no >0) {
                isSuccess = true;
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return isSuccess;
    }


    /**
     * 按 city_woeid 删除城市
     */
    public synchronized boolean deleteCityBycityWoeid(String cityWoeid) {
        Log.i("deleteCity", "cityWoeid=" + cityWoeid);
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // Concatenating with "" turns a null woeid into the text "null", which matches only
            // rows holding that text, not NULL columns. Every row sharing the woeid is deleted,
            // and any count above zero returns true.
            int no = db.delete("bxd_city_info", " city_woeid=? ", new String[]{cityWoeid +""});
            if (no >0) {
                isSuccess = true;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return isSuccess;
    }

}
