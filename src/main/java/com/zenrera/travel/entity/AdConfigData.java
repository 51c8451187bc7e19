/*
 * Holds one set of ad settings as plain fields: a string tag and eight int values. Each value is
 * read and written only through its own getter and setter, with no checks and no derived values.
 * The pairs pop_add_num and pop_gap_time, and splash_add_num and splash_gap_time, have the same
 * names as fields in AdPopData and AdSplashData.
 */
package com.zenrera.travel.entity;

/**
 * No constructor is declared, so a new instance has every int at 0 and vr_ad_tag null until its
 * setter runs. A caller therefore cannot tell an unset value from a stored 0.
 */
public class AdConfigData {
    private String vr_ad_tag;
    private int ad_load;
    private int map_id;
    private int quick_start;
    private int pop_add_num;
    private int pop_gap_time;
    private int splash_add_num;
    private int splash_gap_time;
    private int ad_request_num;

    public String getVr_ad_tag() {
        return vr_ad_tag;
    }

    public void setVr_ad_tag(String vr_ad_tag) {
        this.vr_ad_tag = vr_ad_tag;
    }

    public int getAd_load() {
        return ad_load;
    }

    public void setAd_load(int ad_load) {
        this.ad_load = ad_load;
    }

    public int getMap_id() {
        return map_id;
    }

    public void setMap_id(int map_id) {
        this.map_id = map_id;
    }

    public int getQuick_start() {
        return quick_start;
    }

    public void setQuick_start(int quick_start) {
        this.quick_start = quick_start;
    }

    public int getPop_add_num() {
        return pop_add_num;
    }

    public void setPop_add_num(int pop_add_num) {
        this.pop_add_num = pop_add_num;
    }

    public int getPop_gap_time() {
        return pop_gap_time;
    }

    public void setPop_gap_time(int pop_gap_time) {
        this.pop_gap_time = pop_gap_time;
    }

    public int getSplash_add_num() {
        return splash_add_num;
    }

    public void setSplash_add_num(int splash_add_num) {
        this.splash_add_num = splash_add_num;
    }

    public int getSplash_gap_time() {
        return splash_gap_time;
    }

    public void setSplash_gap_time(int splash_gap_time) {
        this.splash_gap_time = splash_gap_time;
    }

    public int getAd_request_num() {
        return ad_request_num;
    }

    public void setAd_request_num(int ad_request_num) {
        this.ad_request_num = ad_request_num;
    }
}
