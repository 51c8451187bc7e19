/*
 * A plain holder of the user's profile. mobile can be set but has no getter, and vip is a flag
 * kept apart from vipDeadline, which is stored as text.
 */
package com.zenrera.travel.entity;

/**
 * The signed-in user. avatar starts empty, not null, because callers test it with isEmpty.
 */
public class UserData {

    private String id;
    private String nickname;
    private String avatar = "";
    private String mobile;
    /**
     * Unlike avatar, wechat starts null. Signing out in MineActivity stores it as an empty string.
     */
    private String wechat;
    private String vipDeadline;
    /**
     * vip defaults to false, so a record without the field counts as not VIP.
     */
    private boolean vip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getVipDeadline() {
        return vipDeadline;
    }

    public void setVipDeadline(String vipDeadline) {
        this.vipDeadline = vipDeadline;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
