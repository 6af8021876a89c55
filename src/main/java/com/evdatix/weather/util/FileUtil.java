package com.evdatix.weather.util;

public class FileUtil {

    /**
     * The part after the last '/', or the whole path when it has none.
     */
    public static String getNameFromFilepath(String filepath) {
        return filepath.substring(filepath.lastIndexOf('/') + 1);
    }
}
