/*
 * Runs the home screen: a map page shown in a WebView from a bundled HTML asset, under a draggable
 * bottom sheet that holds a search field, shortcut buttons and a paged two-column list of nearby
 * travel notes. Java drives the map by evaluating JavaScript functions on the page (map style,
 * current location, zoom, marker data), and the page calls back through the WebAppInterface bridge
 * with move, zoom and click events. When the page finishes loading, the activity restores the
 * saved map style, then either resolves location or keeps the default coordinates, loads the first
 * note page, and pushes plan and VR markers from cache or from the network. The location fields,
 * currentPage and isLoading are shared by the location, search-result and paging paths. List ads
 * from the ad SDK are spliced into each note page unless review mode, VIP status or the ad
 * switches rule them out.
 */
package com.zenrera.travel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrera.travel.R;
import com.zenrera.travel.adapter.TravelNoteMainAdAdapter;
import com.zenrera.travel.adapter.TravelPlanAdapter;
import com.zenrera.travel.adconfig.ShowAdManager;
import com.zenrera.travel.adconfig.SplashAdManager;
import com.zenrera.travel.entity.AdConfigData2;
import com.zenrera.travel.entity.DetailData;
import com.zenrera.travel.entity.PlanData;
import com.zenrera.travel.entity.VrData;
import com.zenrera.travel.utils.ApiManager;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.NetworkUtils;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.zenrera.travel.utils.VariableWrapper;
import com.zenrera.travel.view.CesiumJavaScriptInterface;
import com.zenrera.travel.view.CustomPermissionDialogFragment;
import com.zenrera.travel.view.LoadMoreRecyclerView;
import com.zenrera.travel.view.MenuBottomSheet;
import com.bumptech.glide.Glide;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LocationListener so that startLocationUpdates can register the activity itself with
 * LocationManager; onDestroy removes that registration. The billboard listener is required by
 * CesiumJavaScriptInterface but does nothing here.
 */
public class MainActivity extends AppCompatActivity implements CesiumJavaScriptInterface.OnBillboardClickListener, LocationListener {
    /**
     * 定位处理
     */
    private LocationManager locationManager;
    /**
     * Minimum interval, in milliseconds, between network-provider location updates; MIN_DISTANCE
     * below is the matching minimum movement in metres. Both go to requestLocationUpdates
     * together.
     */
    private static final long MIN_TIME = 10000; // 10 seconds
    private static final float MIN_DISTANCE = 10; // 10 meters

    private SharedPreferencesManager spm;

    private ImageView iv_location, iv_layer, iv_panor, street_layer, iv_mine;
    private TextView txt_qualifications, tv_street;
    private RelativeLayout iv_pay_tag, ll_mine;
    private LinearLayout ll_notes, ll_hotel, ll_layer, ll_menu, ll_search, ll_tongcheng;
    private LinearLayout ll_panor_center,ll_membership;
    private LoadMoreRecyclerView recyclerView;
    private TravelNoteMainAdAdapter travelNoteMainAdapter;
    private TravelPlanAdapter travelPlanAdapter;
    private WebView webView;
    private FrameLayout mSplashContainer;
    private EditText et_search;

    /**
     * Controls the bottom sheet; the posted layout runnable sets its peek height, and map events
     * from the page collapse it back to searchBarHeight so the map is uncovered.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private LinearLayout rl_street_layer, rl_threeed_layer;


    /**
     * travel_plan_intro appends to this list and also caches it; planDataList2 is only handed to
     * MenuBottomSheet.
     */
    private List<PlanData> planDataList;
    private List<PlanData> planDataList2;
    private List<VrData> vrDataList;

    /**
     * isSatelliteMap is toggled by iv_layer and set from the stored map_id; mapType mirrors it as
     * 0 (normal) or 1 (satellite) and is passed to MapIntroActivity.
     */
    private boolean isSatelliteMap;
    /**
     * Each flag records whether the interstitial for one zoom level was already tried during the
     * current stay at that level; onZoomEvent resets a flag when a zoom event reports any other
     * level.
     */
    private boolean isZoomLowAdShown;
    private boolean isZoomMidAdShown;
    private boolean isZoomHighAdShown;
    /**
     * One-based page number for the nearby-notes query; the location, search-result and exception
     * paths reset it to 1, and bindAdListener reads it to choose ad positions.
     */
    private int currentPage = 1;
    private int mapType;
    /**
     * True while a note page or its list ads are in flight; the scroll listener will not request
     * another page while it is set.
     */
    private boolean isLoading;
    /**
     * Street-view mode flag; getPanorama queries only while it is true.
     */
    private boolean isShowPanorCenter;
    /**
     * Id of the panorama found at the map centre; null or empty means none, and the panorama panel
     * then ignores clicks.
     */
    private String panorId;

    /**
     * Bottom system-bar inset in pixels from handleSystemInsets; it stays 0 until the insets
     * listener fires.
     */
    private int bottomInset;

    /**
     * Default position used for note queries and the notes screen until a location fix or a search
     * result replaces it.
     */
    private double longitude_wgs = 116.39115672895484;
    /**
     * longitude and latitude hold the map centre reported by onMoveEndEvent and feed setMapZoom in
     * street-view mode.
     */
    private double longitude;
    private double latitude;
    private double latitude_wgs = 39.90746692235956;

    /**
     * Map centre reported by onMoveEndBDEvent; getPanorama formats these into its query URL.
     */
    private double longitude_bd;
    private double latitude_bd;

    //拦截回退按钮--定义变量
    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000;

    /**
     * Request code for SearchActivity; onActivityResult reads the chosen coordinates only for this
     * code with RESULT_OK.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Typed as Object because it mixes DetailData notes with TTNativeExpressAd items inserted by
     * bindAdListener.
     */
    private List<Object> detailDataList;
    /**
     * Created in load_travel_note; loadListAd depends on it, which holds because loadListAd runs
     * only from a get_travel_note response.
     */
    private TTAdNative mTTAdNative;

    private SplashAdManager splashAdManager;
    /**
     * Ad configuration for the "MainTravel" type, read once in onCreate; get_travel_note reads its
     * master and unattributed switches.
     */
    private AdConfigData2 adConfigData2;


    private int menutHeight;
    /**
     * Peek height of the collapsed sheet in pixels; it is 0 until the posted layout runnable
     * computes it.
     */
    private int searchBarHeight;


