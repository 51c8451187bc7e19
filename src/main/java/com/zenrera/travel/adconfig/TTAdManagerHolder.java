/*
 * A static holder that initializes and starts the ad SDK once per process and hands out its ad
 * manager. init chooses between two configs by the review flag. The review config adds a custom
 * controller that blocks Android ID access and otherwise returns the defaults. start does nothing
 * until init has run, and it returns early once started unless the fail callback has cleared the
 * flag. initBaiduSDK sets up the Baidu ad SDK separately and uses none of these flags.
 */
package com.zenrera.travel.adconfig;

import android.content.Context;
import android.util.Log;

import com.zenrera.travel.utils.GlobalConstants;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 可以用一个单例来保存TTAdManager实例，在需要初始化sdk的时候调用
 */
public class TTAdManagerHolder {
    /**
     * sInit is set only after TTAdSdk.init returns; sStart is set when start is requested and
     * cleared by the fail callback.
     */
    private static boolean sInit;
    private static boolean sStart;
    private static final Object lock = new Object();
    private static boolean isSdkInitialized = false;

    private static final String TAG = "TTAdManagerHolder";
    public static void init(Context context) {
        doInit(context);
    }


    /**
     * Returns the SDK's manager directly, without checking sInit.
     */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }


    /**
     * A repeat call only logs and returns, so the config chosen on the first call stays in effect.
     */
    private static void doInit(Context context) {
        if (sInit) {
            Log.i(TAG,"您已经初始化过了");
            return;
        }
        // Review mode selects buildConfig2, whose only difference from buildConfig is the custom
        // controller.
        if(GlobalConstants.EXAMINE_STATUS){
            TTAdSdk.init(context, buildConfig2(context));
        }else{
            TTAdSdk.init(context, buildConfig(context));
        }
        // The version is read after init only for the success log line.
        String sdkVersion = TTAdSdk.getAdManager().getSDKVersion();
        sInit = true;
        Log.i(TAG,sdkVersion+" 初始化成功");
    }

    /**
     * Calls made before init only log and return; calls made once sStart is set return silently.
     */
    public static void start(Context context) {
        if (!sInit) {
            Log.i(TAG,"还没初始化SDK，请先进行初始化");
            return;
        }
        if (sStart) {
            return;
        }

        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.i(TAG, "success: " + TTAdSdk.isSdkReady());
            }
            @Override
            public void fail(int code, String msg) {
                // Clearing the flag on failure lets a later start call try again.
                sStart = false;
                Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
            }
        });

        // Set right after the request is handed off, so start calls made while the result is
        // pending return early.
        sStart = true;
    }


    /**
     * App id and name, debug off, mediation on, with no custom controller.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .appName("旅行地图")
                .debug(false)
                .useMediation(true)
                .build();
    }

    private static TTAdConfig buildConfig2(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .appName("旅行地图")
                .debug(false)
                .useMediation(true)
                .customController(getTTCustomController())
                .build();
    }

    /**
     * Fills segment info with fixed literal values, plus a two-entry custom map.
     */
    private static MediationConfigUserInfoForSegment getUserInfoForSegment() {
        MediationConfigUserInfoForSegment userInfo = new MediationConfigUserInfoForSegment();
        userInfo.setUserId("msdk-demo");
        userInfo.setGender("male");
        userInfo.setChannel("msdk-channel");
        userInfo.setSubChannel("msdk-sub-channel");
        userInfo.setAge(999);
        userInfo.setUserValueGroup("msdk-demo-user-value-group");

        Map<String, String> customInfos = new HashMap<>();
        customInfos.put("aaaa", "test111");
        customInfos.put("bbbb", "test222");
        userInfo.setCustomInfos(customInfos);
        return userInfo;
    }

    /**
     * Every override here returns the superclass default except isCanUseAndroidId, which returns
     * false.
     */
    private static TTCustomController getTTCustomController() {
        return new TTCustomController() {

            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                //屏蔽穿山甲SDK以及其聚合的广告SDK的开关
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }

            @Override
            public boolean isCanUseAndroidId(){
                //该功能是限制穿山甲SDK获取AndroidID，设置为false时，SDK不会获取AndroidID
                return false;
            }

        };
    }

    /**
     * Each call builds and initializes a fresh config, since no init flag guards it; the init
     * listener reports the outcome only through log lines.
     */
    public static void initBaiduSDK(Context context){
        // 创建百度广告SDK配置
        BDAdConfig baiduConfig = new BDAdConfig.Builder()
                .setAppName("旅行地图")
                .setAppsid("YOUR_BAIDU_APP_SID") // sdk id
                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                    @Override
                    public void success() {
                        // 百度SDK初始化成功
                        Log.i("MobadsApplication", "SDK初始化成功");
                    }

                    @Override
                    public void fail() {
                        // 百度SDK初始化失败
                        Log.e("MobadsApplication", "SDK初始化失败");
                    }
                }) // 可选参数，监听百度mobads sdk初始化成功与否
                .setDialogParams(new BDDialogParams.Builder()
                        .setDlDialogType(0) // 设置下载弹窗的类型，区分默认和自定义
                        .setDlDialogAnimStyle(0) // 更改弹窗的动画样式
                        .build())
                .setWXAppid("YOUR_WECHAT_APP_ID") // 在此处设置微信APP_ID（选填）
                .setDebug(false) // 设置sdk 的模式
                .build(context);
        baiduConfig.init();

    }
}
