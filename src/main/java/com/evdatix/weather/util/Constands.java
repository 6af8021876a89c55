/*
 * Builds fixed absolute paths under the external storage root once, when the class loads: folders
 * for zip output and unzipped files, and a hidden recycle folder with its .nomedia marker.
 */
package com.evdatix.weather.util;

import android.os.Environment;

import java.io.File;

public class Constands {
	/**
	 * If the reported external storage root is /storage/sdcard1, /storage/sdcard0 is used instead;
	 * any other root is used as reported.
	 */
	private static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().toString()
			.equals("/storage/sdcard1") ? "/storage/sdcard0" : Environment
			.getExternalStorageDirectory().toString();
	private static final String Environment_Path = SDCARD_PATH + File.separator;

	public static final String zipFolder = Environment_Path + "zipFile";
	public static final String compressFolder = zipFolder + "/" + "compressFile";
	public static final String unzipFiles = Environment_Path + "ly/unzipFiles";
	
	public static final String recycleAbsolutePath = Environment_Path +    ".LYsafeBox/" +    "recycle/";
	/**
	 * Media scanners skip a folder that holds a .nomedia file.
	 */
	public static final String nomediaPath = recycleAbsolutePath +    ".nomedia";
	public static final String noExistRestorePath = Environment_Path + "noExistRestorePath/";
	public static final String secretChestAbsolute =   Environment_Path + ".LYsafeBox";

}
