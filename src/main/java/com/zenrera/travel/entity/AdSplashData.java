/*
 * Holds four values with no logic: a long time and three ints, total_time, splash_add_num and
 * splash_gap_time. The last two share their names with fields in AdConfigData. Each getter returns
 * what its setter last stored, or 0 if no setter has run.
 */
package com.zenrera.travel.entity;

public class AdSplashData {

    private long  time;
    private int total_time;
    private int splash_add_num;
    private int splash_gap_time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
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
}
