/*
 * Tree of getter-only classes for the parsed weather reply. Each item carries a location, a
 * current observation, hourly and daily forecasts and photos. The fields have no setters here and
 * start as null or zero. The observation and the forecast entries share CityWeatherTemperature,
 * and their condition codes are the keys of WeatherConstant.WEATHER_ICON_MAP.
 */
package com.evdatix.weather.model;

import java.util.List;

/**
 * The weather service's reply: one CityWeatherItem per requested woeid. Temperatures are in °F.
 */
public class CityWeatherModel {
    private List<CityWeatherItem> weathers;

    public List<CityWeatherItem> getWeathers() {
        return weathers;
    }

    public static class CityWeatherItem {
        /**
         * This woeid is a number, while LocalCityInfoModel keeps its woeid as a String.
         * MainActivity converts with Long.parseLong, and CITY_WEATHER_INFO_MAP is keyed by Long.
         */
        private long woeid;
        private CityWeatherLocation location;
        private CityWeatherObservation observation;
        private CityWeatherForecasts forecasts;
        private List<CityWeatherPhoto> photos;

        public long getWoeid() {
            return woeid;
        }

        public CityWeatherLocation getLocation() {
            return location;
        }

        public CityWeatherObservation getObservation() {
            return observation;
        }

        public CityWeatherForecasts getForecasts() {
            return forecasts;
        }

        public List<CityWeatherPhoto> getPhotos() {
            return photos;
        }
    }

    public static class CityWeatherLocation {
        private String displayName;
        private String countryName;

        public String getDisplayName() {
            return displayName;
        }

        public String getCountryName() {
            return countryName;
        }
    }

    /**
     * Current conditions of one item. A code that is not in WEATHER_ICON_MAP gets null from get,
     * while 3200 maps to the not-available icon.
     */
    public static class CityWeatherObservation {
        private CityWeatherTemperature temperature;
        private int conditionCode;
        private String conditionDescription;
        private int humidity;
        private String windDirectionCode;
        private int windSpeed;
        private String uvDescription;
        private float visibility;
        private int precipitationProbability;

        public CityWeatherTemperature getTemperature() {
            return temperature;
        }

        public int getConditionCode() {
            return conditionCode;
        }

        public String getConditionDescription() {
            return conditionDescription;
        }

        public int getHumidity() {
            return humidity;
        }

        public String getWindDirectionCode() {
            return windDirectionCode;
        }

        public int getWindSpeed() {
            return windSpeed;
        }

        public String getUvDescription() {
            return uvDescription;
        }

        public float getVisibility() {
            return visibility;
        }

        public int getPrecipitationProbability() {
            return precipitationProbability;
        }
    }

    /**
     * Used both for the current observation and for each forecast entry, always as whole ints.
     */
    public static class CityWeatherTemperature {
        private int now;
        private int high;
        private int low;

        public int getNow() {
            return now;
        }

        public int getHigh() {
            return high;
        }

        public int getLow() {
            return low;
        }
    }

    /**
     * The daily entries are a subtype of the hourly entry type and add no fields, so code written
     * for CityWeatherForecastsItem handles either kind.
     */
    public static class CityWeatherForecasts {
        private List<CityWeatherForecastsItem> hourly;
        private List<CityWeatherForecastsDayItem> daily;

        public List<CityWeatherForecastsItem> getHourly() {
            return hourly;
        }

        public List<CityWeatherForecastsDayItem> getDaily() {
            return daily;
        }
    }

    /**
     * 逐小时预报
     */
    public static class CityWeatherForecastsItem {
        private CityWeatherObservationTime observationTime;
        private int conditionCode;
        private CityWeatherTemperature temperature;

        public CityWeatherObservationTime getObservationTime() {
            return observationTime;
        }

        public int getConditionCode() {
            return conditionCode;
        }

        public CityWeatherTemperature getTemperature() {
            return temperature;
        }
    }

    /**
     * 逐日预报
     */
    public static class CityWeatherForecastsDayItem extends CityWeatherForecastsItem {
    }

    /**
     * Only an hour and a weekday are kept, with no date or minutes, so entries can be placed by
     * these two ints alone.
     */
    public static class CityWeatherObservationTime {
        private int hour;
        private int weekday;

        public int getHour() {
            return hour;
        }

        public int getWeekday() {
            return weekday;
        }
    }

    /**
     * A photo comes in several sizes. Each resolution gives only a URL, with no width or height,
     * so a caller can only pick one by its position in the list.
     */
    public static class CityWeatherPhoto {
        private List<CityWeatherPhotoResolution> resolutions;

        public List<CityWeatherPhotoResolution> getResolutions() {
            return resolutions;
        }
    }

    public static class CityWeatherPhotoResolution {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
