package com.evdatix.weather.model;

import android.graphics.Point;

/**
 * One day of NextDaysWeatherView: labels, temperatures, their points and the condition code.
 */
public class NextDaysWeather {
    public String time;
    public int highTemperature;
    public int lowTemperature;
    public Point highTempPoint;
    public Point lowTempPoint;
    public int res;
}
