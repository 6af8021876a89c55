package com.evdatix.weather;

import android.os.Looper;
import android.os.SystemClock;

import com.evdatix.weather.constant.WeatherConstant;
import com.evdatix.weather.util.IToast;
import com.evdatix.weather.util.SharePreferencesUtil;
import com.evdatix.weather.util.db.DBUtil;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stub.WeatherServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stand-in server, waiting on the main looper and fresh singletons.
 */
public class TestSupport {
    private static WeatherServer server;

    /**
     * Starts the stand-in services once and points the app at them through weather.server.
     */
    public static synchronized WeatherServer server() throws Exception {
        if (server == null) {
            server = WeatherServer.start();
        }
        // Each Robolectric sandbox has its own copy of this class, so point the app at this one.
        System.setProperty("weather.server", server.url());
        return server;
    }

    /**
     * The app's singletons outlive a test's application: drop them so each test starts fresh.
     */
    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{DBUtil.class, SharePreferencesUtil.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        IToast.myToast = null;
        WeatherConstant.CITY_WEATHER_INFO_MAP.clear();
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds of real time.
     * The clock moves 16 ms a round, like frames, so that animations that post themselves again
     * (the pull-to-refresh scroller) come to an end; at most 100 due tasks run a round.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            SystemClock.sleep(16);
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            Thread.sleep(2);
        }
    }
}
