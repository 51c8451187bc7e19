package com.zenrera.travel.entity;

/**
 * A VR point. Gson puts lists of it into TravelMap2.html's populateVr, so the field names are what that
 * page reads. uname and likeCount start empty, as the VR list shows their text.
 */
public class VrData {

    private String vrId;
    private String title;
    private String coverImage;
    private String vrLink;
    private double latitude;
    private double longitude;
    private String uname = "";
    private String likeCount = "";
    private String avatarImage;

    public void setVrId(String vrId) {
        this.vrId = vrId;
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

    public String getVrLink() {
        return vrLink;
    }

    public void setVrLink(String vrLink) {
        this.vrLink = vrLink;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getUname() {
        return uname;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getAvatarImage() {
        return avatarImage;
    }
}
