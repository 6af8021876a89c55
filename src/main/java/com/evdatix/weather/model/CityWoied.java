package com.evdatix.weather.model;

/**
 * Places found for a location (latitude, longitude), nearest first.
 */
public class CityWoied extends CityInfo2Model {
}
