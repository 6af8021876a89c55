/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.evdatix.weather.util;

import android.content.Context;

public class UIUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
