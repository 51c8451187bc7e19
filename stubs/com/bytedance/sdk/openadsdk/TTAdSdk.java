// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: only the members the app calls.
// init and start succeed; ads load from PlaceholderAdNative and show a plain placeholder view, or,
// with fill set to false, answer no fill as when no ad is available.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();
    private static TTAdConfig config;
    private static boolean ready;
    /** Whether ad requests fill; false answers every request with no fill (error 20001). */
    public static boolean fill = true;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    public static boolean isSdkReady() {
        return ready;
    }

    /** Answers on the main thread: success once init has run, otherwise fail. */
    public static void start(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config == null) {
                callback.fail(4000, "init first");
            } else {
                ready = true;
                callback.success();
            }
        });
    }
}