    /**
     * Binds views, installs the insets listener, configures the WebView and starts loading the
     * page (onPageFinished runs later), registers the permission launcher, then sets up the sheet
     * and ads. Sizing that needs measured views is posted to run after layout, and review mode
     * hides paid entries last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        spm = new SharedPreferencesManager(this);
        webView = findViewById(R.id.webView);
        recyclerView = findViewById(R.id.recycler_view_plan);
        iv_location = findViewById(R.id.iv_location);
        // While EXAMINE_STATUS is set, the location button is hidden for the channel
        // ToolUtils.getChannel reports as "vivo".
        if(ToolUtils.getChannel(this).equals("vivo")){
            if(GlobalConstants.EXAMINE_STATUS){
                iv_location.setVisibility(View.GONE);
            }
        }
        txt_qualifications = findViewById(R.id.txt_qualifications);
        iv_layer = findViewById(R.id.iv_layer);
        ll_notes = findViewById(R.id.ll_notes);
        ll_hotel = findViewById(R.id.ll_hotel);
        ll_membership = findViewById(R.id.ll_membership);
        ll_mine = findViewById(R.id.ll_mine);
        iv_pay_tag = findViewById(R.id.iv_pay_tag);
        ll_layer = findViewById(R.id.ll_layer);
        ll_tongcheng = findViewById(R.id.ll_tongcheng);
        et_search = findViewById(R.id.et_search);

        rl_street_layer = findViewById(R.id.rl_street_layer);
        rl_threeed_layer = findViewById(R.id.rl_threeed_layer);
        ll_panor_center = findViewById(R.id.ll_panor_center);
        street_layer = findViewById(R.id.street_layer);
        iv_panor = findViewById(R.id.iv_panor);
        tv_street = findViewById(R.id.tv_street);
        iv_mine = findViewById(R.id.iv_mine);

        mSplashContainer = findViewById(R.id.fl_container);
        //初始化数据
        planDataList = new ArrayList<>();
        planDataList2 = new ArrayList<>();

        // Installed before the layout runnable is posted, so that bottomInset can be filled before
        // the runnable reads it for the peek height.
        handleSystemInsets();

        // 配置 WebView 设置
        setupWebView();

        // 配置申请权限
        setupPremission();

        LinearLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        // BottomSheetBehavior.from needs the view to carry a BottomSheetBehavior inside a
        // CoordinatorLayout and throws IllegalArgumentException otherwise. setHideable(false)
        // keeps at least the peek height on screen.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // 初始设置只显示搜索框
        bottomSheetBehavior.setHideable(false);  // 设置是否可以滑动到隐藏状态

        // Holds the splash container so that onResume can show a hot-start splash ad when the app
        // returns from the background.
        splashAdManager = new SplashAdManager(this, this, mSplashContainer);
        /*广告配置*/
        adConfigData2 = ToolUtils.getAdConfigForType(spm, "MainTravel");

