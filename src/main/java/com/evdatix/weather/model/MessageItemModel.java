/*
 * A row of the city list, wrapping one saved city model.
 */
package com.evdatix.weather.model;

/**
 * 城市管理列表的一行
 */
public class MessageItemModel {
    private LocalCityInfoModel localCityInfo;

    public LocalCityInfoModel getLocalCityInfo() {
        return localCityInfo;
    }

    public void setLocalCityInfo(LocalCityInfoModel localCityInfo) {
        this.localCityInfo = localCityInfo;
    }
}
