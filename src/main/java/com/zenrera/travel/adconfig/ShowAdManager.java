/*
 * Decides when a full-screen interstitial may be shown, then hands it to InterstitialAdManager.
 * showInterstitialAD checks the review flag, the on/off switch for the user's attribution group
 * and an optional once-only flag. showFullScreenAd then checks the time gap through isShowAd,
 * starts the ad SDK if it is not ready, and begins a chain of type 1. isShowAd reads the stored
 * AdPopData that InterstitialAdManager.reloadAdTime writes, so the two classes share that saved
 * gap and timestamp.
 */
package com.zenrera.travel.adconfig;

import android.app.Activity;
import android.content.Context;

import com.zenrera.travel.entity.AdConfigData2;
import com.zenrera.travel.entity.AdPopData;
import com.zenrera.travel.utils.GenericStaticVariableModifier;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.zenrera.travel.utils.VariableWrapper;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class ShowAdManager {
    public static void showFullScreenAd(Context context,Activity activity,AdConfigData2 adConfigData2,SharedPreferencesManager spm){
        //判断是否达到展示广告的间隔时间
        if (!isShowAd(spm)) {
            return;
        }
        // If the SDK is not ready, it is started here before the load, and a version-tagged error
        // event is recorded so these late starts can be counted.
        if(!TTAdSdk.isSdkReady()){
            TTAdManagerHolder.init(context);
            TTAdManagerHolder.start(context);
            TTAdManagerHolder.initBaiduSDK(context);
            AdEventReporter.reportAdShow("TravelMap_ad_Interstitial_err_"+ ToolUtils.getVersionName(context));
        }
        GlobalConstants.interstitialAdManager = InterstitialAdManager.getInstance(context);
        GlobalConstants.interstitialAdManager.loadAd(activity,adConfigData2,1);
    }

    /**
     * Returns true whenever the switch for the user's group is on, even if no ad appears because
     * of the once-only flag or the time gap. Returns false when under review or when the switch is
     * off.
     */
    public static boolean showInterstitialAD(SharedPreferencesManager spm,Context context,Activity activity,String adConfigName,VariableWrapper<Boolean> variableWrapper,String fieldName){
        //审核中
        if(GlobalConstants.EXAMINE_STATUS) return false;
        AdConfigData2 adConfigData2 = ToolUtils.getAdConfigForType(spm, adConfigName);
        if (spm.getIsAttribution()) {//归因用户
            if (adConfigData2.isMasterSwitch()) {
                // When adShowNum is 1, the ad shows only while the passed flag is true. Before
                // showing, the GlobalConstants field named fieldName is handed to
                // GenericStaticVariableModifier, so that field and the wrapper must refer to the
                // same flag.
                if (adConfigData2.getAdShowNum() == 1) {
                    System.out.println(fieldName+" Value() : "+variableWrapper.getValue());
                    if (variableWrapper.getValue()) {
                        try {
                            GenericStaticVariableModifier.modifyStaticVariable(GlobalConstants.class, fieldName);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        showFullScreenAd(context,activity,adConfigData2,spm);
                    }
                } else {
                    showFullScreenAd(context,activity,adConfigData2,spm);
                }
                return true;
            }
        } else {//自然流用户
            // Non-attributed users go through the same steps, but are gated by the separate
            // un-attribution switch.
            if(adConfigData2.isUnAttributionSwitch()) {
                if (adConfigData2.getAdShowNum() == 1) {
                    System.out.println("boolean Value() : "+variableWrapper.getValue());
                    if (variableWrapper.getValue()) {
                        try {
                            GenericStaticVariableModifier.modifyStaticVariable(GlobalConstants.class, fieldName);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        showFullScreenAd(context,activity,adConfigData2,spm);
                    }
                } else {
                    showFullScreenAd(context,activity,adConfigData2, spm);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true once at least total_time seconds have passed since the stored time. For
     * example, with a total of 90 the gap is 90000 ms, so a timestamp saved 60000 ms ago returns
     * false.
     */
    public static boolean isShowAd(SharedPreferencesManager spm) {
        //缓存弹窗广告数据
        AdPopData adPopData = spm.getAdPop();
        long ad_diff_time = adPopData.getTotal_time() * 1000;
        long difftime = System.currentTimeMillis() - adPopData.getTime();
        System.out.println("isShowAd ad_diff_time : "+ad_diff_time);
        System.out.println("isShowAd difftime : "+difftime);
        if(difftime >= ad_diff_time){
            System.out.println("isShowAd Time is up");
            // When the time is up, the same total is kept and the timestamp is reset to now, so
            // the next ad has to wait a full gap again even if no ad is actually shown.
            adPopData.setTotal_time(adPopData.getTotal_time());
            adPopData.setTime(System.currentTimeMillis());
            spm.saveAdPop(adPopData);
            return true;
        }else {
            System.out.println("isShowAd Time is not up yet");
            return false;
        }
    }
}
