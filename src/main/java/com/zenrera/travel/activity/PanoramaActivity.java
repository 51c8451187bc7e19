/*
 * Uses WebViewActivity.showPage for the settings and the loading, so a missing url leaves the page
 * blank. Unlike that screen, back here closes the screen at once instead of stepping back through
 * the page's history.
 */
package com.zenrera.travel.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrera.travel.R;
import com.tencent.smtt.sdk.WebView;

/**
 * Shows the street-view page of the extra "url" over the whole screen, with a back button.
 */
public class PanoramaActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());

        webView = findViewById(R.id.webView);
        WebViewActivity.showPage(webView, getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before the activity finishes so the page's resources go with the
        // screen.
        webView.destroy();
        super.onDestroy();
    }
}
