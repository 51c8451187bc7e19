// Stand-in for the CSJ ad SDK's ad loading (see TTAdSdk). Every request fills at once, on the main
// thread, with ads whose view is a plain placeholder labelled "广告" (ad); with TTAdSdk.fill false it
// answers no fill instead. A splash ad reports its show when its view is on screen and closes itself
// SPLASH_MILLIS later; a full-screen ad is a dialog that the user closes; a feed ad renders into its
// placeholder view.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.MediationManager;

import java.util.ArrayList;
import java.util.List;

class PlaceholderAdNative implements TTAdNative {
    static final long SPLASH_MILLIS = 3000;
    static final int NO_FILL = 20001;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    PlaceholderAdNative(Context context) {
        this.context = context;
    }

    /** The placeholder's look: white "广告 <placement>" centred on dark grey. */
    static <T extends TextView> T label(T view, String codeId) {
        view.setText("广告 " + codeId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        // The timeout argument is ignored, unlike the real SDK, which fails the load when no ad
        // arrives within that many milliseconds.
        main.post(() -> {
            if (!TTAdSdk.fill) {
                listener.onSplashLoadFail(new CSJAdError(NO_FILL, "no fill"));
                return;
            }
            SplashAd ad = new SplashAd(context, adSlot.codeId);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        main.post(() -> {
            if (!TTAdSdk.fill) {
                listener.onError(NO_FILL, "no fill");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // Gives exactly adCount ads, none when adCount is zero or negative, whereas the real
            // SDK can return fewer than requested.
            for (int i = 0; i < adSlot.adCount; i++) {
                ads.add(new ExpressAd(context, adSlot.codeId));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        main.post(() -> {
            if (!TTAdSdk.fill) {
                listener.onError(NO_FILL, "no fill");
                return;
            }
            FullScreenAd ad = new FullScreenAd(adSlot.codeId);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    static class SplashAd implements CSJSplashAd {
        private final MediationManager mediationManager = new MediationManager();
        private final TextView view;
        private SplashAdListener listener;
        private boolean shown;

        SplashAd(Context context, String codeId) {
            view = new TextView(context) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (!shown && listener != null) {
                        shown = true;
                        listener.onSplashAdShow(SplashAd.this);
                        main.postDelayed(() -> listener.onSplashAdClose(SplashAd.this, 1), SPLASH_MILLIS);
                    }
                }
            };
            label(view, codeId);
        }

        @Override
        public void setSplashAdListener(SplashAdListener listener) {
            this.listener = listener;
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public MediationManager getMediationManager() {
            return mediationManager;
        }
    }

    static class ExpressAd implements TTNativeExpressAd {
        private final TextView view;
        private ExpressAdInteractionListener listener;

        ExpressAd(Context context, String codeId) {
            view = new TextView(context) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (listener != null) {
                        listener.onAdShow(this, 1);
                    }
                }
            };
            label(view, codeId);
            view.setMinHeight((int) (120 * context.getResources().getDisplayMetrics().density));
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setVideoAdListener(ExpressVideoAdListener listener) {
        }

        @Override
        public void render() {
            main.post(() -> {
                if (listener != null) {
                    listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
                }
            });
        }

        @Override
        public View getExpressAdView() {
            return view;
        }
    }

    static class FullScreenAd implements TTFullScreenVideoAd {
        private final MediationManager mediationManager = new MediationManager();
        private final String codeId;
        private FullScreenVideoAdInteractionListener listener;

        FullScreenAd(String codeId) {
            this.codeId = codeId;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public MediationManager getMediationManager() {
            return mediationManager;
        }

        /** A full-screen dialog with the placeholder and a close button; it can be shown once. */
        @Override
        public void showFullScreenVideoAd(Activity activity) {
            mediationManager.destroy();
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.DKGRAY);
            layout.addView(label(new TextView(activity), codeId), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            Button close = new Button(activity);
            close.setText("关闭");
            // Closing only dismisses the dialog, so onVideoComplete, onSkippedVideo and
            // onAdVideoBarClick never fire, unlike the real ad, which reports its video finishing,
            // being skipped or its bar being clicked.
            close.setOnClickListener(v -> dialog.dismiss());
            layout.addView(close);
            dialog.setContentView(layout);
            dialog.setOnShowListener(d -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            });
            dialog.setOnDismissListener(d -> {
                if (listener != null) {
                    listener.onAdClose();
                }
            });
            dialog.show();
        }
    }
}
