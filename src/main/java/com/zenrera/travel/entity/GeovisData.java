/*
 * A plain holder filled through setters. id can be set but has no getter, and the coordinates are
 * stored as given, with no conversion here.
 */
package com.zenrera.travel.entity;

/**
 * A place suggestion from the search service, with GCJ-02 coordinates.
 */
public class GeovisData {

    private String id;
    private String name;
    private String address;
    private double lng;
    private double lat;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
