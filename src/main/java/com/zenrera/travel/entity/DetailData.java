/*
 * Holds only strings and two doubles with plain getters and setters, so Gson serializes every
 * field as it stands. cid, latitude and longitude have setters but no getters, so they reach the
 * page only through that serialization.
 */
package com.zenrera.travel.entity;

/**
 * A travel note: the card in the lists and the record TravelDetailActivity shows. Gson puts lists of it into
 * TravelMap3.html's populate2, so the field names are what that page reads.
 */
public class DetailData {

    private String id;
    private String nid;
    private String cid;
    private String avatar;
    private String subject;
    private String content;
    private String username;
    /**
     * likes is kept as text, and nothing here parses it as a number.
     */
    private String likes;
    private String img;
    private String imgs;
    /**
     * Unset doubles default to 0, so a note with no coordinates reaches the page at 0, 0.
     */
    private double latitude;
    private double longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
