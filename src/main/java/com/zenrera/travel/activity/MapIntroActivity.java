/*
 * Shows a travel map page: a WebView loads a local HTML map, and a bottom sheet under it lists
 * travel entries fetched from the API, with native express ads mixed in for non-VIP users outside
 * review mode. When the page finishes loading, the base layer is chosen and two requests start:
 * tags for the category (sent to the page through populate) and the category's entries (sent
 * through populate2 and shown in a two-column grid). The page calls back through WebAppInterface.
 * Tapping a tag reloads the list with that tag's entries, tapping an entry opens the detail
 * screen, and map or zoom events collapse the sheet and may show interstitials. The field tagType
 * is the shared state that decides which list is shown, what back does, and whether a late ad
 * result may still change the adapter.
 */
package com.zenrera.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zenrera.travel.R;
import com.zenrera.travel.adapter.TravelDetailAdAdapter;
import com.zenrera.travel.adconfig.InfoAdManager;
import com.zenrera.travel.adconfig.ShowAdManager;
import com.zenrera.travel.adconfig.SplashAdManager;
import com.zenrera.travel.entity.AdConfigData2;
import com.zenrera.travel.entity.DetailData;
import com.zenrera.travel.entity.TagData;
import com.zenrera.travel.utils.ApiManager;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.zenrera.travel.utils.VariableWrapper;
import com.zenrera.travel.view.CesiumJavaScriptInterface;
import com.zenrera.travel.view.LoadMoreRecyclerView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hands itself to CesiumJavaScriptInterface in setupWebView as that bridge's context and listener.
 */
public class MapIntroActivity extends AppCompatActivity implements CesiumJavaScriptInterface.OnBillboardClickListener {

    private WebView webView;
    private ImageView iv_back;
    private ImageView iv_layer;
    private FrameLayout mSplashContainer ;
    private FrameLayout mExpressContainer ;

    private TextView tv_name;
    private TextView tv_desc;
    private TextView txt_qualifications;
    private LinearLayout emptyView;
    private LoadMoreRecyclerView recyclerView;
    private TravelDetailAdAdapter travelDetailAdapter;
    private LinearLayout ll_search;
    private TTAdNative mTTAdNative;

    /**
     * Replaced by a new list on each successful tag response, then serialized for the page.
     */
    private List<TagData> tagDataList;
    /**
     * Category entries shown while tagType is 0. It is a List of Object because bindAdListener
     * inserts TTNativeExpressAd items between the DetailData entries.
     */
    private List<Object> detailDataList;
    /**
     * Entries of the tag last tapped on the map, shown while tagType is 1; it can hold ads as
     * well, like detailDataList.
     */
    private List<Object> detailDataList2;
    /**
     * The category entries without any ads. Map markers, getDataFromId and the empty-view check on
     * back read this list, so ad items never reach them.
     */
    private List<DetailData> detailDataListBak;
    /**
     * 0 means the category list is shown, 1 means a tag's list. loadDetailData sets it and the
     * back paths reset it to 0.
     */
    private int tagType = 0;

    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;

    /**
     * Peek height computed once after the first layout; map and zoom events reuse it when they
     * collapse the sheet again.
     */
    private int searchBarHeight;
    /**
     * Written by the insets listener from handleSystemInsets. If the insets have not arrived
     * before the post-layout step runs, the peek height is computed with 0 here.
     */
    private int bottomInset;

    private String nid;
    private String cid;
    private int mapType = 0;
    private String title;
    private SharedPreferencesManager spm;

    /**
     * Both flags are set to true only after their response has been parsed without an exception.
     */
    private boolean isTagLoad;
    private boolean isDetailLoad;

    private SplashAdManager splashAdManager;
    private InfoAdManager infoAdManager;
    /**
     * Config stored under "MapSencond"; it gates the info ad loaded in onCreate.
     */
    private AdConfigData2 adConfigData;

    /**
     * Config stored under "MapSencondNote"; it gates the ads inserted into the entry lists.
     */
    private AdConfigData2 adConfigData2;

