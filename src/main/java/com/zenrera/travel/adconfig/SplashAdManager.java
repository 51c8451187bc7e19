/*
 * Decides whether a returning-to-foreground app should show a splash ad, then loads, renders and
 * chains up to two splash ads inside the supplied container. startHotOpenScreen checks review
 * mode, VIP status and an interval record stored in preferences. It then lengthens that interval
 * for next time and gates loadAd on the attribution and config switches. The render callback
 * passes the ad to showSplashAd, which places its view and, on the first display, preloads a
 * second ad. On close, the stored ad is shown, a new one is loaded or the container is cleared,
 * all tracked through the shared adCount, isAdShow and mCsjSplashAd.
 */
package com.zenrera.travel.adconfig;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.zenrera.travel.entity.AdConfigData2;
import com.zenrera.travel.entity.AdSplashData;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;

public class SplashAdManager {
    private static final String TAG = "SplashAdManager";
    public Context mcontext;
    public Activity mActivity;
    public TTAdNative adNativeLoader;
    public AdSlot adSlot;
    public FrameLayout mSplashContainer;
    private AdConfigData2 adConfig;
    private SharedPreferencesManager spm;
    private AdSplashData splashData;
    /**
     * Required gap in seconds between hot-open ads, read from the stored splash record and written
     * back grown or capped; it is compared as total_time*1000 against a millisecond difference.
     */
    private int total_time;
    private int splash_gap_time;
    /**
     * Ceiling for total_time, computed as splash_gap_time times the stored add count.
     */
    private int splash_time;
    public CSJSplashAd mCsjSplashAd;
    public boolean isInBackground = false;
    /**
     * Counts render callbacks, successful or failed, in the current ad chain: 1 means the first
     * ad, 2 the second. removeSplashAd resets it to 0, as does a second failed render while no ad
     * is showing.
     */
    private int adCount = 0;
    private boolean isAdShow = false;
    /**
     * Set at construction and again on every startHotOpenScreen call whose backCount is not 1; the
     * elapsed time derived from it is only logged.
     */
    private long LastPausedTime = System.currentTimeMillis();

    /**
     * spm must exist before initAdConfig runs, because initAdConfig reads the "HotOpen" ad config
     * through it.
     */
    public SplashAdManager(Context context,Activity activity, FrameLayout mSplashContainer){
        this.mcontext = context;
        this.mActivity = activity;
        this.mSplashContainer = mSplashContainer;
        spm = new SharedPreferencesManager(context);
        initAdConfig();
    }

    /**
     * Builds a slot for one preloaded splash sized to the screen in pixels, with a mediation
     * splash request attached. It then creates the loader from the manager returned by
     * TTAdManagerHolder.get() and caches the "HotOpen" config used by every later switch check.
     */
    public void initAdConfig(){
        adSlot = new AdSlot.Builder().setCodeId("YOUR_SPLASH_CODE_ID")
                .setImageAcceptedSize(ToolUtils.getScreenWidthInPx(mcontext), ToolUtils.getScreenHeightInPx(mcontext))
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setMediationAdSlot(
                        new MediationAdSlot.Builder().setMediationSplashRequestInfo(new MediationSplashRequestInfo("pangle", "YOUR_SPLASH_CODE_ID", "YOUR_PANGLE_APP_ID", "") {
                        })
                                .build()
                ).build();

        Log.i(TAG, "load CSJ_OPENSCREENID");
        adNativeLoader = TTAdManagerHolder.get().createAdNative(mcontext);
        adConfig = ToolUtils.getAdConfigForType(spm,"HotOpen");

    }

