package com.evdatix.weather.constant;

import com.evdatix.weather.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared weather cache and the condition code icons.
 */
public class WeatherConstant {
    /**
     * woeid -> CityWeatherModel once loaded, or the city name (String) while its weather is awaited.
     */
    public static final Map<Long, Object> CITY_WEATHER_INFO_MAP = new HashMap<Long, Object>();

    /**
     * 天气状况码 (0-47, 3200 not available) -> icon
     */
    public static final Map<Integer, Integer> WEATHER_ICON_MAP = new HashMap<Integer, Integer>();

    static {
        int[][] groups = {
                {0, 1, 2, 23, 24},
                {3, 4, 37, 38, 39, 45, 47},
                {5, 6, 7, 8, 9, 10, 11, 12, 17, 18, 35, 40},
                {13, 14, 15, 16, 41, 42, 43, 46},
                {19, 20, 21, 22},
                {25, 26, 27, 28, 29, 30, 44},
                {31, 32, 33, 34, 36},
                {3200}};
        int[] icons = {R.drawable.weather_windy, R.drawable.weather_storm, R.drawable.weather_rain,
                R.drawable.weather_snow, R.drawable.weather_fog, R.drawable.weather_cloudy,
                R.drawable.weather_sunny, R.drawable.weather_na};
        for (int i = 0; i < groups.length; i++) {
            for (int code : groups[i]) {
                WEATHER_ICON_MAP.put(code, icons[i]);
            }
        }
    }
}