    /**
     * One flag per interstitial zoom level (7, 14, 18). A flag holds the result of the last show
     * at that level and is cleared when a zoom event reports any other level, so leaving and
     * returning allows another show.
     */
    private boolean isZoomLowAdShown,isZoomMidAdShown, isZoomHighAdShown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainintro);


        // mapType 0 picks the normal layer and 1 the satellite layer once the page loads; other
        // values pick neither. cid keys the tag request, nid the entry request, and title the
        // sheet header.
        mapType = getIntent().getIntExtra("mapType", 0);
        cid = getIntent().getStringExtra("cid");
        nid = getIntent().getStringExtra("nid");
        title = getIntent().getStringExtra("title");

        spm = new SharedPreferencesManager(this);

        webView = findViewById(R.id.webView);
        iv_layer = findViewById(R.id.iv_layer);
        iv_back = findViewById(R.id.iv_back);
        txt_qualifications = findViewById(R.id.txt_qualifications);
        mSplashContainer = findViewById(R.id.fl_container);
        mExpressContainer = findViewById(R.id.mExpressContainer);

        tv_name = findViewById(R.id.tv_name);
        tv_desc = findViewById(R.id.tv_desc);
        emptyView = findViewById(R.id.emptyView);
        recyclerView = findViewById(R.id.recycler_view_detail);

        tagDataList = new ArrayList<>();
        detailDataList = new ArrayList<>();
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        // Both configs are read from preferences through ToolUtils, once per screen.
        adConfigData = ToolUtils.getAdConfigForType(spm,"MapSencond");
        adConfigData2 = ToolUtils.getAdConfigForType(spm,"MapSencondNote");

        // Registered before the first layout so bottomInset can be filled in by the time the
        // posted block below computes the peek height.
        handleSystemInsets();  // 处理系统Insets


        // Starts loading the page; the data requests wait for onPageFinished so the page's
        // functions exist when they are called.
        setupWebView();

        LinearLayout bottomSheet = findViewById(R.id.design_bottom_sheet);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        bottomSheetBehavior.setHideable(false); // 禁止完全隐藏

        // The splash manager draws into mSplashContainer and is used by onResume; the info ad goes
        // into mExpressContainer.
        splashAdManager = new SplashAdManager(this,this,mSplashContainer);
        infoAdManager = new InfoAdManager(this,mExpressContainer) ;

        // The info ad loads only outside review mode and for non-VIP users. Attributed users
        // depend on the master switch, the others on the unattributed switch.
        if (!GlobalConstants.EXAMINE_STATUS) {
            //非审核状态下

            if (!spm.getUserInfo().isVip()) {

                if (spm.getIsAttribution()) {
                    //已投放
                    if (adConfigData.isMasterSwitch()) {
                        //开关开启
                        infoAdManager.loadInfoAd("YOUR_INFO_AD_CODE_ID", 0);
                    }
                } else {
                    //未投放
                    if (adConfigData.isUnAttributionSwitch()) {
                        //开关开启
                        infoAdManager.loadInfoAd("YOUR_INFO_AD_CODE_ID", 0);
                    }
                }

            }
        }



        // 布局完成监听
        bottomSheet.post(() -> {
            // Runs after the sheet has been laid out, so ll_search has a measured height. Any
            // exception is printed and leaves the sheet with its layout defaults.
            try {
                // Pushes the back button down by the status bar height so it sits below the status
                // bar.
                ViewGroup.MarginLayoutParams statusParams = (ViewGroup.MarginLayoutParams) iv_back.getLayoutParams();
                statusParams.topMargin = ToolUtils.getStatusBarHeight(this); // 设置为实际状态栏高度
                iv_back.setLayoutParams(statusParams);

                ll_search = findViewById(R.id.ll_search);

                float px1 = ToolUtils.dpToPx(60);
                float px2 = ToolUtils.dpToPx(52);
                // Peek shows the search bar plus the system bar inset plus dpToPx(60). For
                // example, a 150 px bar, a 63 px inset and dpToPx(60) of 180 give a 393 px peek.
                searchBarHeight = ll_search.getHeight() + bottomInset + (int)px1;
                bottomSheetBehavior.setPeekHeight(searchBarHeight);

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // 展开时距顶部留出状态栏和标题栏的高度
                bottomSheetBehavior.setExpandedOffset(ToolUtils.getStatusBarHeight(this) + (int)px2);


                tv_name.setText(title);

                bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                        // 计算透明度变化（从1到0）
                        float alpha;
                        // The text fades over the upper half of the slide. At slideOffset 0.75,
                        // alpha = 1 - 0.25 * 2 = 0.5; at 1.0 it is 0; below 0.5 it stays fully
                        // opaque.
                        if (slideOffset >= 0.5) { // 抽屉展开超过50%开始淡出
                            alpha = 1.0f - (slideOffset - 0.5f) * 2; // 线性插值
                        } else {
                            alpha = 1.0f; // 保持完全不透明
                        }
                        txt_qualifications.setAlpha(alpha);
                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
            }
        });


        iv_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same steps as onBackPressed. On the category list the screen closes; on a tag
                // list the category list and header return and the screen stays open.
                if(tagType == 0){
                    finish();
                } else if (tagType == 1) {
                    tv_name.setText(title);
                    tv_desc.setVisibility(View.GONE);
                    tagType = 0;
                    if(travelDetailAdapter!=null){
                        // detailDataList may already hold ads inserted earlier, so the restored
                        // grid keeps them.
                        travelDetailAdapter.reloadItems(detailDataList);
                    }

                    // The empty view follows the ad-free list, so a category holding only ads
                    // still counts as empty.
                    if(detailDataListBak!=null && detailDataListBak.size()>0){
                        emptyView.setVisibility(View.GONE);
                    }else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    private void setupWebView() {

        WebSettings webSettings = webView.getSettings();
        // Cached copies are used even when expired; the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
        webSettings.setAppCacheEnabled(true); // 启用应用缓存
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setBuiltInZoomControls(true); // 启用内置缩放控制
        webSettings.setDisplayZoomControls(false); // 隐藏默认的缩放控制按钮
        webSettings.setUseWideViewPort(true); // 允许加载宽视图
        webSettings.setLoadWithOverviewMode(true); // 在概览模式下加载页面

        webSettings.setMixedContentMode(0);

        // Geolocation data is kept in the app-private "database" directory.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);

        // Page scripts reach WebAppInterface as window.Android and CesiumJavaScriptInterface as
        // window.AndroidInterface.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.addJavascriptInterface(new CesiumJavaScriptInterface(this), "AndroidInterface");

        webView.setWebViewClient(new WebViewClient() {

            // Per-client start time, so the log in onPageFinished prints the load duration in
            // milliseconds.
            private long startTime;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                view.setBackgroundColor(Color.parseColor("#ffffff")); // 根据需要设置颜色
                startTime = System.currentTimeMillis();
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                long endTime = System.currentTimeMillis();
                System.out.println("onPageFinished Timing : "+(endTime-startTime));

                // The qualifications text colour contrasts with the layer: black over the normal
                // map, white over satellite imagery.
                if(mapType == 0){
                    switchToNormalMap();
                    txt_qualifications.setTextColor(Color.parseColor("#000000"));
                }else if(mapType == 1){
                    switchToSatelliteMap();
                    txt_qualifications.setTextColor(Color.parseColor("#ffffff"));
                }

                // Both requests start here, after the page's populate functions are defined. Each
                // page finish, a reload included, repeats them.
                loadTagData();

                // Type 0 rebuilds the adapter and refetches the category list for the nid from the
                // intent.
                loadDetailData(nid,0);

            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Grants geolocation to any origin that asks, without retaining the grant.
                callback.invoke(origin, true, false);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("WebView", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                // Returning true marks the message as handled after copying it to logcat.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                view.getScale();
            }
        });

        // 加载本地HTML文件
        webView.loadUrl("file:///android_asset/TravelMap3.html"); // 确保文件名一致
    }

    /**
     * Each switch method calls a global function in the page and ignores its return value.
     */
    public void switchToArcgisMap() {
        // 调用 JavaScript 函数
        webView.evaluateJavascript("switchToArcgisMap();", null);
    }

    public void switchToNormalMap() {
        // 调用 JavaScript 函数
        webView.evaluateJavascript("switchToNormalMap();", null);
    }

    public void switchToSatelliteMap() {
        // 调用 JavaScript 函数
        webView.evaluateJavascript("switchToSatelliteMap();", null);
    }

    // 根据ID获取数据
    private DetailData getDataFromId(String id) {
        // Linear search of the category list only, so entries that exist only in a tag list are
        // not found. Returns null when the list is null or empty, or when no id matches.
        if (detailDataListBak != null && detailDataListBak.size() > 0) {
            for (DetailData detailData : detailDataListBak) {
                if (detailData.getId().equals(id)) {
                    return detailData;
                }
            }
        }
        return null;
    }

    private void loadTagData(){

        // The category id is the only request parameter.
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("cid",cid);

        ApiManager.ApiCallback callback = new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A missing field or a non-numeric lat or lng throws into the catch below;
                    // then the page receives no tags, and isTagLoad stays false.
                    tagDataList  = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        TagData tagData = new TagData();
                        tagData.setNid(jsonobject.getString("id"));
                        tagData.setCid(jsonobject.getString("cid"));
                        tagData.setName(jsonobject.getString("name"));
                        tagData.setSynopsis(jsonobject.getString("synopsis"));
                        // Coordinates arrive as strings and are parsed into doubles.
                        tagData.setLatitude(Double.parseDouble(jsonobject.getString("lat")));
                        tagData.setLongitude(Double.parseDouble(jsonobject.getString("lng")));
                        tagDataList.add(tagData);
                    }

                    isTagLoad = true;

                    updateJsData(tagDataList);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("API", "Error: " + throwable.getMessage());
            }
        };

        // The result is handled in the callback above; a failure only logs its message.
        ApiManager.makeApiCall(null, "/travelMap/travelMap/travelTag", "GET", requestBody, null,callback);

    }

    /**
     * type 0 loads the category list for the given nid, type 1 a tapped tag's list. Both share one
     * adapter and one request path and differ in which list is filled and how the adapter is
     * updated.
     */
    private void  loadDetailData(String nid,int type){

        // Set before the request returns, so loadAdapterData can later tell whether the user is
        // still on the list the request was for.
        tagType = type;

        if(type == 0){
            // Type 0 always makes a new adapter around the current detailDataList object. The
            // response replaces that field with a new list, and the items reach the adapter
            // through addItems.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2)); // 两列网格布局
            travelDetailAdapter = new TravelDetailAdAdapter(MapIntroActivity.this,detailDataList);
            recyclerView.setAdapter(travelDetailAdapter);
        }else if(type == 1){

            // Type 1 reuses the existing adapter and builds one only when none exists; its
            // contents are swapped later through reloadItems.
            if(travelDetailAdapter == null){
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2)); // 两列网格布局
                travelDetailAdapter = new TravelDetailAdAdapter(MapIntroActivity.this,detailDataList2);
                recyclerView.setAdapter(travelDetailAdapter);
            }
        }

        if(travelDetailAdapter!=null){
            // The listener is set again on every call. A tapped entry is saved to preferences
            // before TravelDetailActivity opens, and a null entry shows a tip.
            travelDetailAdapter.setOnItemClickListener(new TravelDetailAdAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DetailData detailData) {

                    if(detailData!=null){
                        spm.saveDetailData(detailData);
                        Intent intent = new Intent(MapIntroActivity.this, TravelDetailActivity.class);
                        startActivity(intent);
                    }else {
                        ToolUtils.showTipInCenter(MapIntroActivity.this,"暂无旅行数据");
                    }

                }
            });
        }

        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("nid",nid);

        ApiManager.ApiCallback callback = new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {

                    // Type 0 resets both category lists, type 1 only the tag list. If the parse
                    // below fails partway, the reset lists keep only the items parsed so far.
                    if(type == 0){
                        detailDataList  = new ArrayList<>();
                        detailDataListBak  = new ArrayList<>();
                    }else if (type == 1){
                        detailDataList2  = new ArrayList<>();
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        DetailData detailData = new DetailData();
                        // Each entry is tagged with the nid that was requested, not a value from
                        // the response.
                        detailData.setNid(nid);
                        detailData.setId(jsonobject.getString("id"));
                        detailData.setCid(jsonobject.getString("cid"));
                        detailData.setAvatar(jsonobject.getString("avatar"));

                        // An empty subject gets a default title.
                        String subject = jsonobject.getString("subject");
                        if(subject==null || subject.isEmpty()){
                            subject = "旅行地图攻略";
                        }
                        detailData.setSubject(subject);
                        detailData.setLatitude(Double.parseDouble(jsonobject.getString("lat")));
                        detailData.setLongitude(Double.parseDouble(jsonobject.getString("lng")));

                        // imgs is a comma-separated string and its first item becomes the cover.
                        // "a.jpg,b.jpg" gives "a.jpg"; an empty string splits into one empty item,
                        // so the cover is "".
                        String imgsString = jsonobject.getString("imgs");
                        detailData.setImgs(imgsString);
                        String img = "";
                        String[] imges = imgsString.split(",");
                        if(imges!=null && imges.length>0){
                            img = imges[0];
                        }
                        detailData.setImg(img);
                        detailData.setContent(jsonobject.getString("content"));
                        detailData.setUsername(jsonobject.getString("username"));
                        detailData.setLikes(jsonobject.getString("likes"));

                        if(type == 0){
                            detailDataList.add(detailData);
                            detailDataListBak.add(detailData);
                        }else if (type == 1){
                            detailDataList2.add(detailData);
                        }


                    }

                    // For a non-empty category, markers are sent to the map first. When a list ad
                    // is requested, filling the adapter waits for the ad callback, which then
                    // calls loadAdapterData.
                    if(type == 0){


                        if(detailDataList!=null && detailDataList.size()>0){

                            emptyView.setVisibility(View.GONE);

                            updateDetailJsData(detailDataListBak);

                            // Review mode, VIP users, and switched-off configs all fill the
                            // adapter at once. Otherwise the gate matches the info ad's gate but
                            // uses adConfigData2.
                            if (GlobalConstants.EXAMINE_STATUS) {
                                travelDetailAdapter.addItems(detailDataList);
                            } else {
                                // 非审核状态
                                if (!spm.getUserInfo().isVip()) {


                                    if (spm.getIsAttribution()) {
                                        // 处理已归因逻辑
                                        if(adConfigData2.isMasterSwitch()){
                                            loadListAd("YOUR_LIST_AD_CODE_ID", type);
                                        }else {
                                            travelDetailAdapter.addItems(detailDataList);
                                        }
                                    } else {
                                        // 处理非归因逻辑

                                        if(adConfigData2.isUnAttributionSwitch()){
                                            loadListAd("YOUR_LIST_AD_CODE_ID", type);
                                        }else {
                                            travelDetailAdapter.addItems(detailDataList);
                                        }
                                    }

                                } else {
                                    travelDetailAdapter.addItems(detailDataList);
                                }
                            }

                        }else {
                            // An empty category sends no markers and leaves the new adapter empty.
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    } else if (type == 1) {

                        // Tag lists replace the adapter contents through reloadItems instead of
                        // appending, because the adapter may still hold a previous list.
                        if(detailDataList2!=null && detailDataList2.size()>0){

                            emptyView.setVisibility(View.GONE);

                            if (GlobalConstants.EXAMINE_STATUS) {
                                travelDetailAdapter.reloadItems(detailDataList2);
                            } else {
                                // 非审核状态
                                if (!spm.getUserInfo().isVip()) {
                                    if (spm.getIsAttribution()) {
                                        // 处理已归因逻辑
                                        if(adConfigData2.isMasterSwitch()){
                                            loadListAd("YOUR_LIST_AD_CODE_ID", type);
                                        }else {
                                            travelDetailAdapter.reloadItems(detailDataList2);
                                        }

                                    } else {
                                        // 处理非归因逻辑
                                        if(adConfigData2.isUnAttributionSwitch()){
                                            loadListAd("YOUR_LIST_AD_CODE_ID", type);
                                        }else {
                                            travelDetailAdapter.reloadItems(detailDataList2);
                                        }
                                    }

                                } else {
                                    travelDetailAdapter.reloadItems(detailDataList2);
                                }
                            }

                        }else {
                            emptyView.setVisibility(View.VISIBLE);
                            // Even an empty result reloads the adapter, so the previous tag's
                            // entries disappear.
                            travelDetailAdapter.reloadItems(detailDataList2);
                        }
                    }

                    isDetailLoad = true;


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("API", "Error: " + throwable.getMessage());
            }
        };

        ApiManager.makeApiCall(null, "/travelMap/travelMap/travelDetail", "GET", requestBody, null,callback);
    }

    /**
     * Requests list ads for the list of the given type and always ends by showing that list, with
     * or without ads.
     */
    private void loadListAd(String ads,int type){

        // Screen width in dp becomes the accepted express ad width, with a height of 170.
        float width = ToolUtils.getScreenWidthInDp(this);

        // Ad count scales with list size: 5 to 10 entries give 1, 11 to 15 give 2, more than 15
        // give 3, and fewer than 5 keep the default of 1. For example, 12 entries request 2 ads.
        int adcount = 1;
        if(type == 0){
            if(detailDataList.size()>=5 && detailDataList.size()<=10){
                adcount = 1;
            }else if(detailDataList.size()>10 && detailDataList.size()<=15){
                adcount = 2;
            }else if(detailDataList.size()>15){
                adcount = 3;
            }
        }else if(type == 1){
            if(detailDataList2.size()>=5 && detailDataList2.size()<=10){
                adcount = 1;
            }else if(detailDataList2.size()>10 && detailDataList2.size()<=15){
                adcount = 2;
            }else if(detailDataList2.size()>15){
                adcount = 3;
            }
        }

        System.out.println("adcount : "+adcount);

        // CSJ广告位ID = ads ， 设置广告数量= adCount ，设置广告图片尺寸 = width
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ads)
                .setAdCount(adcount)
                .setExpressViewAcceptedSize(width, 170)
                .build();


        // On failure the list is shown without ads; on success bindAdListener inserts the ads and
        // then shows the list.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) { //加载失败回调
                if(recyclerView!=null){
                    recyclerView.setLoadingFinish();
                }
                loadAdapterData(type);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) { //加载成功回调
                if(recyclerView!=null){
                    recyclerView.setLoadingFinish();
                }
                // Without ads bindAdListener inserts none and still shows the list.
                bindAdListener(ads == null ? new ArrayList<>() : ads, type);
            }
        });
    }

    /**
     * Inserts each returned ad into the list of the given type, attaches logging listeners,
     * renders it, and then passes the list to loadAdapterData.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads, int type) {

        System.out.println("ads.size() : "+ads.size());
        for (int i = 0 ; i < ads.size(); i++) {
            TTNativeExpressAd adItem = ads.get(i);

            if(type == 0){

                // For short lists, 3 or 4 entries put the ad at index 2 (the third cell), and
                // fewer than 3 append it. For example, 3 entries plus one ad become a list of 4
                // with the ad last.
                if(detailDataList.size()<5){

                    if(detailDataList.size()>=3){
                        detailDataList.add(2,ads.get(i));
                    }else {
                        detailDataList.add(ads.get(i));
                    }
                } else {

                    // Ad i goes to index 2 + 6i (2, 8, 14) in the list that already holds the
                    // earlier ads, and is appended when that index is past the end. For example,
                    // 12 entries with 2 ads put them at 2 and then 8, giving 14 items.
                    int multNumX = i*6;
                    int insertPosition = 2+multNumX;

                    if(insertPosition>detailDataList.size()){
                        detailDataList.add(ads.get(i));
                    }else {
                        detailDataList.add(insertPosition, ads.get(i));
                    }
                }

            }else if(type == 1){

                if(detailDataList2.size()<5){

                    if(detailDataList2.size()>=3){
                        detailDataList2.add(2,ads.get(i));
                    }else {
                        detailDataList2.add(ads.get(i));
                    }
                }else {

                    int multNumX = i*6;
                    int insertPosition = 2+multNumX;

                    if(insertPosition>detailDataList2.size()){
                        detailDataList2.add(ads.get(i));
                    }else {
                        detailDataList2.add(insertPosition, ads.get(i));
                    }
                }
            }

            // These callbacks only log. Failed rendering does not remove the ad from the list.
            adItem.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                                        // 广告被点击时回调

                }

                @Override
                public void onAdShow(View view, int type) {
                                        // 广告展示时回调
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                                        //  广告渲染失败回调
                    System.out.println(msg +" code:"+code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    System.out.println("渲染成功");
                }
            });

            adItem.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    Log.d("videotag", "onVideoLoad");
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    Log.d("videotag", "onVideoError");

                }

                @Override
                public void onVideoAdStartPlay() {
                    Log.d("videotag", "onVideoAdStartPlay");
                }

                @Override
                public void onVideoAdPaused() {
                    Log.d("videotag", "onVideoAdPaused");
                }

                @Override
                public void onVideoAdContinuePlay() {
                    Log.d("videotag", "onVideoAdContinuePlay");
                }


                @Override
                public void onProgressUpdate(long current, long duration) {
                    Log.d("videotag", "onProgressUpdate: " + current + "");
                }

                @Override
                public void onVideoAdComplete() {
                    Log.d("videotag", "onVideoAdComplete");
                }

                @Override
                public void onClickRetry() {
                    Log.d("videotag", "onClickRetry");
                }
            });

            // Called after both listeners are set, so render results reach them.
            adItem.render();
        }

        loadAdapterData(type);
    }

    /** Shows the list that the ad request of this type was made for, unless the user has left it. */
    private void loadAdapterData(int type){
        // Drops a stale result. If the user taps a tag while a category ad request is pending,
        // tagType is 1 when the type 0 result arrives, so the grid is not overwritten; the ads
        // were already inserted into detailDataList for when back restores it.
        if(type != tagType){
            return;
        }

        // The category path appends to the fresh adapter built in loadDetailData, while the tag
        // path replaces the contents.
        if(tagType == 0){
            System.out.println("detailDataList : "+detailDataList.size());
            travelDetailAdapter.addItems(detailDataList);
        }else if(tagType == 1){
            System.out.println("detailDataList2 : "+detailDataList2.size());
            if(travelDetailAdapter!=null){
                travelDetailAdapter.reloadItems(detailDataList2);
            }

        }
    }


    /**
     * Methods the page calls as window.Android. They run on a thread other than the main thread,
     * so any view or list change is posted with runOnUiThread.
     */
    private class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void sendLngLatToAndroid(double lng,double lat, int height) {
            System.out.println( lng +" , "+  lat +" , "+  height);
        }

        @JavascriptInterface
        public void sendBdLngLatToAndroid(double lng,double lat) {
            System.out.println( lng +" , "+  lat);
        }

        @JavascriptInterface
        public void onMapEvent(String eventType, double value1, double value2) {
            Log.d("MapEvent", "Type: " + eventType + ", Lat: " + value1  + ", Lng: " + value2);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    bottomSheetBehavior.setPeekHeight(searchBarHeight);
                    bottomSheetBehavior.setState(4);
                }
            });
        }

        @JavascriptInterface
        public void onZoomEvent(String eventType, int zoomLevel) {
            Log.d("ZoomEvent", "Type: " + eventType + ", Level: " + zoomLevel);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    bottomSheetBehavior.setPeekHeight(searchBarHeight);
                    bottomSheetBehavior.setState(4);


                    // Reaching 7 shows the ad, stores whether it was shown and returns. The early
                    // return skips the checks below, so the other two flags keep their values on
                    // that event. A false result lets the next event at 7 try again; any other
                    // level clears the flag.
                    if(zoomLevel == 7){
                        if(!isZoomLowAdShown){
                            isZoomLowAdShown = ShowAdManager.showInterstitialAD(spm,MapIntroActivity.this,MapIntroActivity.this, "HomeZoomLow2", new VariableWrapper<>(GlobalConstants.isZoomLowShowAD2),"isZoomLowShowAD2");
                            return;
                        }
                    }else {
                        isZoomLowAdShown = false;
                    }

                    if(zoomLevel == 14){
                        if(!isZoomMidAdShown){
                            isZoomMidAdShown = ShowAdManager.showInterstitialAD(spm,MapIntroActivity.this,MapIntroActivity.this, "HomeZoomMid2", new VariableWrapper<>(GlobalConstants.isZoomMidShowAD2),"isZoomMidShowAD2");
                            return;
                        }
                    }else {
                        isZoomMidAdShown = false;
                    }

                    if(zoomLevel == 18){
                        if(!isZoomHighAdShown){
                            isZoomHighAdShown = ShowAdManager.showInterstitialAD(spm,MapIntroActivity.this,MapIntroActivity.this, "HomeZoomHigh2", new VariableWrapper<>(GlobalConstants.isZoomHighShowAD2),"isZoomHighShowAD2");
                        }
                    }else {
                        isZoomHighAdShown = false;
                    }

                }
            });

        }

        @JavascriptInterface
        public void onClickToTag(String nid,String name,String synopsis) {

            System.out.println("onClickToTag : nid = "+nid+" name = "+name+" synopsis = "+synopsis);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The list and tagType are changed on the main thread, not the page's.
                    loadDetailData(nid,1);
                    tv_name.setText(name);
                    if(synopsis!=null && !synopsis.isEmpty()){
                        tv_desc.setVisibility(View.VISIBLE);
                        tv_desc.setText(synopsis);
                    }else {
                        tv_desc.setVisibility(View.GONE);
                    }
                    // The ratio is set before the state change so the half-expanded height uses
                    // it.
                    bottomSheetBehavior.setHalfExpandedRatio(0.5f); // 0.5f 表示屏幕一半
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }
            });
        }

        @JavascriptInterface
        public void onClickToDetail(String nid) {

            System.out.println("onClickToDetail : id = "+nid);

            DetailData detailData = getDataFromId(nid);

            if(detailData!=null){
                spm.saveDetailData(detailData);
                Intent intent = new Intent(MapIntroActivity.this, TravelDetailActivity.class);
                startActivity(intent);
            }else {
                ToolUtils.showTipInCenter(MapIntroActivity.this,"暂无旅行数据");
            }

        }

    }

    // 更新地图上的当前定位
    public void setCurLocation(double lon, double lat) {
        // Locale.US keeps '.' as the decimal separator, and the page function receives latitude
        // first. For example, lon 116.4 and lat 39.9 become "setCurLocation(39.900000,
        // 116.400000);".
        String jsCode = String.format(Locale.US, "setCurLocation(%f, %f);", lat, lon);
        webView.evaluateJavascript(jsCode, null);
    }


    // 手动移动到某个经纬度
    public void goToPosition( double lon, double lat,  int toLevel ) {
        // Same order as setCurLocation, with the zoom level appended as an integer, e.g.
        // "goToPosition(39.900000, 116.400000,12);".
        String jsCode = String.format(Locale.US, "goToPosition(%f, %f,%d);",  lat, lon,toLevel);
        webView.evaluateJavascript(jsCode, null);
    }

    public void updateJsData( List<TagData> tagDataList) {

        // Gson turns the tags into a JSON array that is inserted directly as the JavaScript
        // argument, so TagData field names become the keys the page reads.
        String response = new Gson().toJson(tagDataList);
        String jsCode = "populate("+response+");";
        System.out.println(jsCode);
        webView.evaluateJavascript(jsCode, null);
    }

    public void updateDetailJsData(List<DetailData> detailDataList) {

        // Receives detailDataListBak, so the page gets only entries and never ad objects.
        String response = new Gson().toJson(detailDataList);
        String jsCode = "populate2(" + response + ");";
        System.out.println(jsCode);
        webView.evaluateJavascript(jsCode, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBillboardClick(String pid) {
    }

    @Override
    public void onBackPressed() {

        // On the category list, back leaves the screen. On a tag list it restores the category
        // list and header and keeps the screen open, matching the back button.
        if (tagType == 0) {
            super.onBackPressed();
            finish();
        } else if (tagType == 1) {
            tv_name.setText(title);
            tv_desc.setVisibility(View.GONE);
            tagType = 0;
            if (travelDetailAdapter != null) {
                travelDetailAdapter.reloadItems(detailDataList);
            }

            if (detailDataListBak != null && detailDataListBak.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleSystemInsets() {
        View decorView = findViewById(android.R.id.content);

        // Records the bottom system bar inset for the peek height and returns the insets unchanged
        // so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
            // 获取底部Insets高度（系统手势导航栏高度）
            bottomInset = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
            ).bottom;

            return insets;
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        System.out.println("GlobalConstants.isInBackground : "+GlobalConstants.isInBackground);

        // When the app returns from the background, a splash ad is shown in mSplashContainer.
        if(GlobalConstants.isInBackground){
            splashAdManager.startHotOpenScreen(1);
        }
    }

}
