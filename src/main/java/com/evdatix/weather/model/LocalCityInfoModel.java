/*
 * Plain data holder for a saved city, with a getter and a setter for each column plus a derived
 * region text. It is Serializable so that a whole model can travel in an Intent extra, as
 * MainActivity's add-city broadcast does.
 */
package com.evdatix.weather.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 本地存储的城市信息, one row of bxd_city_info.
 */
public class LocalCityInfoModel implements Serializable {
    /**
     * The row id stays 0 until it is set.
     */
    private int _id;
    private String cityName;
    /**
     * Kept as text, but MainActivity parses it with Long.parseLong for page ids, so it must hold
     * digits only.
     */
    private String cityWoeid;
    private String countryName;
    private String provinceName;
    private String r1;
    private String language;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityWoeid() {
        return cityWoeid;
    }

    public void setCityWoeid(String cityWoeid) {
        this.cityWoeid = cityWoeid;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getR1() {
        return r1;
    }

    public void setR1(String r1) {
        this.r1 = r1;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The region text is the country, then ",province". If only one exists it is shown alone;
     * if neither exists the text is empty.
     */
    public String getRegion() {
        // For example, country "A" and province "B" give "A,B". An empty country with province "B"
        // gives "B", and when both are null or empty the result is "".
        String nameStr = "";
        if (!TextUtils.isEmpty(countryName)) {
            nameStr = countryName;
        }
        if (!TextUtils.isEmpty(provinceName)) {
            if (TextUtils.isEmpty(nameStr)) {
                nameStr = provinceName;
            } else {
                nameStr = nameStr + "," + provinceName;
            }
        }
        return nameStr;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation.
        return "LocalCityInfoModel{_id=" + _id + ", cityName=" + cityName + ", cityWoeid=" + cityWoeid
                + ", countryName=" + countryName + ", provinceName=" + provinceName + ", r1=" + r1
                + ", language=" + language + "}";
    }
}
