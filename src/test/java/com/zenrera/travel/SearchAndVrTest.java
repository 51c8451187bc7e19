/*
 * Covers the search screen's suggestions, result and stored history, and the VR list and panorama
 * screens that load web pages. A search ends with an activity result carrying lat and lng extras.
 * Each picked suggestion is saved through spm, so the next search screen shows it as history. The
 * VR list is seeded through spm before launch.
 */
package com.zenrera.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenrera.travel.activity.PanoramaActivity;
import com.zenrera.travel.activity.SearchActivity;
import com.zenrera.travel.activity.VrListActivity;
import com.zenrera.travel.activity.WebViewActivity;
import com.zenrera.travel.entity.VrData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchAndVrTest extends AppTestSupport {

    @Test
    public void pickedSuggestionIsReturnedAndKeptInHistory() {
        SearchActivity search = launch(SearchActivity.class);
        // With no history yet, the history block stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.lay_search_his).getVisibility());
        ((EditText) search.findViewById(R.id.et_search)).setText("西湖");
        // Typing a keyword hides the history area while the matching suggestions are listed.
        waitFor("the suggestions", () -> items(search, R.id.recyclerView_search) == 2);
        assertEquals(View.GONE, search.findViewById(R.id.lay_his).getVisibility());

        // Picking the first suggestion must end the screen with RESULT_OK and that place's
        // coordinates. Its keyword must be stored at the head of spm's history.
        clickItem(search, R.id.recyclerView_search, 0);
        ShadowActivity shadow = shadowOf(search);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(30.2455, shadow.getResultIntent().getDoubleExtra("lat", 0), 0.001);
        assertEquals(120.1453, shadow.getResultIntent().getDoubleExtra("lng", 0), 0.001);
        assertTrue(search.isFinishing());
        assertEquals("西湖风景名胜区", spm.getObjectList().get(0).getKeyword());

        SearchActivity again = launch(SearchActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.lay_search_his).getVisibility());
        assertEquals(1, items(again, R.id.recyclerView));
        // A history entry must return the same coordinates as the suggestion it came from.
        clickItem(again, R.id.recyclerView, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(30.2455, shadowOf(again).getResultIntent().getDoubleExtra("lat", 0), 0.001);
    }

    @Test
    public void clearedHistoryIsGoneAndUnknownPlacesFindNothing() {
        SearchActivity first = launch(SearchActivity.class);
        ((EditText) first.findViewById(R.id.et_search)).setText("故宫");
        waitFor("the suggestion", () -> items(first, R.id.recyclerView_search) == 1);
        clickItem(first, R.id.recyclerView_search, 0);

        SearchActivity search = launch(SearchActivity.class);
        // Clearing must empty both the shown list and spm's stored history and hide the history
        // block.
        search.findViewById(R.id.txt_clear).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.lay_search_his).getVisibility());
        assertEquals(0, items(search, R.id.recyclerView));
        assertTrue(spm.getObjectList().isEmpty());

        ((EditText) search.findViewById(R.id.et_search)).setText("火星基地");
        idle(1000);
        assertEquals(0, items(search, R.id.recyclerView_search));
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.lay_his).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.recyclerView_search).getVisibility());
    }

    @Test
    public void vrListOpensTheChosenPoint() {
        List<VrData> points = new ArrayList<>();
        for (String[] one : new String[][]{{"故宫VR全景", "https://vr.sample-travel.example/tour/gugong.html"},
                {"西湖VR全景", "https://vr.sample-travel.example/tour/xihu.html"}}) {
            VrData point = new VrData();
            point.setTitle(one[0]);
            point.setVrLink(one[1]);
            points.add(point);
        }
        // The points are saved before launch, so the list reads them from spm.
        spm.saveVrList(points);
        VrListActivity list = launch(VrListActivity.class);
        assertEquals(2, items(list, R.id.recycler_view_vr));

        // Picking the second point must open a web screen titled with that point's title and
        // loading its VR link; back then finishes that screen.
        clickItem(list, R.id.recycler_view_vr, 1);
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = launch(WebViewActivity.class, page);
        assertEquals("西湖VR全景", text(web.getWindow().getDecorView(), R.id.titleTextView));
        assertEquals("https://vr.sample-travel.example/tour/xihu.html", web(web).getLastLoadedUrl());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void panoramaShowsItsStreetView() {
        String url = "https://map.baidu.com/mobile/webapp/index/streetview/pid=09002200121902131452283286H&from=indexMap";
        // The street-view address arrives in the url extra and must be loaded unchanged; the back
        // icon closes the screen.
        PanoramaActivity panorama = launch(PanoramaActivity.class, new Intent(context, PanoramaActivity.class).putExtra("url", url));
        assertEquals(url, web(panorama).getLastLoadedUrl());
        panorama.findViewById(R.id.iv_back).performClick();
        assertTrue(panorama.isFinishing());
    }
}
