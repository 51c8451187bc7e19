package com.zenrera.travel;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;

import java.lang.reflect.Field;

public class ResourcesTest extends AppTestSupport {

    /** Each layout that R.java names inflates with the app's theme, custom views and all. */
    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper themed = new ContextThemeWrapper(context, R.style.Theme_TravelMap);
        LayoutInflater inflater = LayoutInflater.from(themed);
        int inflated = 0;
        for (Field layout : R.layout.class.getFields()) {
            inflater.inflate(layout.getInt(null), new FrameLayout(themed), false);
            inflated++;
        }
        assertEquals(35, inflated);
    }
}
