package com.evdatix.weather.util;

import android.content.Context;

/**
 * Keeps the application context for the utilities.
 */
public class Utils {
    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }
}
