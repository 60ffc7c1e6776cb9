/*
 * Plain holder for a dialog's url together with an openNumber and urlID, read and written only
 * through its getters and setters.
 */
package com.ixvonia.cloudsim.activity.home;

public class OpenDialogData {
    private String url;
    private int openNumber;
    private int urlID;

    @Override
    public String toString() {
        // Numbers are quoted like the url, so an openNumber of 3 prints as openNumber='3'.
        return "OpenDialogData{" +
                "url='" + url + '\'' +
                ", openNumber='" + openNumber + '\'' +
                ", urlID='" + urlID + '\'' +
                '}';
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOpenNumber() {
        return openNumber;
    }

    public void setOpenNumber(int openNumber) {
        this.openNumber = openNumber;
    }

    public int getUrlID() { return urlID; }

    public void setUrlID(int urlID) { this.urlID = urlID; }
}
