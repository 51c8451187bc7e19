/*
 * A plain holder of a keyword and a position. The doubles default to 0 when they are never set.
 */
package com.zenrera.travel.entity;

/**
 * A search history entry, with WGS-84 coordinates.
 */
public class RecordData {

    private String keyword;
    /**
     * The coordinates are kept as given, with no conversion between coordinate systems here.
     */
    private double latitude;
    private double longitude;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
