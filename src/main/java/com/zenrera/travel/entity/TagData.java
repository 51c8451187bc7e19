package com.zenrera.travel.entity;

/**
 * A tag of a travel plan. Gson puts lists of it into TravelMap3.html's populate, so the field names are
 * what that page reads.
 */
public class TagData {

    private String nid;
    private String cid;
    private String name;
    private String synopsis;
    private double latitude;
    private double longitude;

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
