/*
 * Shows the current weather of the stored local city as a custom notification. On each start, the
 * first local city row is read from the database. That city's woeid is matched against the shared
 * in-memory CITY_WEATHER_INFO_MAP, which other code must have filled first. Each match is turned
 * into RemoteViews that show an icon, location, time and Celsius temperature. Stopping the service
 * cancels the notification with the same id it was posted under.
 */
package com.evdatix.weather.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.evdatix.weather.R;
import com.evdatix.weather.activity.MainActivity;
import com.evdatix.weather.constant.WeatherConstant;
import com.evdatix.weather.model.CityWeatherModel;
import com.evdatix.weather.model.LocalCityInfoModel;
import com.evdatix.weather.util.LogUtil;
import com.evdatix.weather.util.db.DBUtil;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

public class NoticeWeatherService extends Service {

    private static final String TAG = "NoticeWeatherService";
    private NotificationManager mManager;
    /**
     * Id used only by the plain-text notification; the custom one is posted and cancelled under
     * 0x64.
     */
    private static final int ID = 0x123;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.i(TAG, "服务:onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "服务启动：onStart()=>Intent" + intent + ",startID=" + startId);
        // get(0) requires at least one local city row in the database.
        LocalCityInfoModel localCityInfoModel = DBUtil.getInstance(this).scanLocalCityInfo().get(0);
        Log.e(TAG, "localCityInfoModel=" + Boolean.toString(localCityInfoModel == null) + ",lo=" + localCityInfoModel.getCityWoeid() + "," + localCityInfoModel.getCityName());
        if (localCityInfoModel != null) {
            String cityWoeid = localCityInfoModel.getCityWoeid();
            Log.e(TAG, "cityWoeid=" + cityWoeid);

            Map<Long, Object> cityWeatherInfoMap = WeatherConstant.CITY_WEATHER_INFO_MAP;
            Log.e(TAG, "CITY_WEATHER_INFO_MAP=" + cityWeatherInfoMap.size());
            // Long.parseLong throws NumberFormatException if the stored woeid is not a decimal
            // number.
            Log.e(TAG, "onStartCommand: =" + cityWeatherInfoMap.containsKey(Long.parseLong(cityWoeid)));
            CityWeatherModel model = (CityWeatherModel) cityWeatherInfoMap.get(Long.parseLong(cityWoeid));
            Set<Long> woeids = WeatherConstant.CITY_WEATHER_INFO_MAP.keySet();
            // Each cached model is checked through its first weather item, so every value must be
            // a CityWeatherModel with a non-empty weathers list.
            for (Long key : woeids) {
                LogUtil.d("NoticeWeatherService", "" + WeatherConstant.CITY_WEATHER_INFO_MAP.get(key));
                long woeid = ((CityWeatherModel) WeatherConstant.CITY_WEATHER_INFO_MAP.get(key)).getWeathers().get(0).getWoeid();
                if (Long.toString(woeid).equals(cityWoeid)) {
                    // The long woeid is autoboxed to Long, matching the map's key type.
                    CityWeatherModel cityWeatherModel = (CityWeatherModel) WeatherConstant.CITY_WEATHER_INFO_MAP.get(woeid);

                    Log.e(TAG, "cityWeatherModel=" + Boolean.toString(cityWeatherModel == null));
                    notificationWithSelfView(cityWeatherModel);
                }
            }
        }
        // Defers to the Service default for the restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    private void notificationWithSelfView(CityWeatherModel cityWeatherModel) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        // Request code 3 with FLAG_UPDATE_CURRENT reuses one pending intent to open MainActivity,
        // updating it rather than creating a new one on each post.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_weather)
                .setTicker("当前正在播放..")
                .setWhen(System.currentTimeMillis())
                .setContentTitle("歌曲名")
                .setContentText("歌手")
                .setContentIntent(pendingIntent)
                .setContent(getRemoteView(cityWeatherModel));//先通过定制好的 RemoteViews，创建 Notification 对象

        Notification notification = builder.build();
        // Posting again under 0x64 replaces the earlier notification, so matches found in the loop
        // leave one visible notification.
        mManager.notify(0x64, notification);
    }

    /**
     * Reads the first weather item's observation, so the model must hold at least one item with an
     * observation and a temperature.
     */
    public RemoteViews getRemoteView(CityWeatherModel cityWeatherModel) {
        RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.remoteviews_weather_notice);
        CityWeatherModel.CityWeatherItem cityWeatherItem = cityWeatherModel.getWeathers().get(0);
        CityWeatherModel.CityWeatherObservation observation = cityWeatherItem.getObservation();
        CityWeatherModel.CityWeatherTemperature temperature = observation.getTemperature();
        int now = temperature.getNow();
        // The reading is treated as Fahrenheit: for 75, f is 43/1.8 ≈ 23.89 and the cast truncates
        // it to 23.
        float f = (now - 32) / 1.8f;
        int now_temperature = (int) ((now - 32) / 1.8f);
        int conditionCode = observation.getConditionCode();
        // The condition code must exist in WEATHER_ICON_MAP, because the Integer is unboxed when
        // passed as the image resource.
        Integer iconRes = WeatherConstant.WEATHER_ICON_MAP.get(conditionCode);
        LogUtil.d("NoticeWeatherService", "iconRes=" + iconRes);


        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int month_of_year = calendar.get(Calendar.MONTH) + 1;
        int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
        int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
        int minute_of_day = calendar.get(Calendar.MINUTE);
        StringBuilder sb = new StringBuilder("");
        // Fields are not zero-padded, so minute 7 shows as ":7" after the hour.
        sb.append(Integer.toString(year) + "/").append(Integer.toString(month_of_year) + "/").append(Integer.toString(day_of_month)).append("  " + Integer.toString(hour_of_day)).append(":" + Integer.toString(minute_of_day));
        mRemoteViews.setImageViewResource(R.id.remoteviews_weather_notice_icon, iconRes);
        mRemoteViews.setTextViewText(R.id.remoteviews_weather_notice_location, cityWeatherItem.getLocation().getDisplayName() + "," + cityWeatherItem.getLocation().getCountryName());
        mRemoteViews.setTextViewText(R.id.remoteviews_weather_notice_update_time, sb.toString());
        // Adding one when f exceeds the truncated value gives the ceiling: 23.89 shows 24°, and
        // -6.67 truncates to -6 and stays -6.
        mRemoteViews.setTextViewText(R.id.remoteviews_weather_notice_current_temperature, " " + (f > now_temperature ? now_temperature + 1 : now_temperature) + "°");
        return mRemoteViews;
    }

    private void notificationWithText() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        //当我点击通知时显示的内容
        Intent intent = new Intent(this, MainActivity.class);
        // Request code 0 with no flags; the notification below is posted under ID.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentTitle("Bmob Test");
        builder.setContentText("message");
        builder.setSmallIcon(R.drawable.icon_weather);
        //点击启动pendingIntent这个PendingIntent对象
        builder.setContentIntent(pendingIntent);

        //得到一个Notification对象
        Notification notification = builder.getNotification();

        //通知不可被清除
        notification.flags |= Notification.FLAG_NO_CLEAR;

        //最好调用这个方法把这个notification对象显示出来
        notificationManager.notify(ID, notification);
    }


    @Override
    public void onDestroy() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the same 0x64 id that notificationWithSelfView posts under, removing the weather
        // notification when the service stops.
        nm.cancel(0x64);
        Log.e(TAG, "服务:onDestroy()");
    }


}
