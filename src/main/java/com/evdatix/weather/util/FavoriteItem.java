package com.evdatix.weather.util;

/**
 * A stored file: its original location and its new path.
 */
public class FavoriteItem {
    private String location;
    private String newPath;

    public FavoriteItem(String location, String newPath) {
        this.location = location;
        this.newPath = newPath;
    }

    public String getLocation() {
        return location;
    }

    public String getNewPath() {
        return newPath;
    }
}
