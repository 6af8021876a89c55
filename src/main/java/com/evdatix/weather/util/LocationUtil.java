/*
 * Declares an empty class with no fields or methods.
 */
package com.evdatix.weather.util;

public class LocationUtil
{
}
