/*
 * Loads and shows full-screen video ads through the ByteDance ad SDK, and can chain a second ad
 * after the first. loadAd requests an ad, and on success hands it to showAd; on failure it goes to
 * showSecondAd. showAd attaches the interaction callbacks, and when the ad closes it also goes to
 * showSecondAd. showSecondAd either starts a second load tagged as order 2 or, through
 * reloadAdTime, pushes back the time the next ad may appear. While an ad is playing, closeAdlayout
 * places a small dialog at the top of the screen, and the callbacks remove it when the ad is
 * closed or skipped. The single shared instance holds the loading flag, the preloaded ad and that
 * dialog across these calls.
 */
package com.zenrera.travel.adconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.zenrera.travel.R;
import com.zenrera.travel.activity.Membership2Activity;
import com.zenrera.travel.entity.AdConfigData2;
import com.zenrera.travel.entity.AdPopData;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class InterstitialAdManager {
    private static String TAG = "InterstitialAdManager";
    private static InterstitialAdManager instance;
    /**
     * Set while a load is in progress; together with mPreloadedAd it stops a second request from
     * starting before the first one finishes.
     */
    private boolean isLoading = false;
    public AdSlot adSlot;
    public TTAdNative mTTAdNative;
    public SharedPreferencesManager spm;
    public Context mContext;
    /**
     * Dialog shown on top of the playing ad; it is dismissed when the ad closes or is skipped, and
     * replaced each time closeAdlayout runs.
     */
    public AlertDialog closetAd;

    public com.bytedance.sdk.openadsdk.TTFullScreenVideoAd mPreloadedAd;

    public InterstitialAdManager(Context context) {
        mContext = context;
        spm = new SharedPreferencesManager(mContext);
        initConfig();
    }

    /**
     * Created lazily on first use, so the instance keeps the Context from that first caller for
     * the rest of its life.
     */
    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager(context);
        }
        return instance;
    }

    public void initConfig(){
        // The slot asks for one ad under a fixed code id, using the SDK's preload load type.
        adSlot = new AdSlot.Builder()
                .setCodeId("103406288")
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.PRELOAD).build();
        //创建TTAdNative对象
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
    }

    /**
     * The type value marks the ad's place in the chain: 1 for the first ad and 2 for the
     * follow-up. It is used in the reported event name and decides what showSecondAd does next.
     */
    public void loadAd(Activity context, AdConfigData2 adConfigData2,int type){
        // Returns early when the review flag is set and the user is not attributed, when the user
        // is a VIP, or when an ad is already loading or waiting to be shown.
        if(GlobalConstants.EXAMINE_STATUS && !spm.getIsAttribution()){return;}
        // 如果用户是 VIP，直接返回，不加载广告
        if (spm.getUserInfo().isVip()) {
            return;
        }
        if (isLoading || mPreloadedAd != null) {
            return;
        }
        isLoading = true;
        try {
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i(TAG, "load Ad failed: " + code + ", " + message);
                    isLoading = false;
                    // A failed load is treated like a closed ad, so a failed first ad can still
                    // lead to the second one or to the wait time being extended.
                    showSecondAd(context,type, adConfigData2);
                }
                @Override
                public void onFullScreenVideoAdLoad(com.bytedance.sdk.openadsdk.TTFullScreenVideoAd ad) {
                    isLoading = false;
                    if (ad == null) {
                        Log.i(TAG, "No ads returned");
                        return;
                    }
                    mPreloadedAd = ad;
                    showAd(context,adConfigData2,type);
                }
                @Override
                public void onFullScreenVideoCached() {
                    // ##### 注意：只缓存，不播放
                }

                @Override
                public void onFullScreenVideoCached(com.bytedance.sdk.openadsdk.TTFullScreenVideoAd ttNativeExpressAd) {
                    // ##### 注意：只缓存，不播放
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showAd(Activity activity, AdConfigData2 adConfigData2,int type) {
        if(GlobalConstants.EXAMINE_STATUS && !spm.getIsAttribution()){return;}
        // 如果用户是 VIP，直接返回，不显示广告
        if (spm.getUserInfo().isVip()) {
            return;
        }
        // Needs an ad already stored by a successful load; otherwise nothing is shown.
        if (mPreloadedAd == null) {
            return;
        }
        try {
            mPreloadedAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(adConfigData2 != null){
                                // The reported event is the config's event id plus the order, for
                                // example "<eventId>_1" for the first ad of the chain.
                                AdEventReporter.reportAdShow(adConfigData2.getEventId() + "_" + type);
                            }
                            closeAdlayout(activity);
                        }
                    });
                }

                @Override
                public void onAdVideoBarClick() {}

                @Override
                public void onAdClose() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(closetAd != null){
                                    closetAd.dismiss();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Closing an ad moves the chain on, either to a second load or to
                            // extending the wait time.
                            showSecondAd(activity,type, adConfigData2);
                        }
                    });
                }

                @Override
                public void onVideoComplete() {}

                @Override
                public void onSkippedVideo() {
                    try {
                        if(closetAd != null){
                            closetAd.dismiss();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // If the mediation layer is not ready, the ad is dropped, so the next loadAd call can
            // fetch a fresh one.
            if (mPreloadedAd.getMediationManager().isReady()) {
                mPreloadedAd.showFullScreenVideoAd(activity);
            } else {
                mPreloadedAd = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the loading state first so that loadAd's guard does not block the follow-up request.
     * With type 1, a second ad is loaded only when the second-ad switch for the user's attribution
     * group is on; otherwise the wait time is extended. Type 2 always extends the wait time, so a
     * chain has at most two ads. Any other type does neither.
     */
    private void showSecondAd(Activity activity,int type, AdConfigData2 adConfigData2) {
        isLoading = false;
        if(mPreloadedAd != null){
            mPreloadedAd = null;
        }
        try {
            if(type ==1){
                if(spm.getIsAttribution()){
                    if(adConfigData2.isAttributionAd2Status()){
                        loadAd(activity,adConfigData2,2);
                    }else {
                        reloadAdTime();
                    }
                }else {
                    if(adConfigData2.isUnAttributionAd2Status()){
                        loadAd(activity,adConfigData2,2);
                    }else {
                        reloadAdTime();
                    }
                }
            }else if(type == 2){
                reloadAdTime();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 动态累加下次展示广告的时间
     */
    public void reloadAdTime(){
        //缓存弹窗广告数据
        AdPopData adPopData = spm.getAdPop();
        // The times are in seconds, because ShowAdManager.isShowAd multiplies total_time by 1000.
        int total_time = adPopData.getTotal_time();
        int pop_gap_time = adPopData.getPop_gap_time();
        int pop_add_num = adPopData.getPop_add_num();
        // Each call raises the gap by pop_gap_time, up to pop_add_num steps. For example, with a
        // gap of 30 and 4 steps the cap is 120: a total of 60 becomes 90, and any total of 120 or
        // more is set to 120.
        int max_total_time = pop_add_num * pop_gap_time;
        if(total_time < max_total_time){
            //累加展示时间
            total_time += pop_gap_time;
        }else {
            total_time = max_total_time;
        }
        adPopData.setTotal_time(total_time);
        // Storing the current time starts the new wait from this moment.
        adPopData.setTime(System.currentTimeMillis());
        spm.saveAdPop(adPopData);
    }

    public void closeAdlayout(Activity context) {
        try {
            if(closetAd != null){
                closetAd.dismiss();
            }
            // Any dialog already showing is dismissed first, so only one is ever on screen. It
            // cannot be cancelled with back or an outside tap.
            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.TransparentDialog);
            // 绑定自定义视图
            LayoutInflater inflater = context.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.custom_fullscreen_video_layout, null);
            builder.setView(dialogView);
            // 创建和显示对话框
            closetAd = builder.create();
            closetAd.setCancelable(false);

            Button bt_close = dialogView.findViewById(R.id.bt_close);
            bt_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the button in this dialog opens Membership2Activity; it does not
                    // close the ad.
                    Intent intent = new Intent(context, Membership2Activity.class);
                    context.startActivity(intent);
                }
            });

            // With overlay permission granted, the dialog uses the application-overlay window type
            // so it can be drawn above other windows; without that permission it stays an ordinary
            // dialog window.
            if (Settings.canDrawOverlays(mContext)) {
                closetAd.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }

            // 显示对话框
            closetAd.show();
            Log.i(TAG,"Ad dialog show");
            Window window = closetAd.getWindow();
            if (window != null) {
                // Window attributes are changed after show(), and place the dialog 30dp below the
                // top edge with its content size.
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.TOP; // 设置Dialog在顶部
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
                layoutParams.y = margin;
                window.setAttributes(layoutParams);
                // Because the window is not focusable and not touch-modal, touches outside the
                // dialog go to the ad window underneath.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); // 避免影响其他窗口交互
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL); // 对话框外的触摸事件交给下层窗口
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
