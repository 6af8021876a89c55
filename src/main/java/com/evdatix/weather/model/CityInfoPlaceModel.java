/*
 * Getter-only holder for one matched place. The woeid is kept as text, and country, admin1 and
 * admin2 each wrap their text in a PlaceContent. The fields have no setters here and start as
 * null.
 */
package com.evdatix.weather.model;

/**
 * One place of the place lookup's reply.
 */
public class CityInfoPlaceModel {
    private String name;
    private String woeid;
    private PlaceContent country;
    private PlaceContent admin1;
    private PlaceContent admin2;

    public String getName() {
        return name;
    }

    public String getWoeid() {
        return woeid;
    }

    public PlaceContent getCountry() {
        return country;
    }

    public PlaceContent getAdmin1() {
        return admin1;
    }

    public PlaceContent getAdmin2() {
        return admin2;
    }

    /**
     * Wrapper whose only value is the text held in content.
     */
    public static class PlaceContent {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