    /**
     * backCount 1 is treated as the return to foreground and may trigger an ad; any other value
     * only records the pause time. Nothing happens in review mode or for VIP users.
     */
    public void startHotOpenScreen(int backCount) {
        if(GlobalConstants.EXAMINE_STATUS)return;
        // Rebuilds the slot and loader if either is missing, so loadAd below has both.
        if(adSlot==null||adNativeLoader==null){
            initAdConfig();
        }
        System.out.println("isInBackground : "+GlobalConstants.isInBackground);
        if(!spm.getUserInfo().isVip()) {
            if(backCount==1) {
                GlobalConstants.isInBackground = false;
                long backTime = System.currentTimeMillis()-LastPausedTime;
                System.out.println("MainActivity backTime :"+backTime);
                splashData = spm.getAdSplash();
                total_time = splashData.getTotal_time();
                splash_gap_time = splashData.getSplash_gap_time();
                int splash_add_num = splashData.getSplash_add_num();
                splash_time = splash_gap_time*splash_add_num;
                long adDiffTime = total_time*1000;
                long diffTime = System.currentTimeMillis()-splashData.getTime();
                System.out.println("splash total_time : "+total_time);
                System.out.println("splashad_diff_time : "+adDiffTime);
                System.out.println("splash difftime : "+diffTime);
                // Example: total_time 30, gap 10 and add count 6 give splash_time 60; each shown
                // interval then moves total_time to 40, 50 and 60, and it stays at 60 from there
                // on. A stored total_time of 90 is cut straight to 60.
                if (diffTime >= adDiffTime) {
                    System.out.println("MainActivity Foreground App showad");
                    if(total_time<splash_time){
                        total_time = total_time+splash_gap_time;
                    }else{
                        total_time=splash_time;
                    }

                    // The new interval and timestamp are saved before any ad loads, so the next
                    // interval counts from now even if loading fails.
                    splashData.setTotal_time(total_time);
                    splashData.setTime(System.currentTimeMillis());
                    spm.saveAdSplash(splashData);

                    if(adNativeLoader==null){
                        initAdConfig();
                    }

                    // Attributed users are gated by the master switch, others by the unattribution
                    // switch. When the show count is 1, the global isHotOpenAd flag is cleared, so
                    // this path loads only while that flag is set.
                    if (spm.getIsAttribution()) {
                        if (adConfig.isMasterSwitch()) {
                            if (adConfig.getAdShowNum() == 1) {
                                if (GlobalConstants.isHotOpenAd) {
                                    GlobalConstants.isHotOpenAd = false;
                                    loadAd(0);
                                }

                            } else {
                                loadAd(0);
                            }
                        }
                    } else {
                        if (adConfig.isUnAttributionSwitch()) {
                            if (adConfig.getAdShowNum() == 1) {
                                if (GlobalConstants.isHotOpenAd) {
                                    GlobalConstants.isHotOpenAd = false;
                                    loadAd(0);
                                }
                            } else {
                                loadAd(0);
                            }
                        }
                    }
                }
            }else {
                LastPausedTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * value 0 shows the ad as soon as it renders; any other value only keeps it in mCsjSplashAd
     * for the close handler. The last argument, 3500, is the load timeout in milliseconds.
     */
    public void loadAd(int value) {
        adNativeLoader.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {


            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                System.out.println("Background onSplashLoadSuccess");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                System.out.println("Background onSplashLoadFail "+csjAdError.getCode()+" , "+csjAdError.getMsg());
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // Counted before the null check, so a null render still advances the chain
                // position.
                adCount++;
                if (csjSplashAd == null) {
                    return;
                }
                mCsjSplashAd = csjSplashAd;
                if (value == 0) {
                    showSplashAd(mCsjSplashAd);
                }
                System.out.println("Background onSplashRenderSuccess "+adCount);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // A first failed render retries once with loadAd(0). At the second failure the
                // count resets only when no ad is on screen, so a failed preload during a shown
                // first ad leaves adCount at 2.
                adCount++;
                if (adCount >= 2) {
                    if (!isAdShow) {
                        adCount = 0;
                    }

                } else {
                    loadAd(0);
                }
                System.out.println("Background onSplashRenderFail "+adCount);
            }
        }, 3500);
    }

    /**
     * Attaches the listener first and then swaps the ad view into the container. Detaching the
     * view from any earlier parent is needed, because Android rejects adding a view that already
     * has a parent.
     */
    public void showSplashAd(CSJSplashAd ad) {
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                // Clearing mCsjSplashAd here means a non-null value at close time can only be the
                // ad preloaded by loadAd(1).
                isAdShow = true;
                mCsjSplashAd = null;
                // The first display reports the event and preloads the second ad; the second
                // display reports the same event id with a "_2" suffix.
                if (adCount == 1) {
                    AdEventReporter.reportAdShow(adConfig.getEventId());
                    loadAd(1);
                }
                if (adCount == 2) {
                    AdEventReporter.reportAdShow(adConfig.getEventId() + "_2");
                }
                System.out.println("Background onSplashAdShow "+adCount);
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                isAdShow = false;
                if (adCount >= 2) {
                    if (mCsjSplashAd != null) {
                        if (spm.getIsAttribution()) {
                            if (adConfig.isAttributionAd2Status()) {
                                showSplashAd(mCsjSplashAd);
                            } else {
                                removeSplashAd();
                            }
                        } else {
                            if (adConfig.isUnAttributionAd2Status()) {
                                showSplashAd(mCsjSplashAd);
                            } else {
                                removeSplashAd();
                            }
                        }
                    } else {
                        removeSplashAd();
                    }
                } else {
                    if (mCsjSplashAd != null) {
                        if (spm.getIsAttribution()) {
                            if (adConfig.isAttributionAd2Status()) {
                                showSplashAd(mCsjSplashAd);
                            } else {
                                removeSplashAd();
                            }
                        } else {
                            if (adConfig.isUnAttributionAd2Status()) {
                                showSplashAd(mCsjSplashAd);
                            } else {
                                removeSplashAd();
                            }
                        }
                    } else {
                        if (spm.getIsAttribution()) {
                            if (adConfig.isAttributionAd2Status()) {
                                loadAd(0);
                            } else {
                                removeSplashAd();
                            }
                        } else {
                            if (adConfig.isUnAttributionAd2Status()) {
                                loadAd(0);
                            } else {
                                removeSplashAd();
                            }
                        }
                    }
                }
                System.out.println("Background onSplashAdClose "+adCount);
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            }

        });
        View csjView = ad.getSplashView();
        ToolUtils.removeFromParent(csjView);
        mSplashContainer.removeAllViews();
        mSplashContainer.addView(csjView);
    }

    /**
     * Resetting adCount lets the next chain start counting at 1 again.
     */
    private void removeSplashAd(){
        mSplashContainer.removeAllViews();
        adCount = 0;
    }

}
