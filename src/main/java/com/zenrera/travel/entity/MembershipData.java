/*
 * Keeps every field of the plan as a string, prices included, so nothing here does arithmetic on
 * o_price or price. pay_id can be set but has no getter.
 */
package com.zenrera.travel.entity;

/**
 * A membership plan from /travelMap/payConfig/query.
 */
public class MembershipData {

    private String id;
    private String describe;
    private String pay_id;
    private String vip_type;
    private String mark;
    /**
     * Both prices are strings, so any comparison or discount has to parse them first.
     */
    private String o_price;
    private String price;
    /**
     * These payment flags are strings, not booleans, so callers compare their text to decide
     * whether each way of paying is shown.
     */
    private String isShowAli;
    private String isShowWx;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getO_price() {
        return o_price;
    }

    public void setO_price(String o_price) {
        this.o_price = o_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIsShowAli() {
        return isShowAli;
    }

    public void setIsShowAli(String isShowAli) {
        this.isShowAli = isShowAli;
    }

    public String getIsShowWx() {
        return isShowWx;
    }

    public void setIsShowWx(String isShowWx) {
        this.isShowWx = isShowWx;
    }
}
