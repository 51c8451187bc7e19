package com.zenrera.travel;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;


import com.zenrera.travel.activity.MainActivity;
import com.zenrera.travel.adconfig.InterstitialAdManager;
import com.zenrera.travel.activity.SplashActivity;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.TravelServer;

/**
 * Runs the app in Robolectric against the replacement server, which each test finds fresh. Looper
 * time runs ahead of the clock: each wait step moves it on by 100 ms while answers come in from the
 * server's threads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ScriptLog.class)
public abstract class AppTestSupport {
    protected static final TravelServer server;

    static {
        try {
            server = TravelServer.start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("travel.server", server.url());
    }

    /** Every script the app hands a WebView, in order; the host runs none of them. */
    @Implements(android.webkit.WebView.class)
    public static class ScriptLog extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    protected final Context context = RuntimeEnvironment.getApplication();
    protected SharedPreferencesManager spm;

    @Before
    public void resetAppAndServer() throws Exception {
        server.reset();
        ScriptLog.scripts.clear();
        spm = new SharedPreferencesManager(context);
        GlobalConstants.EXAMINE_STATUS = false;
        GlobalConstants.isInBackground = false;
        GlobalConstants.isHotOpenAd = true;
        GlobalConstants.isFirstShowAd = true;
        GlobalConstants.isZoomLowShowAD = true;
        GlobalConstants.isZoomMidShowAD = true;
        GlobalConstants.isZoomHighShowAD = true;
        GlobalConstants.isSearchShowAD = true;
        GlobalConstants.interstitialAdManager = null;
        com.bytedance.sdk.openadsdk.TTAdSdk.fill = true;
        // Each test is a new start of the app, so the interstitial manager starts over too.
        java.lang.reflect.Field interstitials = InterstitialAdManager.class.getDeclaredField("instance");
        interstitials.setAccessible(true);
        interstitials.set(null, null);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
    }

    /** Lets time pass: the main looper runs what falls due, and the server's answers arrive. */
    protected static void idle(long millis) {
        for (long done = 0; done < millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(5);
        }
    }

    /** Lets time pass until the condition holds; fails after 20 s of real time. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The lifecycle of the screen launched last, for moving it to the background and back. */
    protected static ActivityController<? extends Activity> launched;

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched = controller;
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(context, type));
    }

    /** The next screen the activity starts, waited for. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("a screen started from " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A first launch as the user makes it: the privacy dialog is agreed, and the start-up chain runs. */
    protected SplashActivity agreeOnFirstLaunch() {
        SplashActivity splash = launch(SplashActivity.class);
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeButton).performClick();
        return splash;
    }

    /** The app from its launcher screen to the home map, with the map page loaded. */
    protected MainActivity startApp() {
        SplashActivity splash = agreeOnFirstLaunch();
        ActivityController<? extends Activity> splashLife = launched;
        MainActivity activity = launch(MainActivity.class, nextStarted(splash));
        splashLife.pause().stop().destroy();
        finishPage(activity);
        return activity;
    }

    protected static ShadowWebView web(Activity activity) {
        com.tencent.smtt.sdk.WebView webView = activity.findViewById(R.id.webView);
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    /** The WebView engine reports the page as loaded, as it does once the local page is in. */
    protected static void finishPage(Activity activity) {
        ShadowWebView web = web(activity);
        com.tencent.smtt.sdk.WebView webView = activity.findViewById(R.id.webView);
        web.getWebViewClient().onPageFinished((android.webkit.WebView) webView.getView(), web.getLastLoadedUrl());
        idle(300);
    }

    /** A call from the page's script into one of the bridge objects the activity registered. */
    protected static void callPage(Activity activity, String bridge, String method, Object... args) throws Exception {
        Object target = web(activity).getJavascriptInterface(bridge);
        assertNotNull(bridge + " bridge", target);
        for (Method candidate : target.getClass().getDeclaredMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                candidate.setAccessible(true);
                candidate.invoke(target, args);
                idle(300);
                return;
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    /** The scripts handed to the pages since the test began that start with the given call. */
    protected static List<String> scripts(String call) {
        List<String> found = new ArrayList<>();
        for (String script : ScriptLog.scripts) {
            if (script.startsWith(call)) {
                found.add(script);
            }
        }
        return found;
    }

    /** A tap on the list entry at a position, once the list has laid it out. */
    protected static void clickItem(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        idle(200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    protected static String lastToast() {
        idle(100);
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    protected static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static int items(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * WeChat's answer to a request, as the WeChat app sends it: it starts the app's entry screen with
     * the answer and a checksum the WeChat SDK verifies.
     */
    protected <T extends Activity> T answerFromWeChat(Class<T> entry, com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        android.os.Bundle answer = new android.os.Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=" + GlobalConstants.WX_APP_ID;
        int sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent(context, entry).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"));
        T activity = launch(entry, intent);
        idle(300);
        return activity;
    }

    /** The distribution channel this build of the app says it comes from. */
    protected void setChannel(String channel) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    /** A WeChat app on the device, at an open-SDK level that takes every request the app sends. */
    protected void installWeChat() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new android.os.Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x2A000000);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntryActivity");
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        shadowOf(context.getPackageManager()).installPackage(weChat);
    }

    /** The user as the server keeps them, for the test-only change of paying for a membership. */
    protected void makeServerUserVip() {
        server.user(spm.getStringToken()).addProperty("vipDeadline", System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
    }
}
