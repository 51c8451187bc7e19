/*
 * Checks packaged resources without driving a screen. Every generated layout must inflate under
 * the app theme, and the bundled map pages must contain the functions and callback names the
 * screens use. asset reads an asset file as UTF-8 text for these substring checks.
 */
package com.zenrera.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

public class ResourcesTest extends AppTestSupport {

    /** Each layout that R.java names inflates with the app's theme, custom views and all. */
    @Test
    public void everyLayoutInflates() throws Exception {
        // Inflating into a throwaway FrameLayout without attaching gives each layout proper layout
        // params; the count of 35 has to change whenever a layout is added or removed.
        ContextThemeWrapper themed = new ContextThemeWrapper(context, R.style.Theme_TravelMap);
        LayoutInflater inflater = LayoutInflater.from(themed);
        int inflated = 0;
        for (Field layout : R.layout.class.getFields()) {
            inflater.inflate(layout.getInt(null), new FrameLayout(themed), false);
            inflated++;
        }
        assertEquals(35, inflated);
    }

    /** The packaged map pages define what the screens call and call back what the screens expose. */
    @Test
    public void mapPagesKeepTheirContractWithTheScreens() throws Exception {
        // The home map's HTML and script are joined, so a name passes whichever of the two files
        // holds it.
        String home = asset("TravelMap2.html") + asset("map.js");
        for (String part : new String[]{"function switchToNormalMap(", "function switchToSatelliteMap(", "function populate(",
                "function populateVr(", "function setCurLocation(", "function setMapZoom(", "'clickToJump', p.cid, p.nid, p.title",
                "'clickToVr', v.title, v.vrLink", "AndroidInterface.onBillboardClicked(", "'onMapEvent'", "'onMoveEndEvent'",
                "'onMoveEndBDEvent'", "'onZoomEvent'", "'sendLngLatToAndroid'"}) {
            assertTrue(part, home.contains(part));
        }
        String plan = asset("TravelMap3.html");
        for (String part : new String[]{"function switchToNormalMap(", "function switchToSatelliteMap(", "function populate(",
                "function populate2(", "'onClickToTag', t.nid, t.name, t.synopsis", "'onClickToDetail', n.id"}) {
            assertTrue(part, plan.contains(part));
        }
    }

    private String asset(String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
