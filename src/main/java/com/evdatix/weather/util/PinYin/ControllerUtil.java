/*
 * Keeps one Handler bound to the main looper, so work posted to it runs on the UI thread, plus a
 * lazily created instance guarded by the class lock.
 */
package com.evdatix.weather.util.PinYin;

import android.os.Handler;
import android.os.Looper;

public class ControllerUtil {


    public static Handler MainHandler = new Handler(Looper.getMainLooper());


    private static ControllerUtil instance;

    public static ControllerUtil getInstance(){
        synchronized (ControllerUtil.class) {
            if (instance == null) {
                instance = new ControllerUtil();
            }
        }

        return instance;
    }


}
