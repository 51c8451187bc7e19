/*
 * Drives the splash screen's first-launch privacy dialog and the start-up chain that follows it
 * into MainActivity, against the test server. Tests that preset privacy_shown in app_prefs reach
 * the chain without answering the dialog. The chain's results are read from spm and
 * GlobalConstants. The channel and any server outages are arranged before the splash screen is
 * launched.
 */
package com.zenrera.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrera.travel.activity.MainActivity;
import com.zenrera.travel.activity.SplashActivity;
import com.zenrera.travel.activity.WebViewActivity;
import com.zenrera.travel.entity.AdConfigData2;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.ToolUtils;

import org.junit.Test;

public class StartupTest extends AppTestSupport {

    @Test
    public void declinedPrivacyEndsTheApp() {
        SplashActivity splash = launch(SplashActivity.class);
        // The dialog is looked up after a short idle. Cancelling it must finish the splash screen
        // and start no other screen.
        idle(100);
        lastDialog().findViewById(R.id.cancelButton).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(lastDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void privacyLinksOpenTheirPages() {
        SplashActivity splash = launch(SplashActivity.class);
        idle(100);
        TextView text = lastDialog().findViewById(R.id.txtContent);
        Spanned spanned = (Spanned) text.getText();
        // Exactly two links are expected, and each must open WebViewActivity with the link's own
        // text as its title and an https address.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(text);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            String title = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
            assertEquals(title, page.getStringExtra("title"));
            assertTrue(page.getStringExtra("url").startsWith("https://"));
        }
    }

    @Test
    public void agreeingRunsTheStartUpChainIntoTheMap() {
        SplashActivity splash = agreeOnFirstLaunch();
        FrameLayout adContainer = splash.findViewById(R.id.fl_container);
        // Waits for the splash ad to be placed before taking the started intent.
        waitFor("the splash ad", () -> adContainer.getChildCount() > 0);
        Intent main = nextStarted(splash);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Agreeing must store privacy_shown and leave the audit flag off. It must also load the
        // server's user for the stored token and cache four VR points and the ad config, with the
        // user not a VIP.
        assertTrue(context.getSharedPreferences("app_prefs", 0).getBoolean("privacy_shown", false));
        assertFalse(GlobalConstants.EXAMINE_STATUS);
        assertEquals(server.user(spm.getStringToken()).get("userId").getAsString(), spm.getUserInfo().getId());
        assertEquals(4, spm.getVrList().size());
        assertEquals(1, spm.getAdConfig().getQuick_start());
        assertTrue(ToolUtils.getAdConfigForType(spm, "Splash").isUnAttributionSwitch());
        assertFalse(spm.getUserInfo().isVip());
    }

    @Test
    public void auditBuildReportsItsDeviceAndSkipsTheSplashAd() {
        // On this channel the audit flag must be set and no splash ad added. The device must also
        // be reported, which is checked through the server's status lookup.
        setChannel("vivo");
        SplashActivity splash = agreeOnFirstLaunch();
        Intent main = nextStarted(splash);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(GlobalConstants.EXAMINE_STATUS);
        assertEquals(0, ((FrameLayout) splash.findViewById(R.id.fl_container)).getChildCount());
        waitFor("the device to be reported", () -> "1".equals(deviceStatus()));
    }

    @Test
    public void staleTokenIsRefusedAndTheChainStillReachesTheMap() {
        // A token the server does not know must still reach MainActivity and be replaced by one
        // the server knows. The plan list stays empty until the map screen itself fetches the four
        // plans.
        context.getSharedPreferences("app_prefs", 0).edit().putBoolean("privacy_shown", true).apply();
        spm.saveStringToken("token-of-an-earlier-server");
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(spm.getPlanList().isEmpty());
        assertEquals(server.user(spm.getStringToken()).get("userId").getAsString(), spm.getUserInfo().getId());

        MainActivity main = launch(MainActivity.class, new Intent(context, MainActivity.class));
        finishPage(main);
        waitFor("the plans fetched by the map", () -> spm.getPlanList().size() == 4);
        assertTrue(scripts("populate(").get(0).contains("北京三日游"));
    }

    @Test
    public void failedStartUpRequestsStillLetTheAppIn() throws Exception {
        context.getSharedPreferences("app_prefs", 0).edit().putBoolean("privacy_shown", true).apply();
        // Each row is one outage case. server.reset() clears the previous case before this row's
        // paths are taken down, and the joined paths name the case in the assertion message.
        String[][] outages = {
                {"/travelMap/versionInfo/getVersionInfo", "/travelMap/travelMap/travelPlan", "/travelMap/travelMap/getVrInfo"},
                {"/travelMap/mine/login/tourist"},
                {"/travelMap/mine/mine"}};
        for (String[] down : outages) {
            server.reset();
            for (String path : down) {
                server.down(path);
            }
            SplashActivity splash = launch(SplashActivity.class);
            assertEquals(String.join(" ", down), MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        }
    }

    /** What the status lookup answers for this device now. */
    private String deviceStatus() {
        // Queries the test server directly with this device's Android id and returns data.type
        // from the JSON answer. Any failure returns the exception's text instead, which never
        // equals "1".
        try {
            okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(server.url() + "/publicService/blackList/getDeviceIpStatus?ip=x&androidId="
                            + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID))
                    .build()).execute();
            return new org.json.JSONObject(response.body().string()).getJSONObject("data").getString("type");
        } catch (Exception e) {
            return e.toString();
        }
    }
}
