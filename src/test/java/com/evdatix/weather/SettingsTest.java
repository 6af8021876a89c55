/*
 * Exercises SettingsActivity's two switches and its links under Robolectric, checking saved
 * preferences, started and stopped services, the posted notification and the scheduled alarm.
 * setUp resets singletons, sets the server property and fully loads the home screen through
 * HomeScreenTest.startAndLoad before any settings screen opens. Robolectric records started
 * services without running them, so each test takes the recorded intent and builds the service
 * itself with buildService.
 */
package com.evdatix.weather;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.view.View;
import android.widget.TextView;

import com.evdatix.weather.activity.SettingsActivity;
import com.evdatix.weather.activity.secondary.AboutUsActivity;
import com.evdatix.weather.activity.secondary.FeedBackActivity;
import com.evdatix.weather.service.AutoUpdateService;
import com.evdatix.weather.service.NoticeWeatherService;
import com.evdatix.weather.util.SharePreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.Callable;

import stub.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        HomeScreenTest.startAndLoad(new Intent());
    }

    /**
     * Reads a switch state back from the weather_settings preferences. A missing key reads as
     * false.
     */
    private boolean saved(String key) {
        return SharePreferencesUtil.getInstance(app, "weather_settings").getBoolean(key, false);
    }

    /**
     * Consumes the next started-service intent, so repeated calls walk through starts in order. If
     * nothing was started, the null intent fails with a NullPointerException rather than an
     * assertion.
     */
    private Intent nextStartedService(Class<?> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void noticeSwitchPostsAndCancelsTheWeatherNotification() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.setting_notice_tb).performClick();
        assertTrue(saved("weather_notice"));
        // Builds NoticeWeatherService from the recorded intent and calls onStartCommand with flags
        // 0 and start id 1.
        Robolectric.buildService(NoticeWeatherService.class, nextStartedService(NoticeWeatherService.class))
                .create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0x64);
        // RemoteViews.apply inflates the notification's layout into real views, so its TextViews
        // can be read.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Shenzhen,China", text(content, R.id.remoteviews_weather_notice_location));
        assertEquals(" 28°", text(content, R.id.remoteviews_weather_notice_current_temperature));

        // With the notice on, an update broadcast must start NoticeWeatherService again. peek
        // leaves the intent for nextStartedService to verify.
        app.sendBroadcast(new Intent("com.evdatix.weather.action.updateWeather"));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedService() != null;
            }
        });
        nextStartedService(NoticeWeatherService.class);

        // Switching off must both save false and remove the notification with id 0x64.
        settings.findViewById(R.id.setting_notice_tb).performClick();
        assertFalse(saved("weather_notice"));
        assertNull(shadowOf(manager).getNotification(0x64));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void autoUpdateSwitchRefreshesNowAndByAlarmUntilOff() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Counted before the click, so the first request after it sits at index before.
        final int before = server.requests().size();
        settings.findViewById(R.id.setting_update_tb).performClick();
        assertTrue(saved("weather_update"));
        ServiceController<AutoUpdateService> service = Robolectric.buildService(AutoUpdateService.class,
                nextStartedService(AutoUpdateService.class)).create().startCommand(0, 1);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait requires both that a request arrived and that the first new one is for
                // woeid 2161853. If another request lands first, the wait times out.
                return server.requests().size() > before
                        && server.requests().get(before).contains("WeatherService;woeids=[2161853]");
            }
        });
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The peek does not remove the alarm. The alarm must repeat hourly and carry a
        // PendingIntent aimed at AutoUpdateService.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);
        assertEquals(AutoUpdateService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        settings.findViewById(R.id.setting_update_tb).performClick();
        assertFalse(saved("weather_update"));
        // Turning the switch off must stop AutoUpdateService, which Robolectric records as a
        // stopped-service intent.
        assertEquals(AutoUpdateService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The alarm list is checked only after destroy(), so clearing the alarm in the service's
        // teardown is enough to pass.
        service.destroy();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /**
     * With weather_notice saved as true, the notice switch must come up on, so one click turns it
     * off. The update switch starts off, so one click turns it on.
     */
    @Test
    public void savedStatesComeBackAndTheOtherScreensOpen() {
        SharePreferencesUtil.getInstance(app, "weather_settings").put("weather_notice", true);
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.setting_notice_tb).performClick();
        settings.findViewById(R.id.setting_update_tb).performClick();
        assertFalse(saved("weather_notice"));
        assertTrue(saved("weather_update"));

        // getNextStartedActivity consumes each intent, so each assertion sees only the activity
        // started by the click just before it.
        settings.findViewById(R.id.setting_feedback_cisv).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.setting_about_cisv).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.settings_back_to_cities_manager_iv).performClick();
        assertTrue(settings.isFinishing());
    }
}
