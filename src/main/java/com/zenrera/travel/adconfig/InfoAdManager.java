/*
 * loadInfoAd asks the ad SDK for one express ad sized from the screen width, then renders it. Only
 * when rendering succeeds does it put the ad's view into the container in place of whatever was
 * there. A failed load empties the container, while a failed render only logs and leaves the old
 * content. mTTAd keeps the latest loaded ad, and a new call replaces it.
 */
package com.zenrera.travel.adconfig;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.zenrera.travel.utils.ToolUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Shows one feed (information-flow) ad in a container of the screen. The callers decide whether an
 * ad may be shown at all (audit mode, VIP and the placement's switches).
 */
public class InfoAdManager {
    private static final String TAG = "InfoAdManager";
    private final Context mContext;
    private final FrameLayout mExpressContainer;
    private TTNativeExpressAd mTTAd;

    public InfoAdManager(Context context, FrameLayout expressContainer) {
        this.mContext = context;
        this.mExpressContainer = expressContainer;
    }

    /**
     * type 0 asks for a landscape ad as wide as the screen, with the height the ad needs; any other
     * value asks for a portrait one.
     */
    public void loadInfoAd(String codeId, int type) {
        float width = ToolUtils.getScreenWidthInDp(mContext);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, type == 0 ? 0 : width * 4 / 3)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mContext);
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "load info ad failed: " + code + ", " + message);
                // The container is emptied so no earlier ad stays after a failed load.
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is ignored and leaves the container as it was.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.i(TAG, "render info ad failed: " + code + ", " + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The rendered view is first detached from any earlier parent, because
                        // addView throws when a view already has one. The container is then
                        // emptied so it holds only this ad.
                        ToolUtils.removeFromParent(view);
                        mExpressContainer.removeAllViews();
                        mExpressContainer.addView(view);
                    }
                });
                mTTAd.render();
            }
        });
    }
}
