package com.zenrera.travel.entity;

/**
 * A travel plan marker. Gson puts lists of it into TravelMap2.html's populate, so the field names are what
 * that page reads.
 */
public class PlanData {

    private String pid;
    private String title;
    private String coverImage;
    private String cid;
    private String nid;
    private double latitude;
    private double longitude;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