        // Posted so that it runs after the sheet is laid out and getHeight returns measured
        // values. Any exception is caught and printed, which leaves the margins, the peek height
        // and the ll_mine click handler unset.
        bottomSheet.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both top buttons sit 10 dp below the status bar; for example, a 72 px status
                    // bar plus 10 dp at density 3 (30 px) gives a 102 px top margin.
                    float topMargin = ToolUtils.dpToPx(10.0f);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ll_mine.getLayoutParams();
                    params.topMargin = ToolUtils.getStatusBarHeight(MainActivity.this) + (int)topMargin;
                    ll_mine.setLayoutParams(params);
                    // This click handler is attached inside the posted runnable, so ll_mine does
                    // nothing until the first layout pass has run it.
                    ll_mine.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this,SettingActivity.class);
                            startActivity(intent);
                        }
                    });


                    ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) ll_layer.getLayoutParams();
                    params2.topMargin = ToolUtils.getStatusBarHeight(MainActivity.this)+ (int)topMargin;
                    ll_layer.setLayoutParams(params2);


                    // 获取 LinearLayout 底部菜单的实际高度
                    ll_search = (LinearLayout) findViewById(R.id.ll_search);
                    ll_menu = findViewById(R.id.ll_menu);
                    // The peek height is the search row height plus the bottom inset plus 47 dp;
                    // for example, a 150 px row, a 63 px inset and 141 px (47 dp at density 3)
                    // give 354 px.
                    float dpToPx = ToolUtils.dpToPx(47.00f);

                    // 获取搜索框的高度
                    searchBarHeight = ll_search.getHeight() + bottomInset +  (int)dpToPx;
                    // 初始设置只显示搜索框
                    bottomSheetBehavior.setPeekHeight(searchBarHeight);
                    // Collapsing first records the peek state; the sheet then opens half-expanded
                    // at a 0.48 ratio, which shows 1152 px of a 2400 px parent.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    bottomSheetBehavior.setHalfExpandedRatio(0.48f);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED); // 默认展开一部分

                    // 设置 expandedOffset 限制最大滑动高度为 DP
                    float targetDpToPx = ToolUtils.dpToPx(42);
                    // Subtracting the status bar here and adding it back below leaves an expanded
                    // offset of 42 dp in pixels; for example, 126 px minus a 72 px status bar
                    // gives 54, and 72 + 54 = 126.
                    int targetOffset = (int) (targetDpToPx - ToolUtils.getStatusBarHeight(MainActivity.this));
                    bottomSheetBehavior.setExpandedOffset(ToolUtils.getStatusBarHeight(MainActivity.this) + targetOffset);

                    // Only onSlide does work; state changes are ignored, so the alpha tracks the
                    // drag position and not the settled state.
                    bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(@NonNull View bottomSheet, int newState) {
                            // 状态改变时不做处理，保持默认状态
                        }

                        @Override
                        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                            // 在滑动过程中更新 ImageView 的透明度
                            float alpha = 1.0f;
                            // The location button and the qualifications text stay opaque up to
                            // half the slide and then fade linearly: slideOffset 0.75 gives alpha
                            // 0.5 and 1.0 gives 0.
                            if (slideOffset >= 0.5f) {
                                alpha = 1.0f - (slideOffset - 0.5f) * 2; // 滑动到一半时从1变到0
                            }
                            iv_location.setAlpha(alpha);
                            txt_qualifications.setAlpha(alpha);
                        }
                    });

                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Flips between the satellite and normal styles; the qualifications text turns white on
        // satellite imagery and black on the normal map to stay legible.
        iv_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSatelliteMap = !isSatelliteMap;
                if (isSatelliteMap) {
                    // 卫星图切换
                    mapType = 1;
                    switchToSatelliteMap();
                    ToolUtils.showTipInCenter(MainActivity.this, "切换到卫星地图");
                    txt_qualifications.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    // 普通地图切换
                    mapType = 0;
                    switchToNormalMap();
                    ToolUtils.showTipInCenter(MainActivity.this, "切换到普通地图");
                    txt_qualifications.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
        // With permission granted it starts location updates; otherwise it opens the custom dialog
        // that explains the request and then launches the system permission prompt.
        iv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLocationPermission()) {
                    startLocationUpdates();
                } else {
                    showPermissionDialog();

                }
            }
        });
        // Opens the notes screen with type 0 and the current query coordinates, so it can list
        // notes around the same point as the home list.
        ll_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TravelNoteAdActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("lng", longitude_wgs);
                intent.putExtra("lat", latitude_wgs);
                startActivity(intent);
            }
        });
        // The same screen with type 1 and no coordinates.
        ll_hotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TravelNoteAdActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        ll_membership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Membership2Activity.class);
                startActivity(intent);
            }
        });
        // Opens a deep-link URI through ACTION_VIEW, so the handling app is chosen by the system.
        ll_tongcheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("weixin://dl/business/?t=YOUR_WEIXIN_TICKET");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Started for a result; onActivityResult moves the map and reloads notes around the place
        // the user picked.
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // Entering street-view mode zooms to 16 around the last map centre and queries a panorama
        // at once; leaving it zooms out to 7 and hides the panel.
        rl_street_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowPanorCenter = !isShowPanorCenter;
                if (isShowPanorCenter) {
                    setMapZoom(longitude, latitude, 16);

                    getPanorama();

                    ll_panor_center.setVisibility(View.VISIBLE);
                    street_layer.setImageResource(R.drawable.ic_street_sel);
                    tv_street.setTextColor(Color.parseColor("#0281FE"));
                } else {
                    setMapZoom(longitude, latitude, 7);
                    ll_panor_center.setVisibility(View.GONE);

                    street_layer.setImageResource(R.drawable.ic_street_un);
                    tv_street.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
        // Clicks do nothing unless a panorama was found at the map centre; otherwise a street-view
        // page for that panorama id opens in PanoramaActivity.
        ll_panor_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panorId != null && !panorId.equals("")) {
                    Intent intent = new Intent(MainActivity.this, PanoramaActivity.class);
                    String url = "https://map.baidu.com/mobile/webapp/index/streetview/pid=" + panorId + "&from=indexMap";
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
        // Opens the VR list screen directly, independent of the VR markers on the map.
        rl_threeed_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, VrListActivity.class);
                startActivity(intent);
            }
        });

        // In review mode the pay tag, membership and deep-link entries are hidden; onResume hides
        // the first two again for VIP users.
        if (GlobalConstants.EXAMINE_STATUS) {
            iv_pay_tag.setVisibility(View.GONE);
            ll_membership.setVisibility(View.GONE);
            ll_tongcheng.setVisibility(View.GONE);
        }

    }

    //拦截回退按钮-自定义方法
    @Override
    public void onBackPressed() {
        // Exits only if the previous tip was shown under 2000 ms ago: a second press 1500 ms after
        // the first exits, while one after 2500 ms shows the tip again and restarts the window.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        } else {
            ToolUtils.showTipInCenter(getBaseContext(), "再按一次退出应用");
        }
        mBackPressed = System.currentTimeMillis();
    }

    /**
     * 定位权限
     */
    private final static int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Registered in setupPremission; requestLocationPermission launches it with the fine-location
     * permission.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher;
    private AlertDialog alertDialog;

    /**
     * Runs from onCreate because registerForActivityResult must be called before the activity
     * reaches STARTED and throws IllegalStateException later. The LocationManager is fetched here
     * too, so startLocationUpdates depends on this call having run.
     */
    private void setupPremission() {
        try {

            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            requestPermissionLauncher =
                    registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                        // A grant starts location updates straight away; a denial shows the dialog
                        // that links to the app's system settings.
                        if (isGranted) {
                            startLocationUpdates();
                        } else {
                            showPrivacyPolicyDialog();
                        }
                        // The custom explanation dialog is dismissed after either outcome, so it
                        // never stays behind the result.
                        dismissCustomDialog();

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on JavaScript, DOM storage, geolocation and file access for the map page, attaches the
     * two script bridges and the page clients, then loads the bundled page. Everything that calls
     * functions defined by the page waits for onPageFinished.
     */
    private void setupWebView() {
        //mapview 的缓存机制
        WebSettings webSettings = webView.getSettings();
        // Serves cached resources even if they are stale and goes to the network only for
        // resources not in the cache.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 开启 Application Cache 功能
        webSettings.setAppCacheEnabled(true);

        //开启JS代码
        webSettings.setJavaScriptEnabled(true);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);

        // 启用 DOM 存储
        webSettings.setDomStorageEnabled(true);
        // 允许 HTTPS 页面与 HTTP 资源混合加载
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // 配置数据库路径
        String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // Geolocation permission decisions are stored under the app-private "database" directory.
        webSettings.setGeolocationDatabasePath(databasePath);

        // 配置其他 WebView 设置

        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        // Pinch zoom stays enabled but the on-screen zoom buttons are hidden; wide viewport with
        // overview mode fits the page to the screen width.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Add the JavaScript interfaces
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // Page scripts reach WebAppInterface as "Android" and CesiumJavaScriptInterface as
        // "AndroidInterface"; renaming either breaks the matching calls in the page.
        webView.addJavascriptInterface(new CesiumJavaScriptInterface(this), "AndroidInterface");
        // 设置 WebViewClient，以便处理网页的加载
        webView.setWebViewClient(new WebViewClient() {
            // Set in onPageStarted so that onPageFinished can print how long the load took.
            long startTime;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                startTime = System.currentTimeMillis();
                // Paints the WebView white while the page loads.
                view.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            // Runs once the page's functions exist. It shows the startup interstitial, applies the
            // stored map style, resolves location or loads notes, then sends VR and plan markers.
            @Override
            public void onPageFinished(WebView view, String url) {
                // 网页加载完成后的处理
                // 显示插屏广告
                ShowAdManager.showInterstitialAD(spm, MainActivity.this, MainActivity.this, "Interstitial", new VariableWrapper<>(GlobalConstants.isFirstShowAd), "isFirstShowAd");

                long loadTime = System.currentTimeMillis() - startTime;
                System.out.println("onPageFinished Timing : " + loadTime);
                // map_id 0 selects the normal style and 1 the satellite style; any other value
                // leaves the current style and flags unchanged.
                int map_id = spm.getAdConfig().getMap_id();
                System.out.println("map_id : " + map_id);
                if (map_id == 0) {
                    isSatelliteMap = false;
                    mapType = 0;
                    switchToNormalMap();
                } else if (map_id == 1) {
                    isSatelliteMap = true;
                    mapType = 1;
                    switchToSatelliteMap();
                }


                // startLocationUpdates ends by loading notes, so notes are loaded on both
                // branches, around a fix or around the default coordinates.
                if (checkLocationPermission()) {
                    startLocationUpdates();
                } else {
                    load_travel_note();
                }

                // Markers come from the cached list when it has entries; only an empty or missing
                // cache triggers a fetch, which then refreshes the cache.
                if (spm.getVrList() != null && spm.getVrList().size() > 0) {
                    updateVrJsData(spm.getVrList());
                } else {
                    get_vr_data();
                }
                // Plan markers follow the same cache-first rule through travel_plan_intro.
                if (spm.getPlanList() != null && spm.getPlanList().size() > 0) {
                    updateJsData(spm.getPlanList());
                } else {
                    travel_plan_intro();
                }


            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }
        });

        // 设置 WebChromeClient，处理地理定位权限请求等
        webView.setWebChromeClient(new WebChromeClient() {
            // Grants the page's geolocation request for any origin, with retain false so the grant
            // is not saved for later requests.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // 直接允许 WebView 获取地理位置权限
                callback.invoke(origin, true, false);
            }

            // Copies page console output to Logcat with its line and source; returning true marks
            // the message as handled.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // 将 WebView 中 console 输出的消息、行号和源文件输出到Logcat中
                Log.i("WebView", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // 获取当前 WebView 缩放比例
                float scale = view.getScale();
            }

        });

        // 加载网页

        String indexURL = "file:///android_asset/TravelMap2.html";
        // Loading is asynchronous; the bridge calls and marker updates happen in onPageFinished.
        webView.loadUrl(indexURL);
    }

    // JavaScript 接口类
    private class WebAppInterface {
        Context mContext;

        WebAppInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void sendLngLatToAndroid(double lng, double lat, int zoomLevel) {
            System.out.println(lng + " , " + lat + " , " + zoomLevel);
        }

        @JavascriptInterface
        public void sendBdLngLatToAndroid(double lng, double lat) {
            System.out.println(lng + " , " + lat);
        }

        /**
         * Any map event collapses the sheet to its peek height so the map is uncovered.
         */
        @JavascriptInterface
        public void onMapEvent(String eventType, double lat, double lng) {
            System.out.println("MapEvent Type: " + eventType + ", Lat: " + lat + ", Lng: " + lng);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomSheetBehavior.setPeekHeight(searchBarHeight);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });
        }

        /**
         * Records the centre after a move; the street-view toggle later zooms around these
         * coordinates.
         */
        @JavascriptInterface
        public void onMoveEndEvent(String eventType, double lat, double lng) {
            System.out.println("MapEvent Type: " + eventType + ", Lat: " + lat + ", Lng: " + lng);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    longitude = lng;
                    latitude = lat;
                }
            });
        }

        /**
         * Records the centre in the second coordinate pair and refreshes the panorama, which
         * queries only while street-view mode is on.
         */
        @JavascriptInterface
        public void onMoveEndBDEvent(String eventType, double lat, double lng) {
            System.out.println("MapEvent Type: " + eventType + ", BDLat: " + lat + ", BDLng: " + lng);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    longitude_bd = lng;
                    latitude_bd = lat;

                    getPanorama();
                }
            });
        }


        /**
         * Collapses the sheet, then tries at most one zoom-level interstitial per event. Levels 7,
         * 14 and 18 each have their own flag, which resets when the reported level differs.
         */
        @JavascriptInterface
        public void onZoomEvent(String eventType, int zoomLevel) {
            System.out.println("ZoomEvent Type: " + eventType + ", Level: " + zoomLevel);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomSheetBehavior.setPeekHeight(searchBarHeight);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                    // At level 7 with the flag clear, the ad result is stored and the method
                    // returns early, so this event leaves the mid and high flags as they were.
                    if (zoomLevel == 7) {
                        if (!isZoomLowAdShown) {
                            isZoomLowAdShown = ShowAdManager.showInterstitialAD(spm, MainActivity.this, MainActivity.this, "HomeZoomLow", new VariableWrapper<>(GlobalConstants.isZoomLowShowAD), "isZoomLowShowAD");
                            return;
                        }
                    } else {
                        isZoomLowAdShown = false;
                    }

                    if (zoomLevel == 14) {

                        if (!isZoomMidAdShown) {
                            isZoomMidAdShown = ShowAdManager.showInterstitialAD(spm, MainActivity.this, MainActivity.this, "HomeZoomMid", new VariableWrapper<>(GlobalConstants.isZoomMidShowAD), "isZoomMidShowAD");
                            return;
                        }

                    } else {
                        isZoomMidAdShown = false;
                    }


                    // Zoom 18 is last and needs no early return; a level outside 7, 14 and 18
                    // resets all three flags.
                    if (zoomLevel == 18) {
                        if (!isZoomHighAdShown) {
                            isZoomHighAdShown = ShowAdManager.showInterstitialAD(spm, MainActivity.this, MainActivity.this, "HomeZoomHigh", new VariableWrapper<>(GlobalConstants.isZoomHighShowAD), "isZoomHighShowAD");
                        }
                    } else {
                        isZoomHighAdShown = false;
                    }

                }
            });
        }

        /**
         * Marker clicks open MapIntroActivity with the marker ids, its title and the current
         * mapType.
         */
        @JavascriptInterface
        public void clickToJump(String cid, String nid, String title) {
            System.out.println("cid: " + cid + ", nid: " + nid);
            // 跳转到地图介绍页面
            Intent intent = new Intent(MainActivity.this, MapIntroActivity.class);
            intent.putExtra("cid", cid);
            intent.putExtra("nid", nid);
            intent.putExtra("title", title);
            intent.putExtra("mapType", mapType);

            startActivity(intent);
        }

        /**
         * VR marker clicks open the VR link in WebViewActivity under its title.
         */
        @JavascriptInterface
        public void clickToVr(String title, String url) {
            System.out.println("title : " + title + " vrurl: " + url);
            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        }

    }


    /**
     * Required by CesiumJavaScriptInterface.OnBillboardClickListener; billboard clicks have no
     * effect.
     */
    @Override
    public void onBillboardClick(String billboardId) {
    }

    /**
     * Each map-control method calls a same-named function in the page and ignores the result (null
     * callback).
     */
    public void switchToArcgisMap() {
        webView.evaluateJavascript("switchToArcgisMap();", null);
    }

    public void switchToNormalMap() {
        webView.evaluateJavascript("switchToNormalMap();", null);
    }

    public void switchToSatelliteMap() {
        webView.evaluateJavascript("switchToSatelliteMap();", null);
    }


    public void loadMap() {
        webView.evaluateJavascript("loadMap();", null);
    }

    /**
     * The bottom margin is the given height plus 42 dp; for example, at density 2.75, 42 × 2.75 =
     * 115.5 truncates to 115 px added.
     */
    private void settingImageHeight(int adjustedHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_location.getLayoutParams();
        // image 底部距离iv_location 底部固定距离
        layoutParams.bottomMargin = adjustedHeight+(int) (42 * getResources().getDisplayMetrics().density); // 42dp 转换为像素
        iv_location.setLayoutParams(layoutParams);
    }


    /**
     * The menu sheet receives planDataList2.
     */
    private void showMenuDialog() {
        MenuBottomSheet menuBottomSheetDialog = new MenuBottomSheet(this, planDataList2);
        menuBottomSheetDialog.show(getSupportFragmentManager(), "MenuBottomSheet");
    }


    /**
     * Posts an empty JSON object ("{}") and turns each "data" entry into a PlanData marker. The
     * lat and lng strings are parsed to doubles, then the list is cached and sent to the page.
     */
    public void travel_plan_intro() {
        JSONObject jsonObject = new JSONObject();

        // This two-argument RequestBody.create form takes the media type first.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        ApiManager.makeApiCall(spm.getStringToken(), "/travelMap/travelMap/travelPlan", "POST", null, body, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject rootObj = new JSONObject(response);
                    JSONArray jArr = rootObj.getJSONArray("data");
                    // A missing key or an unparsable lat/lng throws, and the catch abandons the
                    // rest of the batch.
                    for (int i = 0; i < jArr.length(); i++) {
                        String cover_image = jArr.getJSONObject(i).getString("avatar");
                        double latitude = Double.parseDouble(jArr.getJSONObject(i).getString("lat"));
                        double longitude = Double.parseDouble(jArr.getJSONObject(i).getString("lng"));
                        String pid = jArr.getJSONObject(i).getString("id");
                        String title = jArr.getJSONObject(i).getString("title");
                        String cid = jArr.getJSONObject(i).getString("cid");
                        String nid = jArr.getJSONObject(i).getString("nid");

                        PlanData mData = new PlanData();
                        mData.setPid(pid);
                        mData.setLatitude(latitude);
                        mData.setLongitude(longitude);
                        mData.setCoverImage(cover_image);
                        mData.setTitle(title);
                        mData.setCid(cid);
                        mData.setNid(nid);

                        planDataList.add(mData);
                    }
                    // Cache and page update happen only after the loop finishes, so one bad record
                    // leaves both unchanged, although records before it stay in planDataList.
                    spm.savePlanList(planDataList);
                    updateJsData(planDataList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // 处理失败
                Log.e("API", "Error: " + throwable.getMessage());
            }
        });
    }


    /**
     * Fetches VR spots with no query parameters into a fresh list each call, then caches the list
     * and sends it to the page as markers.
     */
    public void get_vr_data() {
        HashMap<String, Object> hashMap = new HashMap<>();
        ApiManager.makeApiCall(spm.getStringToken(), "/travelMap/travelMap/getVrInfo", "GET", hashMap, null, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    vrDataList = new ArrayList<>();

                    JSONObject rootObj = new JSONObject(response);
                    JSONArray jArr = rootObj.getJSONArray("data");
                    for (int i = 0; i < jArr.length(); i++) {
                        String title = jArr.getJSONObject(i).getString("vname");
                        double latitude = Double.parseDouble(jArr.getJSONObject(i).getString("lat"));
                        double longitude = Double.parseDouble(jArr.getJSONObject(i).getString("lng"));
                        String vrid = jArr.getJSONObject(i).getString("id");
                        String thumb = jArr.getJSONObject(i).getString("thumb");
                        String vrLink = jArr.getJSONObject(i).getString("vurl");

                        VrData mVrData = new VrData();
                        mVrData.setVrId(vrid);
                        // The thumb field is a file name, which becomes a full cover URL under a
                        // fixed image path.
                        mVrData.setCoverImage("https://cdn.example/prod/travelmap/thumb/" + thumb);
                        mVrData.setTitle(title);
                        mVrData.setVrLink(vrLink);
                        mVrData.setLatitude(latitude);
                        mVrData.setLongitude(longitude);

                        vrDataList.add(mVrData);
                    }
                    spm.saveVrList(vrDataList);
                    updateVrJsData(vrDataList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // 处理失败
                Log.e("API", "Error: " + throwable.getMessage());
            }
        });
    }

    // 更新 JavaScript 数据
    public void updateJsData(List<PlanData> planItems) {
        // Gson writes the list as a JSON array literal, which is a valid JavaScript expression, so
        // it becomes the argument of populate(...) as is.
        String jsonData = new Gson().toJson(planItems);
        String jsCode = "populate(" + jsonData + ");";
        webView.evaluateJavascript(jsCode, null);
    }


    /**
     * The same serialisation as updateJsData, passed to the page's populateVr function.
     */
    public void updateVrJsData(List<VrData> vrItems) {
        String jsonData = new Gson().toJson(vrItems);
        String jsCode = "populateVr(" + jsonData + ");";
        webView.evaluateJavascript(jsCode, null);
    }

    /**
     * 首页推荐显示
     */
    private void load_travel_note() {
        // Each call creates the ad loader, a new list and a new adapter, then requests
        // currentPage; callers set currentPage to 1 first when the location changes.
        try {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

            detailDataList = new ArrayList<>();
            // Two columns; notes and ads share the same grid.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2)); // 2 columns
            travelNoteMainAdapter = new TravelNoteMainAdAdapter(this, detailDataList);
            recyclerView.setAdapter(travelNoteMainAdapter);

            get_travel_note(currentPage);

            // Add scroll listener
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // canScrollVertically(1) false means the list is at its bottom; isLoading
                    // keeps a page from being requested twice while a request or its ads are
                    // pending.
                    if (!recyclerView.canScrollVertically(1) && !isLoading) {
                        // Reached the end of the list, load more items
                        currentPage += 1;
                        get_travel_note(currentPage);
                    }
                }
            });

            // The clicked note is saved through SharedPreferencesManager, not passed as an Intent
            // extra, before TravelDetailActivity opens.
            travelNoteMainAdapter.setOnItemClickListener(new TravelNoteMainAdAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DetailData item) {
                    spm.saveDetailData(item);
                    Intent intent = new Intent(MainActivity.this, TravelDetailActivity.class);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests one page of 10 notes within the "km" value of 100 around the query coordinates.
     */
    private void get_travel_note(int page) {
        // Set loading flag
        isLoading = true;
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("lng", longitude_wgs);
        hashMap.put("lat", latitude_wgs);
        hashMap.put("km", 100);
        hashMap.put("page", page);
        hashMap.put("size", 10);
        ApiManager.makeApiCall(spm.getStringToken(), "/travelMap/travelMap/getNearby", "GET", hashMap, null, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The shared list is emptied for every response, so each page reaches the
                    // adapter on its own and ads are spliced into that page only.
                    if (detailDataList != null && detailDataList.size() > 0) {
                        detailDataList.clear();
                    } else {
                        detailDataList = new ArrayList<>();
                    }

                    JSONObject rootObj = new JSONObject(response);
                    JSONObject jobj = rootObj.getJSONObject("data");
                    JSONArray jArr = jobj.getJSONArray("records");

                    for (int i = 0; i < jArr.length(); i++) {
                        DetailData item = new DetailData();
                        String id = jArr.getJSONObject(i).getString("id");
                        // Only the first comma-separated nid is kept: "12,34" gives "12", and an
                        // empty string gives "".
                        String nids = jArr.getJSONObject(i).getString("nids");
                        String[] nidsStr = nids.split(",");
                        String nid = "";
                        if (nidsStr != null && nidsStr.length > 0) {
                            nid = nidsStr[0];
                        }
                        String avatar = jArr.getJSONObject(i).getString("avatar");
                        String subject = jArr.getJSONObject(i).getString("subject");
                        String content = jArr.getJSONObject(i).getString("content");
                        String username = jArr.getJSONObject(i).getString("username");
                        String likes = jArr.getJSONObject(i).getString("likes");
                        String imgs = jArr.getJSONObject(i).getString("imgs");
                        // The first image becomes the cover while the full imgs string is kept as
                        // well; as with nids, an empty string yields "".
                        String[] imgsStr = imgs.split(",");
                        String img = "";
                        if (imgsStr != null && imgsStr.length > 0) {
                            img = imgsStr[0];
                        }
                        item.setId(id);
                        item.setNid(nid);
                        item.setAvatar(avatar);
                        item.setSubject(subject);
                        item.setUsername(username);
                        item.setLikes(likes);
                        item.setImg(img);
                        item.setImgs(imgs);
                        item.setContent(content);
                        detailDataList.add(item);
                    }
                    // Reset loading flag; a list ad request sets it again until the ads answer
                    isLoading = false;
                    // Items go straight to the adapter in review mode, for VIP users, or when the
                    // relevant ad switch is off. Attributed users are gated by the master switch
                    // and others by the unattributed switch.
                    if (detailDataList != null && detailDataList.size() > 0) {
                        /**判断审核状态*/
                        if (GlobalConstants.EXAMINE_STATUS) {
                            travelNoteMainAdapter.addItems(detailDataList);
                        } else {
                            /**判断是否会员*/
                            if (spm.getUserInfo().isVip()) {
                                travelNoteMainAdapter.addItems(detailDataList);
                            } else {
                                /**非会员 展示广告*/
                                // 判断来源
                                boolean isAttribution = spm.getIsAttribution();
                                if (isAttribution) {
                                    // 判断是否展示列表广告
                                    boolean adSwitch = adConfigData2.isMasterSwitch();
                                    if (adSwitch) {
                                        loadListAd("YOUR_AD_CODE_ID");
                                    } else {
                                        travelNoteMainAdapter.addItems(detailDataList);
                                    }
                                } else {
                                    //判断是否展示列表广告
                                    if (adConfigData2.isUnAttributionSwitch()) {
                                        loadListAd("YOUR_AD_CODE_ID");
                                    } else {
                                        travelNoteMainAdapter.addItems(detailDataList);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reset loading flag
                    isLoading = false;
                }
            }

            // On failure the page counter steps back, so the next scroll to the bottom requests
            // the same page: a failed page 3 sets currentPage to 2, and the next bottom hit asks
            // for 3 again.
            @Override
            public void onFailure(Throwable throwable) {
                // 处理失败
                Log.e("API", "Error: " + throwable.getMessage());
                // Reset loading flag; the next scroll to the bottom asks for this page again
                isLoading = false;
                currentPage = page - 1;
            }
        });
    }

    /**
     * 加载信息流广告
     *
     * @param codeId 广告位ID
     */
    private void loadListAd(String codeId) {
        // The page is not done until its ads answer, so no next page clears the list meanwhile
        isLoading = true;
        //feed广告请求类型参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(2)
                .setExpressViewAcceptedSize(ToolUtils.getScreenWidthInDp(MainActivity.this), 170)
                .build();
        //调用feed广告异步请求接口
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // If the ad request fails, the page is shown without ads.
            @Override
            public void onError(int i, String s) {
                if (recyclerView != null) {
                    recyclerView.setLoadingFinish();
                }
                isLoading = false;
                travelNoteMainAdapter.addItems(detailDataList);
            }

            // Clears isLoading and finishes the list's loading state before inserting the returned
            // ads; an empty or null result shows the page unchanged.
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (recyclerView != null) {
                    recyclerView.setLoadingFinish();
                }
                isLoading = false;
                if (ads == null || ads.isEmpty()) {
                    travelNoteMainAdapter.addItems(detailDataList);
                    return;
                }
                bindAdListener(ads);

            }
        });

    }

    /**
     * Inserts up to two ads into the current page and renders them before the whole page goes to
     * the adapter. The first ad goes to index 1 on page 1 and index 0 on later pages; each further
     * ad goes to size/2 + 1 of the list at that moment.
     */
    private void bindAdListener(List<TTNativeExpressAd> mTTAdList) {
        for (int i = 0; i < mTTAdList.size(); i++) {
            TTNativeExpressAd ad = mTTAdList.get(i);
            // With 10 notes on page 1, the first ad lands at index 1 (size 11) and the second at
            // 11/2 + 1 = 6; on later pages the first lands at 0 and the second again at 6.
            if (currentPage == 1) {
                if (i == 0) {
                    int position = 1;
                    detailDataList.add(position, ad);
                } else {
                    int position = (detailDataList.size() / 2) + 1;
                    detailDataList.add(position, ad);
                }
            } else {
                if (i == 0) {
                    int position = 0;
                    detailDataList.add(position, ad);
                } else {
                    int position = (detailDataList.size() / 2) + 1;
                    detailDataList.add(position, ad);
                }
            }

            // The interaction callbacks only print render results; clicks and impressions have no
            // handler here.
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    System.out.println(msg + " code:" + code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    System.out.println("渲染成功");
                }
            });
            //如果是视频广告，添加视频广告的生命周期回调
            ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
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
                    Log.d("videotag", "onProgressUpdate: " + current);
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
            // Starts rendering this ad's express view; the outcome is reported to onRenderSuccess
            // or onRenderFail.
            ad.render();
        }

        System.out.println("detailDataList mdata ： " + detailDataList.size());
        // The adapter receives notes and ads together in their spliced order.
        travelNoteMainAdapter.addItems(detailDataList);

    }

    /**
     * Any exception from the permission check counts as not granted.
     */
    private boolean checkLocationPermission() {
        try {
            return ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The explanation dialog opens first; its callback launches the system prompt through
     * requestLocationPermission, and the result arrives in the launcher callback.
     */
    private void showPermissionDialog() {
        CustomPermissionDialogFragment dialog = CustomPermissionDialogFragment.newInstance(android.Manifest.permission.ACCESS_FINE_LOCATION, LOCATION_PERMISSION_REQUEST_CODE);
        dialog.show(getSupportFragmentManager(), "CustomPermissionDialog");
        dialog.setPermissionRequestCallback(this::requestLocationPermission);
    }

    private void requestLocationPermission() {
        requestPermissionLauncher.launch(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Finds the explanation dialog by the tag used in showPermissionDialog and dismisses it only
     * if it is still attached.
     */
    private void dismissCustomDialog() {
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("CustomPermissionDialog");
        if (dialogFragment instanceof DialogFragment) {
            ((DialogFragment) dialogFragment).dismiss();
        }
    }

    /**
     * Shown after a denial, it explains why location is needed and offers to open this app's
     * system settings page, where permissions are switched by hand.
     */
    private void showPrivacyPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.RoundedAlertDialog);

        // 使用 LayoutInflater 加载自定义布局
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_privacy_policy, null);
        builder.setView(dialogView);

        // 创建对话框
        AlertDialog dialog = builder.create();
        // Cannot be closed with the back key, so one of the two buttons has to be chosen.
        dialog.setCancelable(false); // 禁止用户通过按返回键关闭对话框

        // 设置标题和按钮文本
        TextView title = dialogView.findViewById(R.id.title);
        title.setText("温馨提示");

        // 隐藏不再需要的内容 TextView
        TextView content = dialogView.findViewById(R.id.content);
        content.setVisibility(View.GONE);

        Button agreeButton = dialogView.findViewById(R.id.agreeButton);
        agreeButton.setText("前往授权");
        TextView declineButton = dialogView.findViewById(R.id.cancelButton);
        declineButton.setText("拒绝授权");

        TextView txtContent = dialogView.findViewById(R.id.txtContent);
        txtContent.setText("您正在使用定位功能，该功能需要您授权允许使用设备的定位权限，以获取您当前的位置信息并显示在地图上，是否前往开启授权？");

        // 设置按钮点击事件
        agreeButton.setOnClickListener(v -> {
            // 跳转到应用设置页面
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" URI tells the settings screen which app's details page to open.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            dialog.dismiss(); // 关闭对话框
        });

        declineButton.setOnClickListener(v -> {
            // 拒绝后关闭对话框
            dialog.dismiss(); // 关闭对话框
        });

        // 显示对话框
        dialog.show();

        // 设置对话框宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The dialog is 85% of the screen width, for example 918 px on a 1080 px screen, and as
        // tall as its content.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        Window window = dialog.getWindow();
        if (window != null) {
            // 宽度为屏幕宽度的85%，高度为内容高度
            window.setLayout((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Registers for network-provider updates and uses the last known fix to move the map and reset
     * paging, then loads notes. onLocationChanged(Location) does nothing, so later updates do not
     * move the map.
     */
    private void startLocationUpdates() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Registers this activity as the listener at the 10 s / 10 m thresholds; onDestroy
                // unregisters it.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);

                // Without a cached fix the default or last coordinates stay, and notes load around
                // them with currentPage unchanged.
                Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (lastKnownLocation != null) {
                    // 获取经纬度
                    longitude_wgs = lastKnownLocation.getLongitude();
                    latitude_wgs = lastKnownLocation.getLatitude();
                    // 更新 WebView 中显示的位置
                    setCurLocation(longitude_wgs, latitude_wgs, 7);
                    currentPage = 1;
                }
            }
            // Notes are reloaded whether or not a fix was found.
            load_travel_note();
        } catch (Exception e) {
            // On any exception the map centres on the stored coordinates, notes reload from page 1
            // and a tip asks the user to check GPS.
            e.printStackTrace();
            // 更新 WebView 中显示的位置
            setCurLocation(longitude_wgs, latitude_wgs, 7);
            currentPage = 1;
            load_travel_note();
            ToolUtils.showTipInCenter(MainActivity.this, "定位失败，请检查是否开启GPS");
        }
    }

    /**
     * Only in street-view mode, it asks the street-view data service for the panorama nearest the
     * centre and shows its thumbnail in iv_panor. The panorId it stores decides whether the panel
     * click opens PanoramaActivity.
     */
    private void getPanorama() {
        if (isShowPanorCenter) {
            System.out.println("longitude_bd : " + longitude_bd + " , latitude_bd ： " + latitude_bd);
            // "#.##########" keeps up to ten decimals and drops trailing zeros: 116.40 becomes
            // "116.4".
            String gcj02_url = "https://mapsv0.bdimg.com/?qt=qsdata&x=" + new DecimalFormat("#.##########").format(longitude_bd) + "&y=" + new DecimalFormat("#.##########").format(latitude_bd) + "&mode=day";
            System.out.println("url : " + gcj02_url);
            NetworkUtils.getUrlContent(new NetworkUtils.UrlCallback() {
                @Override
                public void onSuccess(String content) {
                    try {
                        // content返回值
                        System.out.println(content);
                        JSONObject rootObj = new JSONObject(content);
                        JSONObject resultObj = rootObj.getJSONObject("result");
                        int error = resultObj.getInt("error");
                        // An error code of 0 means a panorama was found; its id comes from the
                        // "content" object and builds the thumbnail URL.
                        if (error == 0) {//error是0的时候就表示有结果
                            JSONObject contentObj = rootObj.getJSONObject("content");
                            panorId = contentObj.getString("id");
                            System.out.println("panorId : " + panorId);
                            String imgUrl = "https://mapsv0.bdimg.com/?qt=pdata&sid=" + panorId + "&pos=0_0&z=0&from=WEBAPP";
                            // load the image
                            Glide.with(MainActivity.this)
                                    .load(imgUrl)
                                    .placeholder(R.drawable.panor_load) // 设置占位图
                                    .error(R.drawable.panor_error) // 设置加载失败时的图片
                                    .into(iv_panor);
                        } else {
                            // With no result, or below on a parse failure, panorId is cleared and
                            // iv_panor shows the placeholder and error drawables instead of a
                            // thumbnail.
                            panorId = "";
                            // load the image
                            Glide.with(MainActivity.this)
                                    .load("")
                                    .placeholder(R.drawable.panor_load) // 设置占位图
                                    .error(R.drawable.panor_error) // 设置加载失败时的图片
                                    .into(iv_panor);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        panorId = "";
                        // load the image
                        Glide.with(MainActivity.this)
                                .load("")
                                .placeholder(R.drawable.panor_load) // 设置占位图
                                .error(R.drawable.panor_error) // 设置加载失败时的图片
                                .into(iv_panor);
                    }
                }

                // On a network failure panorId and the thumbnail keep their previous values.
                @Override
                public void onFailure(String errorMessage) {
                }
            }, gcj02_url);
        }
    }

    /**
     * Handles results that arrive with request code 1: a grant starts updates, a denial shows the
     * explanation dialog again, and the dialog is dismissed in both cases.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                startLocationUpdates();
            } else {
                // Permission denied
                showPermissionDialog();

            }
            dismissCustomDialog();

        }
    }

    /**
     * Removing updates unregisters this activity from LocationManager so it receives no callbacks
     * after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * The format writes the longitude parameter first, so the page receives the arguments in
     * reverse of this method's parameter order. %f gives six decimals: 116.39115672895484 becomes
     * "116.391157".
     */
    public void setCurLocation(double latitude, double longitude, int zoomLevel) {
        String functionCall = String.format("setCurLocation(%f, %f,%d);", longitude, latitude, zoomLevel);
        webView.evaluateJavascript(functionCall, null);
    }

    /**
     * Same argument order and six-decimal formatting as setCurLocation, for the page's setMapZoom
     * function.
     */
    public void setMapZoom(double latitude, double longitude, int zoomLevel) {
        String functionCall = String.format("setMapZoom(%f, %f,%d);", longitude, latitude, zoomLevel);
        webView.evaluateJavascript(functionCall, null);
    }

    /**
     * Intentionally empty, so updates after the first fix change neither the map nor the note
     * query.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {

    }

    /**
     * The interface default calls onLocationChanged(Location) for each location in the batch,
     * which is empty here.
     */
    @Override
    public void onLocationChanged(@NonNull List<Location> locations) {
        try {
            LocationListener.super.onLocationChanged(locations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the bottom system-bar inset for the peek height and returns the insets unconsumed, so
     * other views still receive them.
     */
    private void handleSystemInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            bottomInset = systemBars.bottom;
            return insets;
        });
    }

    /**
     * A search result carries lng and lat extras (0 if missing); the map centres there and notes
     * reload from page 1 around it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // 刷新数据
            longitude_wgs = data.getDoubleExtra("lng", 0);
            latitude_wgs = data.getDoubleExtra("lat", 0);
            // 更新 WebView 中显示的位置
            setCurLocation(longitude_wgs, latitude_wgs, 7);
            currentPage = 1;
            load_travel_note();
        }

    }


    /**
     * Runs on every return to the screen: VIP users lose the membership entries, the avatar is
     * refreshed when it is not empty, and a hot-start splash ad shows if the app was in the
     * background.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("GlobalConstants.isInBackground : " + GlobalConstants.isInBackground);

        if (spm.getUserInfo().isVip()) {
            iv_pay_tag.setVisibility(View.GONE);
            ll_membership.setVisibility(View.GONE);
        }

        // getAvatar must not return null here, since isEmpty is called on it; an empty avatar
        // leaves iv_mine unchanged.
        if (!spm.getUserInfo().getAvatar().isEmpty()) {
            // load the image
            Glide.with(this)
                    .load(spm.getUserInfo().getAvatar())  // 设置图片URL
                    .placeholder(R.drawable.ic_user_placeholder) // 设置占位图
                    .fallback(R.drawable.ic_user_placeholder) // 设置图片地址为空时的图片
                    .circleCrop() // 裁剪为圆形
                    .into(iv_mine);
        }
        //从后台返回时显示开屏广告
        if (GlobalConstants.isInBackground) {
            // GlobalConstants.isInBackground decides whether this resume counts as a return from
            // the background.
            splashAdManager.startHotOpenScreen(1);
        }
    }


}
