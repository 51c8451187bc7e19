/*
 * Checks the home map screen. It covers the scripts the app pushes into the map page (recorded by
 * the WebView shadow), the calls the page makes back through the Android bridge, and the paged
 * list of nearby notes. It also covers the location permission flow with its in-app dialog and
 * system answer, the search result and the street-view panorama mode. Each test starts the app
 * with the page loaded, then asserts on the started intents, the stored detail data and the last
 * matching script.
 */
package com.zenrera.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.zenrera.travel.activity.MainActivity;
import com.zenrera.travel.activity.MapIntroActivity;
import com.zenrera.travel.activity.PanoramaActivity;
import com.zenrera.travel.activity.SearchActivity;
import com.zenrera.travel.activity.TravelDetailActivity;
import com.zenrera.travel.activity.WebViewActivity;
import com.zenrera.travel.entity.DetailData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class HomeMapTest extends AppTestSupport {

    @Test
    public void mapGetsMarkersAndOpensPlansAndVrPoints() throws Exception {
        MainActivity main = startApp();
        // The prefix "populate(" does not match "populateVr(" because of the parenthesis, so each
        // query returns only its own calls.
        assertTrue(scripts("populate(").get(0).contains("\"title\":\"北京三日游\""));
        assertTrue(scripts("populateVr(").get(0).contains("\"vrLink\":\"https://vr.sample-travel.example/tour/gugong.html\""));
        assertEquals(1, scripts("switchToNormalMap").size());

        main.findViewById(R.id.iv_layer).performClick();
        assertEquals(1, scripts("switchToSatelliteMap").size());
        assertEquals("切换到卫星地图", lastToast());
        main.findViewById(R.id.iv_layer).performClick();
        // Script counts add up from the start of the test. The load sends one normal-map switch,
        // and toggling twice adds a satellite switch and then a second normal one.
        assertEquals(2, scripts("switchToNormalMap").size());

        callPage(main, "Android", "clickToJump", "c2", "n2", "杭州西湖漫步");
        Intent plan = shadowOf(main).getNextStartedActivity();
        assertEquals(MapIntroActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("c2", plan.getStringExtra("cid"));
        assertEquals("n2", plan.getStringExtra("nid"));
        assertEquals("杭州西湖漫步", plan.getStringExtra("title"));
        // A plan opened from the map is expected to carry map type 0.
        assertEquals(0, plan.getIntExtra("mapType", -1));

        callPage(main, "Android", "clickToVr", "西湖VR全景", "https://vr.sample-travel.example/tour/xihu.html");
        Intent vr = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), vr.getComponent().getClassName());
        assertEquals("西湖VR全景", vr.getStringExtra("title"));
        assertEquals("https://vr.sample-travel.example/tour/xihu.html", vr.getStringExtra("url"));
    }

    @Test
    public void nearbyNotesPageInAndOpenTheirDetail() {
        MainActivity main = startApp();
        // Waits for at least 12 items. Scrolling to and tapping the last row then has to bring the
        // second page, for 16 in all.
        waitFor("the first page", () -> items(main, R.id.recycler_view_plan) >= 12);
        clickItem(main, R.id.recycler_view_plan, items(main, R.id.recycler_view_plan) - 1);
        waitFor("the second page", () -> items(main, R.id.recycler_view_plan) == 16);

        // Tapping a row saves its detail data in preferences before opening the detail screen, so
        // the saved IDs identify which row was opened.
        clickItem(main, R.id.recycler_view_plan, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TravelDetailActivity.class.getName(), detail.getComponent().getClassName());
        DetailData saved = spm.getDetailData();
        assertEquals("d11", saved.getId());
        assertEquals("n1", saved.getNid());
    }

    @Test
    public void grantedLocationCentresTheMapThere() {
        MainActivity main = startApp();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.2431);
        here.setLongitude(120.15);
        // The location must be in place before permission is granted, because the grant leads
        // straight to reading it.
        shadowOf((LocationManager) main.getSystemService(Activity.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        main.findViewById(R.id.iv_location).performClick();
        idle(100);
        View dialog = main.getSupportFragmentManager().findFragmentByTag("CustomPermissionDialog").getView();
        dialog.findViewById(R.id.agreeButton).performClick();
        answerPermission(main, true);

        assertNull(main.getSupportFragmentManager().findFragmentByTag("CustomPermissionDialog"));
        // Coordinates are written with six decimals and zoom level 7. For example, 30.2431 becomes
        // 30.243100.
        assertEquals("setCurLocation(30.243100, 120.150000,7);", last(scripts("setCurLocation")));
        waitFor("the notes near the new place", () -> items(main, R.id.recycler_view_plan) > 0);
        clickItem(main, R.id.recycler_view_plan, 0);
        // The first row differs from the default d11, which shows that the list was reloaded for
        // the new place.
        assertEquals("d15", spm.getDetailData().getId());

        LocationManager location = (LocationManager) main.getSystemService(Activity.LOCATION_SERVICE);
        // The activity registers for location updates and has to remove itself once it is
        // destroyed.
        assertTrue(shadowOf(location).getLocationUpdateListeners().contains(main));
        launched.pause().stop().destroy();
        assertFalse(shadowOf(location).getLocationUpdateListeners().contains(main));
    }

    @Test
    public void deniedLocationOffersTheSettingsPage() {
        MainActivity main = startApp();
        main.findViewById(R.id.iv_location).performClick();
        idle(100);
        main.getSupportFragmentManager().findFragmentByTag("CustomPermissionDialog").getView()
                .findViewById(R.id.agreeButton).performClick();
        answerPermission(main, false);

        // A denied request brings up a second dialog. Its agree button opens the system's details
        // page for this package.
        assertEquals("拒绝授权", text(lastDialog().findViewById(R.id.cancelButton).getRootView(), R.id.cancelButton));
        lastDialog().findViewById(R.id.agreeButton).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.zenrera.travel", settings.getData().toString());
        // With the permission denied, the map must never be re-centred.
        assertTrue(scripts("setCurLocation").isEmpty());
    }

    @Test
    public void searchPickCentresTheMapAndReloadsNotes() {
        MainActivity main = startApp();
        main.findViewById(R.id.et_search).performClick();
        // Search is opened for a result, and its answer is delivered straight back to the
        // activity.
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());

        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra("lat", 31.2400).putExtra("lng", 121.4900));
        assertEquals("setCurLocation(31.240000, 121.490000,7);", last(scripts("setCurLocation")));
        waitFor("the notes near the picked place", () -> items(main, R.id.recycler_view_plan) > 0);
        clickItem(main, R.id.recycler_view_plan, 0);
        assertEquals("d19", spm.getDetailData().getId());
    }

    @Test
    public void streetViewFindsTheNearestPanorama() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.rl_street_layer).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_panor_center).getVisibility());
        // Street-view mode zooms the map to 16 and shows the centre pin.
        assertTrue(last(scripts("setMapZoom")).endsWith(",16);"));

        callPage(main, "Android", "onMoveEndBDEvent", "moveend", 39.9240, 116.4040);
        // The panorama lookup answers asynchronously, so the pin is tapped on every step. The peek
        // leaves the started intent queued for the read below.
        waitFor("the panorama", () -> {
            main.findViewById(R.id.ll_panor_center).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent panorama = shadowOf(main).getNextStartedActivity();
        assertEquals(PanoramaActivity.class.getName(), panorama.getComponent().getClassName());
        assertTrue(panorama.getStringExtra("url").contains("pid=09002200121902131452283286H"));
        callPage(main, "Android", "onMoveEndBDEvent", "moveend", 31.0, 125.0);
        // Each step here consumes any started intent. The wait ends only once a tap starts
        // nothing, which means the far-off point has cleared the panorama.
        waitFor("the empty lookup", () -> {
            main.findViewById(R.id.ll_panor_center).performClick();
            return shadowOf(main).getNextStartedActivity() == null;
        });

        main.findViewById(R.id.rl_street_layer).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.ll_panor_center).getVisibility());
        // Leaving street-view mode hides the pin and zooms back to 7.
        assertTrue(last(scripts("setMapZoom")).endsWith(",7);"));
    }

    /** The system's answer to the permission request the activity made last. */
    private static void answerPermission(MainActivity main, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        if (granted) {
            // The grant is also recorded in the shadow application so that later permission checks
            // pass, not only the result callback.
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // The result is delivered straight to the activity with the request code it used.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle(300);
    }

    private static String last(java.util.List<String> list) {
        // Fails the test when no script matched, instead of raising an index error.
        assertFalse(list.isEmpty());
        return list.get(list.size() - 1);
    }
}
