/*
 * Mutable pair of an image path and the name of its folder, set and read through plain setters and
 * getters.
 */
package com.evdatix.weather.model;

public class ImageBean {
    private String topImagePath;
    private String folderName;

    public String getTopImagePath() {
        return topImagePath;
    }

    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
