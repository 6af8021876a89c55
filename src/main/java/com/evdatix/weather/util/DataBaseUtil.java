/*
 * Saves and reads pairs of an original file path and a new path through FavoriteDatabaseHelper.
 * Each method creates its own helper with a listener whose change callback does nothing. Each read
 * method queries every row and walks the cursor, reading the location and newPath columns by name.
 * They differ only in how a row is shaped (FavoriteItem, plain string or ImageBean). Each closes
 * the cursor before returning, including the early return in getOldPath.
 */
package com.evdatix.weather.util;

import android.content.Context;
import android.database.Cursor;

import com.evdatix.weather.model.ImageBean;
import com.evdatix.weather.util.helper.FavoriteDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DataBaseUtil {
	public DataBaseUtil() {

	}

	/**
	 * getColumnIndex looks these names up on every row, so they have to equal the column names the
	 * helper's query returns.
	 */
	public final static String FIELD_LOCATION = "location";
	public final static String FIELD_NEWPATH = "newPath";

	public static void onOperationFavorite(String filepath, String newPath,Context context) {
		FavoriteDatabaseHelper favoriteDatabaseHelper = new FavoriteDatabaseHelper(context,
				new FavoriteDatabaseLis());
		if (favoriteDatabaseHelper != null) {
			// The stored name comes from the original path, so each row holds the name, the
			// original path and the new path together.
			String name = FileUtil.getNameFromFilepath(filepath);
			favoriteDatabaseHelper.insert(name, filepath, newPath);
		}

	}


	public static List<FavoriteItem> getAllBooksDatas(Context context) {
		List<FavoriteItem> favoriteItems = new ArrayList<FavoriteItem>();
		FavoriteDatabaseHelper favoriteDatabaseHelper = new FavoriteDatabaseHelper(context,
				new FavoriteDatabaseLis());
		Cursor c = favoriteDatabaseHelper.query();
		while (c.moveToNext()) {
			String filepath = c.getString(c.getColumnIndex(DataBaseUtil.FIELD_LOCATION));
			String newPath = c.getString(c.getColumnIndex(DataBaseUtil.FIELD_NEWPATH));
           FavoriteItem favoriteItem = new FavoriteItem(filepath,newPath);
          favoriteItems.add(favoriteItem);
		}
		c.close();
		return favoriteItems;
	}
	
	/**
	 * 从数据库中获取所有的新路径
	 */
	public static List<String> getAllPaths(Context context) {
		List<String> paths = new ArrayList<String>();
		FavoriteDatabaseHelper favoriteDatabaseHelper = new FavoriteDatabaseHelper(context,
				new FavoriteDatabaseLis());
	    Cursor c = favoriteDatabaseHelper.query();
		while (c.moveToNext()) {
			String newPath = c.getString(c.getColumnIndex(DataBaseUtil.FIELD_NEWPATH));
			paths.add(newPath);
		}
		c.close();
		
		return paths;
	}
	
	public static List<ImageBean> getAllRecycleDatas(Context context) {
		List<ImageBean> paths = new ArrayList<ImageBean>();
		FavoriteDatabaseHelper favoriteDatabaseHelper = new FavoriteDatabaseHelper(context,
				new FavoriteDatabaseLis());
	    Cursor c = favoriteDatabaseHelper.query();
		while (c.moveToNext()) {
			String filepath = c.getString(c.getColumnIndex(DataBaseUtil.FIELD_LOCATION));
			String newPath = c.getString(c.getColumnIndex(DataBaseUtil.FIELD_NEWPATH));
			  ImageBean recycleItem= new ImageBean();
			 // The new path goes into the image path field and the original path into the folder
			 // name field.
			 recycleItem.setTopImagePath(newPath);
			 recycleItem.setFolderName(filepath);
			paths.add(recycleItem);
		}
		c.close();
		return paths;
	}
	
	/**
	 * Reverse lookup by full scan: returns the location of the first row whose newPath equals the
	 * argument, or an empty string when nothing matches or the table is empty. For example, with
	 * rows (a, x) and (b, y), asking for y returns b.
	 */
	public static String getOldPath(String newPath,Context context){
		String oldPath ="";
		
		FavoriteDatabaseHelper favoriteDatabaseHelper = new FavoriteDatabaseHelper(context,
				new FavoriteDatabaseLis());
	    Cursor c = favoriteDatabaseHelper.query();
		while (c.moveToNext()) {
			 oldPath = c.getString(c.getColumnIndex(DataBaseUtil.FIELD_LOCATION));
			String newPath1 = c.getString(c.getColumnIndex(DataBaseUtil.FIELD_NEWPATH));
			// The argument is the receiver of equals, so a stored null newPath simply fails to
			// match.
			if(newPath.equals(newPath1)){
				c.close();
				return oldPath;
			}
		}
		c.close();
		return "";
	}
	
	public static class FavoriteDatabaseLis
			implements
				FavoriteDatabaseHelper.FavoriteDatabaseListener {
		@Override
		public void onFavoriteDatabaseChanged() {

		}
	}

}
