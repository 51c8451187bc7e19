/*
 * Copies the stored VR list into vrDataList, builds an empty two-column adapter, then fills it in
 * a single addItems call. That call happens at once when no ad may be shown, or later from the ad
 * load's callback, with or without the ad. The list can therefore hold both VrData and ad objects,
 * which is why it is a List<Object>. A SplashAdManager bound to fl_container shows the hot-start
 * splash in onResume when the shared flag says the app came back from the background.
 */
package com.zenrera.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrera.travel.R;
import com.zenrera.travel.adapter.TravelVrListAdAdapter;
import com.zenrera.travel.adconfig.SplashAdManager;
import com.zenrera.travel.entity.AdConfigData2;
import com.zenrera.travel.entity.VrData;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The VR points the app saved at start-up, two to a row; a point opens its VR page in
 * WebViewActivity. Outside audit mode and for non-VIP users, the placement named by the ad config's
 * vr_ad_tag may put one feed ad into the list.
 */
public class VrListActivity extends AppCompatActivity {

    private SharedPreferencesManager spm;
    private RecyclerView recycler_view_vr;
    private TravelVrListAdAdapter vrListAdapter;
    private List<Object> vrDataList;
    private SplashAdManager splashAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrlist);

        spm = new SharedPreferencesManager(this);
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vrDataList = new ArrayList<>();
        // A null stored list leaves vrDataList empty, and that also turns the ad off in
        // showListAd.
        if (spm.getVrList() != null) {
            vrDataList.addAll(spm.getVrList());
        }
        recycler_view_vr = findViewById(R.id.recycler_view_vr);
        recycler_view_vr.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter starts empty so the points appear together, only after the ad decision.
        vrListAdapter = new TravelVrListAdAdapter(this, new ArrayList<>());
        recycler_view_vr.setAdapter(vrListAdapter);
        vrListAdapter.setOnItemClickListener(new TravelVrListAdAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VrData item) {
                Intent intent = new Intent(VrListActivity.this, WebViewActivity.class);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("url", item.getVrLink());
                startActivity(intent);
            }
        });

        if (showListAd()) {
            loadListAd("YOUR_VR_LIST_AD_CODE_ID");
        } else {
            vrListAdapter.addItems(vrDataList);
        }

        FrameLayout mSplashContainer = findViewById(R.id.fl_container);
        splashAdManager = new SplashAdManager(this, this, mSplashContainer);
    }

    private boolean showListAd() {
        String vrAdTag = spm.getAdConfig().getVr_ad_tag();
        // Audit mode, a VIP user, a missing vr_ad_tag or an empty list each turn the ad off before
        // the placement's config is read.
        if (GlobalConstants.EXAMINE_STATUS || spm.getUserInfo().isVip() || vrAdTag == null || vrDataList.isEmpty()) {
            return false;
        }
        AdConfigData2 adConfigData = ToolUtils.getAdConfigForType(spm, vrAdTag);
        // Which switch applies depends on whether the install is attributed: masterSwitch when
        // attributed, unAttributionSwitch otherwise.
        return spm.getIsAttribution() ? adConfigData.isMasterSwitch() : adConfigData.isUnAttributionSwitch();
    }

    /**
     * The ad goes below the first row; without an ad the points are shown alone.
     */
    private void loadListAd(String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(ToolUtils.getScreenWidthInDp(this), 0)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this);
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load still shows the points, only without an ad.
                vrListAdapter.addItems(vrDataList);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && !ads.isEmpty()) {
                    // Index 2 places the ad after the first row of two points. With a single
                    // point, min(2, 1) = 1 puts it at the end, so the index never exceeds the list
                    // size.
                    vrDataList.add(Math.min(2, vrDataList.size()), ads.get(0));
                    // The ad object itself becomes the list item, and render starts drawing its
                    // view.
                    ads.get(0).render();
                }
                vrListAdapter.addItems(vrDataList);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set only when no screen of the app is started, so going to WebViewActivity
        // and back does not show the splash.
        if (GlobalConstants.isInBackground) {
            splashAdManager.startHotOpenScreen(1);
        }
    }
}
