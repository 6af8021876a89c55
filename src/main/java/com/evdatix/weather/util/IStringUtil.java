/*
 * Converts any object to text, turning null into an empty string.
 */
package com.evdatix.weather.util;

public class IStringUtil {

    /**
     * Null becomes "".
     */
    public static String toString(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
