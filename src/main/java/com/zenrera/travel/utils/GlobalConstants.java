/*
 * Holds app-wide settings in one place. Final strings give server and image addresses, ad slot and
 * app ids, and page and asset locations. Public static fields let any class read and overwrite
 * shared state such as counters, one-off flags, a deadline and an InterstitialAdManager. The
 * mutable fields keep their values only while the process lives; a new process starts again from
 * the values written here.
 */
package com.zenrera.travel.utils;

import com.zenrera.travel.adconfig.InterstitialAdManager;

public class GlobalConstants {

    public static final String BASE_URL = "https://api.sample-travel.example";
    public static final String BASE_URL2 = "https://api.sample-travel.example";
    /**
     * These start false and change only when other code assigns them; nothing here resets them.
     */
    public static boolean isRefreshGeograpData=false;
    public static boolean isInBackground=false;

    /**
     * Static final strings set from literals are compile-time constants. Java copies them into
     * each class that reads them, so changing one means recompiling those classes too.
     */
    public static final String CSJ_APPID = "YOUR_CSJ_APP_ID"; //穿山甲id
    public static final String CSJ_APPNAME = "旅行地图";
    public static final String CSJ_OPENSCREENID = "YOUR_CSJ_OPENSCREEN_ID";//开屏
    public static final String CSJ_HALFSCREENID = "YOUR_CSJ_HALFSCREEN_ID";//半屏id
    public static final String CSJ_INFO_HORIZONTAL = "YOUR_CSJ_INFO_HORIZONTAL_ID";//融合信息流（横图）
    public static final String CSJ_INFO_VERTICAL = "YOUR_CSJ_INFO_VERTICAL_ID";//融合信息流（竖图）
    public static final String CSJ_INFO_VERTICAL2 = "YOUR_CSJ_INFO_VERTICAL2_ID";//融合信息流（插屏）

    public static final String BAIDU_APPID = "YOUR_BAIDU_APP_ID"; //百度id
    public static final String ADSPARK_APPID = "YOUR_ADSPARK_APP_ID"; //adspark id
    //高德
    public static final String GAODE_LBSKEY = "YOUR_LBS_KEY";

    public static boolean HALFSCREEN_SHOW_FIRST = false;
    public static int CHANGE_COUNT= 0;
    public static int VIDEO_COUNT = 0;
    public static boolean GLOBE_HOT_NEW = true;
    public static boolean EXAMINE_STATUS = false;
    public static int UNPAY_ORDER_SHOW=0;
    public static int ISHOW_SIGNIN=0;//是否要显示签到图标
    /**
     * The three gaps are fixed long literals; unlike the flags around them, they cannot be changed
     * while the app runs.
     */
    public static final long CHANGE_MARKER_AD_DIFF_TIME = 15000;
    public static final long SEARCH_RESULT_AD_DIFF_TIME = 120000;
    public static final long AD_DIFF_TIME = 30000;

    /**
     * Computed once, when the class is initialized. 24*60*60*1000 = 86,400,000 still fits in an
     * int before it is added to the long clock value. The deadline is therefore one day after
     * first use in this process, and it moves forward again with each new process.
     */
    public static long DISCOUNT_TIME=System.currentTimeMillis()+24*60*60*1000;

    public static boolean isLoadVRScenicAD=true;

    // 图片服务器地址
    public static final String IMAGE_URL = "https://static.sample-travel.example/prod/";
    /**
     * Each image base ends in a slash, so appending a bare file name gives a full address.
     */
    public static final String IMAGE_URL2 = "https://static.sample-travel.example/prod/xymap/country/";
    public static final String IMAGE_URL3 = "https://static.sample-travel.example/prod/xymap/china/";
    public static final String IMAGE_URL4 = "https://static.sample-travel.example/prod/xymap/vr2/";
    public static final String IMAGE_URL5 = "https://api.sample-travel.example/prod/travelmap/thumb/";
    public static final String IMAGE_URL6 = "https://api.sample-travel.example/prod/travelmap/avatar/";

    /*
     * 小程序上的AppId
     * */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /*
     * 企业微信ID
     * */
    public static final String WX_CORP_ID = "YOUR_WX_CORP_ID";
    /*
     * 微信客服url：群客服
     * */
    public static final String WX_KEFU_URL = "https://work.weixin.qq.com/kfid/YOUR_KFID";
    public static final String privacy_url = "https://static.sample-travel.example/prod/travelmap/privacy.html";
    public static final String user_agreement_url = "https://static.sample-travel.example/prod/travelmap/user_agreement.html";
    public static final String vip_agreement_url = "https://static.sample-travel.example/prod/travelmap/vip_agreement.html";

    public static final String globe_url = "https://globe.sample-travel.example/GlGlobe/";
    /**
     * The android_asset path names files packed in the app's assets folder, which a WebView can
     * load without a network.
     */
    public static final String tdt_url = "file:///android_asset/TravelMap2.html";
    public static final String tdt_url2 = "file:///android_asset/TravelMap3.html";
    public static final int SDK_PAY_FLAG = 1;

    public static boolean isReloadAdConfig=false;
    public static boolean isFirstShowAd=true;
    /**
     * Null until some code assigns it; because the field is static, the manager it points to
     * outlives any single screen.
     */
    public static InterstitialAdManager interstitialAdManager;

    /**
     * Every per-screen ad flag starts true, and code that clears one changes it for all readers
     * for the rest of the process.
     */
    public static boolean isMakerShowAD = true;
    public static boolean isLayerShowAD = true;
    public static boolean isDistanceShowAD = true;
    public static boolean isAreaShowAD = true;

    public static boolean isZoomLowShowAD = true;
    public static boolean isZoomMidShowAD = true;
    public static boolean isZoomHighShowAD = true;

    public static boolean isZoomLowShowAD2 = true;
    public static boolean isZoomMidShowAD2 = true;
    public static boolean isZoomHighShowAD2 = true;

    public static boolean isPlanShowAD = true;
    public static boolean isHomeSearchShowAD = true;
    public static boolean isCenterMakerShowAD = true;
    public static boolean isSearchShowAD = true;
    public static boolean isCountryInfoShowAD = true;
    public static boolean isCountrySearchShowAD = true;

    public static boolean isCountryPicZoomShowAD = true;
    public static boolean isGeographyPicZoomShowAD = true;
    public static boolean isGeographyDetailShowAD = true;
    public static boolean isHotOpenAd = true;
    public static boolean isPanoramaShowAd = true;
    public static boolean isMapShowAD = true;
    public static boolean isCountryShowAD = true;
    public static boolean isGeographyShowAD = true;
    public static boolean isSettingShowAD = true;
    public static boolean isVRScenicShowAD = true;
    public static boolean isVRScenicDetailShowAD = true;
}
