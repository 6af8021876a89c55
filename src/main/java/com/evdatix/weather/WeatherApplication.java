/*
 * Application subclass that, when the platform calls onCreate, publishes itself and its
 * application Context through static fields and initialises Utils with itself. It also shares one
 * Gson built in a static initialiser. The static getters only read those fields, so getContext
 * returns null until onCreate has run.
 */
package com.evdatix.weather;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.evdatix.weather.util.Utils;
import com.google.gson.Gson;

public class WeatherApplication extends Application {
    private static final String APP_ID = "YOUR_APP_ID";
    public static Context context;
    private static WeatherApplication instance;
    private static Gson sGson;
    static {
        sGson = new Gson();
    }
    /**
     * The shared Gson exists from class load onward, so it can be used before onCreate.
     */
    public static Gson getGson(){
        return sGson;
    }

    public static WeatherApplication getWeatherApplication() {
        if (null == instance) {
            synchronized (WeatherApplication.class) {
                if (null == instance) {
                    instance = new WeatherApplication();
                }
            }
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance = this;
        Utils.init(this);
    }

    @Override
    public void onTerminate() {
        Log.e("onTerminate","onTerminate: onTerminate=");
        super.onTerminate();
    }
}
