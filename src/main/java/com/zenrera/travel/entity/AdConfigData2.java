/*
 * Holds one ad rule: a type string, a show count, an event id and six booleans. Two of the
 * booleans are master switches, and four are per-ad status flags split between attributed and
 * unattributed users. The class only stores these values and no method combines the switches, so
 * any rule that a master switch overrides a status flag must be applied by the code that reads
 * them.
 */
package com.zenrera.travel.entity;

/**
 * A new instance starts with adShowNum at 0, both strings null and every flag false, so a rule
 * nobody has filled in reads as all switches off.
 */
public class AdConfigData2 {

    private String adType;
    private int adShowNum;
    private String eventId; // 事件ID

    private boolean masterSwitch; // 事件广告状态总开关
    private boolean unAttributionSwitch; // 未归因用户总开关

    private boolean attributionAd1Status; // 是否显示广告AB
    private boolean attributionAd2Status; // 是否显示广告A2B2
    private boolean unAttributionAd1Status; // 显示未归因用户广告AB
    private boolean unAttributionAd2Status; // 显示未归因用户广告A2B2

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public int getAdShowNum() {
        return adShowNum;
    }

    public void setAdShowNum(int adShowNum) {
        this.adShowNum = adShowNum;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }


    /**
     * Boolean getters use the is prefix, which is the JavaBeans form for a boolean property, while
     * the setters keep the plain set prefix.
     */
    public boolean isMasterSwitch() {
        return masterSwitch;
    }

    public void setMasterSwitch(boolean masterSwitch) {
        this.masterSwitch = masterSwitch;
    }

    public boolean isUnAttributionSwitch() {
        return unAttributionSwitch;
    }

    public void setUnAttributionSwitch(boolean unAttributionSwitch) {
        this.unAttributionSwitch = unAttributionSwitch;
    }

    public boolean isAttributionAd1Status() {
        return attributionAd1Status;
    }

    public void setAttributionAd1Status(boolean attributionAd1Status) {
        this.attributionAd1Status = attributionAd1Status;
    }

    public boolean isAttributionAd2Status() {
        return attributionAd2Status;
    }

    public void setAttributionAd2Status(boolean attributionAd2Status) {
        this.attributionAd2Status = attributionAd2Status;
    }

    public boolean isUnAttributionAd1Status() {
        return unAttributionAd1Status;
    }

    public void setUnAttributionAd1Status(boolean unAttributionAd1Status) {
        this.unAttributionAd1Status = unAttributionAd1Status;
    }

    public boolean isUnAttributionAd2Status() {
        return unAttributionAd2Status;
    }

    public void setUnAttributionAd2Status(boolean unAttributionAd2Status) {
        this.unAttributionAd2Status = unAttributionAd2Status;
    }
}
