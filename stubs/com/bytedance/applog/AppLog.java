// Stand-in for the attribution and event SDK (AppLog), which no registry serves: only the members the
// app calls. It records what it is given and sends nothing. init gives the device an id, derived from
// its Android id, and tells the data observers on the main thread, as the SDK does once it has one.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.bytedance.applog.alink.IALinkListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppLog {
    private static final List<IDataObserver> observers = new ArrayList<>();
    private static final List<String> events = new ArrayList<>();
    private static final Map<String, Object> headers = new HashMap<>();
    private static boolean started;
    private static String did = "";

    private AppLog() {
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void setALinkListener(IALinkListener listener) {
    }

    public static void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }

    public static void setHeaderInfo(String key, Object value) {
        headers.put(key, value);
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        started = true;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        did = String.valueOf(Math.abs((long) String.valueOf(androidId).hashCode()) + 1_000_000_000L);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IDataObserver observer : new ArrayList<>(observers)) {
                observer.onIdLoaded(did, "", "");
                observer.onRemoteIdGet(true, null, did, null, null, null, null);
            }
        });
    }

    public static boolean hasStarted() {
        return started;
    }

    public static String getDid() {
        return did;
    }

    public static void onEventV3(String event) {
        events.add(event);
    }
}
