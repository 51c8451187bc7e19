/*
 * Checks when the app shows ads and when it hides them. It covers the full-screen ad dialog, ad
 * rows mixed into the note, plan, hotel and VR lists, the info container, and the splash ad on
 * first and hot start. It also covers the cases that suppress ads: an audit channel, a member
 * account, attribution switches and an ad SDK with no fill. Each test drives the app through the
 * shared helpers. When a test changes the server's ad config, it does so before the first launch,
 * so the app reads the changed values.
 */
package com.zenrera.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.zenrera.travel.activity.MainActivity;
import com.zenrera.travel.activity.MapIntroActivity;
import com.zenrera.travel.activity.Membership2Activity;
import com.zenrera.travel.activity.SettingActivity;
import com.zenrera.travel.activity.SplashActivity;
import com.zenrera.travel.activity.TravelNoteAdActivity;
import com.zenrera.travel.activity.VrListActivity;
import com.zenrera.travel.utils.GlobalConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends AppTestSupport {

    /** The full-screen ad placeholder on screen, or null. */
    private static Dialog shownFullScreenAd() {
        // Shown dialogs can include ones that have since been dismissed, so each dialog must also
        // still be showing. The ad is recognised by an exact text match somewhere in its decor
        // view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View content = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && findText(content, "广告 103406288") != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first view whose text equals the given string exactly.
     * Partial matches do not count, and the result is null when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts the rows of view type 7 in the home list. For example, the normal home list has 12
     * items and 2 of them count here, while the ad-free cases show 10 items.
     */
    private static int adsIn(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view_plan);
        int ads = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ads += list.getAdapter().getItemViewType(i) == 7 ? 1 : 0;
        }
        return ads;
    }

    /** The list's first ad, bound to one card and then to another, as a scrolled list does, shows in the second. */
    private static void adMovesWithItsRow(android.app.Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        int ad = 0;
        // Assumes position 0 is not an ad and that the list holds a row of another type. The first
        // row whose type differs is the one that gets bound.
        while (adapter.getItemViewType(ad) == adapter.getItemViewType(0)) {
            ad++;
        }
        // Two holders are bound to the same position. A view can have only one parent, so the ad
        // view must leave the first card and end up in the second. The assertion then expects
        // exactly one child there.
        RecyclerView.ViewHolder first = adapter.createViewHolder(list, adapter.getItemViewType(ad));
        RecyclerView.ViewHolder second = adapter.createViewHolder(list, adapter.getItemViewType(ad));
        adapter.bindViewHolder(first, ad);
        adapter.bindViewHolder(second, ad);
        assertEquals(1, ((ViewGroup) second.itemView.findViewById(R.id.iv_listitem_express)).getChildCount());
    }

    /**
     * Edits every adManage entry with the matching adType in the server's live data. The value is
     * stored as a string, and the server is reset before each test.
     */
    private void setSwitch(String adType, String name, String value) {
        for (JsonElement config : server.data().getAsJsonArray("adManage")) {
            if (config.getAsJsonObject().get("adType").getAsString().equals(adType)) {
                config.getAsJsonObject().addProperty(name, value);
            }
        }
    }

    @Test
    public void interstitialsShowOnPageLoadAndZoom() throws Exception {
        MainActivity main = startApp();
        // startApp reports the page as loaded, and that alone should bring up the full-screen ad.
        Dialog ad = shownFullScreenAd();
        assertNotNull(ad);
        // The most recent dialog is a separate one whose close button leads to the membership
        // screen, not the ad.
        lastDialog().findViewById(R.id.bt_close).performClick();
        assertEquals(Membership2Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((Button) findText(ad.getWindow().getDecorView(), "关闭")).performClick();
        // Lets the dismissal run before checking that no ad remains.
        idle(200);
        assertNull(shownFullScreenAd());

        // A zoomend event at level 14 must bring the full-screen ad back after it was closed.
        callPage(main, "Android", "onZoomEvent", "zoomend", 14);
        assertNotNull(shownFullScreenAd());
    }

    @Test
    public void feedAdsJoinTheListsAndTheInfoContainer() throws Exception {
        MainActivity main = startApp();
        waitFor("the nearby notes", () -> items(main, R.id.recycler_view_plan) == 12);
        // 12 items with 2 ads means 10 notes, the same count that the ad-free tests see.
        assertEquals(2, adsIn(main));
        adMovesWithItsRow(main, R.id.recycler_view_plan);

        callPage(main, "Android", "clickToJump", "c1", "n1", "北京三日游");
        MapIntroActivity plan = launch(MapIntroActivity.class, shadowOf(main).getNextStartedActivity());
        finishPage(plan);
        waitFor("the info ad", () -> ((FrameLayout) plan.findViewById(R.id.mExpressContainer)).getChildCount() == 1);
        // The plan list holds 14 items here against 12 in audit mode, so it carries 2 ads.
        waitFor("the plan's notes with ads", () -> items(plan, R.id.recycler_view_detail) == 14);
        adMovesWithItsRow(plan, R.id.recycler_view_detail);

        // The notes and hotel buttons both open the same list screen, and each must reach 12 items
        // with ads.
        for (int button : new int[]{R.id.ll_notes, R.id.ll_hotel}) {
            main.findViewById(button).performClick();
            TravelNoteAdActivity list = launch(TravelNoteAdActivity.class, nextStarted(main));
            waitFor("a page with its ads", () -> items(list, R.id.recycler_view_note) == 12);
            adMovesWithItsRow(list, R.id.recycler_view_note);
        }
        main.findViewById(R.id.rl_threeed_layer).performClick();
        VrListActivity vr = launch(VrListActivity.class, nextStarted(main));
        waitFor("the VR points with an ad", () -> items(vr, R.id.recycler_view_vr) == 5);
        adMovesWithItsRow(vr, R.id.recycler_view_vr);
    }

    @Test
    public void hotStartSplashShowsWhenTheAppComesBack() {
        MainActivity main = startApp();
        // The container is taken before the app goes to the background, so the hot-start splash
        // can be seen arriving in it and then leaving it.
        FrameLayout container = main.findViewById(R.id.fl_container);
        // Stopping the launched screen marks the app as backgrounded. Starting it again clears the
        // flag and triggers the hot-start splash.
        launched.pause().stop();
        assertTrue(GlobalConstants.isInBackground);
        launched.start().resume();
        assertFalse(GlobalConstants.isInBackground);
        waitFor("the hot-start splash", () -> container.getChildCount() == 1);
        waitFor("the splash to close itself", () -> container.getChildCount() == 0);
    }

    @Test
    public void auditModeShowsNoAds() throws Exception {
        // The channel must be set before the first launch so the app reads it at start-up.
        setChannel("vivo");
        SplashActivity splash = agreeOnFirstLaunch();
        MainActivity main = launch(MainActivity.class, nextStarted(splash));
        assertEquals(0, ((FrameLayout) splash.findViewById(R.id.fl_container)).getChildCount());
        finishPage(main);
        assertNull(shownFullScreenAd());
        // 10 items instead of 12 means no ad rows were added to the list.
        waitFor("the nearby notes", () -> items(main, R.id.recycler_view_plan) == 10);
        assertEquals(View.GONE, main.findViewById(R.id.ll_membership).getVisibility());

        callPage(main, "Android", "clickToJump", "c1", "n1", "北京三日游");
        MapIntroActivity plan = launch(MapIntroActivity.class, shadowOf(main).getNextStartedActivity());
        finishPage(plan);
        waitFor("the plan's notes", () -> items(plan, R.id.recycler_view_detail) == 12);
        assertEquals(0, ((FrameLayout) plan.findViewById(R.id.mExpressContainer)).getChildCount());
    }

    @Test
    public void membersSeeNoAdsAndTheirMembership() {
        // The first launch creates the user on the server, which gives makeServerUserVip a token
        // to work with. The relaunch afterwards makes the app fetch the upgraded user.
        nextStarted(agreeOnFirstLaunch());
        makeServerUserVip();
        SplashActivity splash = launch(SplashActivity.class);
        MainActivity main = launch(MainActivity.class, nextStarted(splash));
        assertEquals(0, ((FrameLayout) splash.findViewById(R.id.fl_container)).getChildCount());
        assertTrue(spm.getUserInfo().isVip());
        finishPage(main);
        assertNull(shownFullScreenAd());
        waitFor("the nearby notes", () -> items(main, R.id.recycler_view_plan) == 10);
        assertEquals(View.GONE, main.findViewById(R.id.ll_membership).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_pay_tag).getVisibility());

        main.findViewById(R.id.ll_mine).performClick();
        SettingActivity settings = launch(SettingActivity.class, nextStarted(main));
        assertEquals("已开通", text(settings.getWindow().getDecorView(), R.id.open_membership));
        // Only the prefix of the expiry text is checked, because the date depends on the current
        // time.
        assertTrue(text(settings.getWindow().getDecorView(), R.id.txt_vip_desc).startsWith("会员有效期至：20"));
    }

    @Test
    public void switchesDecideByAttribution() {
        // Marks this device's ID as attributed. The ID is set fresh before each test.
        server.attribute(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // With the home list's master switch and the splash's unattributed switch both off, an
        // attributed user still gets the splash ad but no list ads.
        setSwitch("MainTravel", "masterSwitch", "false");
        setSwitch("Splash", "unAttributionSwitch", "false");
        SplashActivity splash = agreeOnFirstLaunch();
        waitFor("the splash ad for an attributed user", () -> ((FrameLayout) splash.findViewById(R.id.fl_container)).getChildCount() == 1);
        MainActivity main = launch(MainActivity.class, nextStarted(splash));
        assertTrue(spm.getIsAttribution());
        finishPage(main);
        waitFor("the nearby notes", () -> items(main, R.id.recycler_view_plan) == 10);
        assertEquals(0, adsIn(main));
    }

    @Test
    public void splashAdWithoutFillLetsTheAppIn() {
        // The ad SDK returns no ad, yet the splash must still forward to the home screen with an
        // empty container.
        com.bytedance.sdk.openadsdk.TTAdSdk.fill = false;
        SplashActivity splash = agreeOnFirstLaunch();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(0, ((FrameLayout) splash.findViewById(R.id.fl_container)).getChildCount());
    }

    @Test
    public void switchedOffSplashLetsTheAppStraightIn() {
        setSwitch("Splash", "unAttributionSwitch", "false");
        SplashActivity splash = agreeOnFirstLaunch();
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, ((FrameLayout) splash.findViewById(R.id.fl_container)).getChildCount());
        // A splash time is stored even though no ad was shown.
        assertTrue(spm.getAdSplash().getTime() > 0);
    }
}
