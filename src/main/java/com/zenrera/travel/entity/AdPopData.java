/*
 * Holds four values with no logic: a long time and three ints, total_time, pop_add_num and
 * pop_gap_time. The last two share their names with fields in AdConfigData. Each getter returns
 * what its setter last stored, or 0 if no setter has run.
 */
package com.zenrera.travel.entity;

public class AdPopData {

    private long  time;
    private int total_time;
    private int pop_add_num;
    private int pop_gap_time;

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
}
