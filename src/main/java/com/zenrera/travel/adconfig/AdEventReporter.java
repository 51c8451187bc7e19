/*
 * Sends ad lifecycle events to the ByteDance AppLog analytics SDK. Each method passes one fixed
 * event name to AppLog.onEventV3, with no extra parameters. There are two sets of events, one for
 * general ads and one for splash ads. The exception is the reportAdShow overload that takes a
 * String: it sends whatever name the caller builds, such as the config event id joined to the ad
 * order that InterstitialAdManager uses.
 */
package com.zenrera.travel.adconfig;

import com.bytedance.applog.AppLog;

public class AdEventReporter {
    /**
     * These constants are the exact event names that appear in the analytics backend, so renaming
     * one splits its data from earlier reports.
     */
    private static final String AD_SHOW = "ad_show";
    private static final String AD_CLICK = "ad_click";
    private static final String AD_CLOSE = "ad_close";
    private static final String AD_RENDER_SUCCESS = "ad_render_success";
    private static final String AD_RENDER_FAIL = "ad_render_fail";
    private static final String SPLASH_AD_LOAD_SUCCESS = "splash_ad_load_success";
    private static final String SPLASH_AD_LOAD_FAIL = "splash_ad_load_fail";
    private static final String SPLASH_AD_SHOW = "splash_ad_show";
    private static final String SPLASH_AD_CLICK = "splash_ad_click";
    private static final String SPLASH_AD_CLOSE = "splash_ad_close";
    private static final String SPLASH_AD_RENDER_SUCCESS = "splash_ad_render_success";
    private static final String SPLASH_AD_RENDER_FAIL = "splash_ad_render_fail";
    private static final String AD_LOAD_FAIL = "ad_load_fail";
    private static final String AD_LOAD_SUCCESS = "ad_load_success";

    public static void reportAdLoadSuccess() {
        AppLog.onEventV3(AD_LOAD_SUCCESS);
    }

    public static void reportAdLoadFail() {
        AppLog.onEventV3(AD_LOAD_FAIL);
    }

    /**
     * Unlike the other methods, this sends the given string as the event name, so callers can
     * build names such as "<eventId>_1" or an error tag that carries the app version.
     */
    public static void reportAdShow(String eventId) {
        AppLog.onEventV3(eventId);
    }

    public static void reportAdShow() {
        AppLog.onEventV3(AD_SHOW);
    }
    public static void reportAdClick() {
        AppLog.onEventV3(AD_CLICK);
    }
    public static void reportAdClose() {
        AppLog.onEventV3(AD_CLOSE);
    }
    public static void reportAdRenderSuccess() {
        AppLog.onEventV3(AD_RENDER_SUCCESS);
    }
    public static void reportAdRenderFail() {
        AppLog.onEventV3(AD_RENDER_FAIL);
    }

    /**
     * The splash methods mirror the general ones but use a separate set of event names.
     */
    public static void reportSplashAdLoadSuccess() {
        AppLog.onEventV3(SPLASH_AD_LOAD_SUCCESS);
    }
    public static void reportSplashAdLoadFail() {
        AppLog.onEventV3(SPLASH_AD_LOAD_FAIL);
    }
    public static void reportSplashAdShow() {
        AppLog.onEventV3(SPLASH_AD_SHOW);
    }

    public static void reportSplashAdClick() {
        AppLog.onEventV3(SPLASH_AD_CLICK);
    }

    public static void reportSplashAdClose() {
        AppLog.onEventV3(SPLASH_AD_CLOSE);
    }

    public static void reportSplashAdRenderSuccess() {
        AppLog.onEventV3(SPLASH_AD_RENDER_SUCCESS);
    }

    public static void reportSplashAdRenderFail() {
        AppLog.onEventV3(SPLASH_AD_RENDER_FAIL);
    }
}
