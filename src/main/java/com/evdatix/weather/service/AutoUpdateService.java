/*
 * Runs an hourly refresh loop. Each start broadcasts updateWeather and sets one repeating alarm
 * whose PendingIntent starts this same service, until onDestroy cancels the alarm.
 */
package com.evdatix.weather.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * 自动更新: each start sends the updateWeather broadcast and sets a repeating alarm that starts
 * this service again. Stopping the service cancels the alarm.
 */
public class AutoUpdateService extends Service {
    private static final long INTERVAL = AlarmManager.INTERVAL_HOUR;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendBroadcast(new Intent("com.evdatix.weather.action.updateWeather"));
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, and the first alarm fires one interval after
        // this start. An equal PendingIntent replaces the earlier alarm instead of adding another.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, getAlarmIntent());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(getAlarmIntent());
        super.onDestroy();
    }

    /**
     * Uses the same request code and component on every call, so the alarm set in onStartCommand
     * and the cancel in onDestroy match.
     */
    private PendingIntent getAlarmIntent() {
        return PendingIntent.getService(this, 0, new Intent(this, AutoUpdateService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
