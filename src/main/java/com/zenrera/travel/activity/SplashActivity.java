/*
 * Runs the app's launch screen. On a first start it shows a privacy dialog that cannot be
 * cancelled; after consent it sends three requests at once: the plan list, the VR list and a
 * version check. MainActivity opens only after all three of boolPlan, boolVr and boolSplash are
 * set. The version check sets the audit flag, starts analytics and the ad SDK, and registers a
 * guest user. That user's token drives the profile fetch, which either leaves at once or runs a
 * chain of up to two splash ads. Attribution is polled on a Handler once the analytics SDK reports
 * a device id.
 */
package com.zenrera.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zenrera.travel.R;
import com.zenrera.travel.adconfig.AdEventReporter;
import com.zenrera.travel.adconfig.TTAdManagerHolder;
import com.zenrera.travel.entity.AdConfigData;
import com.zenrera.travel.entity.AdConfigData2;
import com.zenrera.travel.entity.AdPopData;
import com.zenrera.travel.entity.AdSplashData;
import com.zenrera.travel.entity.PlanData;
import com.zenrera.travel.entity.UserData;
import com.zenrera.travel.entity.VrData;
import com.zenrera.travel.utils.ApiManager;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.NetworkUtils;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.alink.IALinkListener;
import com.bytedance.applog.attribution.AttributionHelper;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Holds its initial value until loadVersionInfo reads ANDROID_ID. Every request that sends it
     * (the IP reports and registration) is built after that read.
     */
    public String androidId = "";
    public String oaid = ""; //用户唯一标识
    public String imei = ""; //设备唯一标识
    public String channel = ""; //安卓渠道
    /**
     * Filled by getIp on the IP lookup thread. registerTourist does not wait for that lookup, so
     * the ip it sends depends on whether the lookup finished first.
     */
    public String ip = ""; //ip
    public String version = ""; //版本

    /**
     * Written by the AppLog observer callbacks and by each polling tick. It is the id sent both to
     * the attribution check and to guest registration.
     */
    public String bd_did = "";
    /**
     * These three flags feed goToMainActivity, which opens the main screen only when all three are
     * true. Every success and failure path of a request must set its flag, or the splash screen
     * stays up.
     */
    private boolean boolPlan; //标记是否加载完星球数据
    private boolean boolSplash; //标记是否加载完开屏广告
    private boolean boolVr; //标记是否加载完VR数据
    /**
     * Last attribution answer, written by registration and by the attribution check and then saved
     * through spm. The routing decisions read the saved value through spm.getIsAttribution, not
     * this field.
     */
    private boolean isAttribution; //归因状态
    /**
     * True only when the dialog was accepted on an earlier launch. Agreeing this launch writes the
     * preference but leaves this field false. The first launch therefore takes the quick_start
     * branch in loadMineData and the onRemoteIdGet polling path.
     */
    private boolean isPrivacy; //隐私协议

    /**
     * The "Splash" entry chosen in loadSplashAd. Its switches and event id steer showSplashAd's
     * show and close handling.
     */
    private AdConfigData2 adConfig; //归因广告配置表
    private List<AdConfigData2> listAdConfig; //归因广告配置表

    /**
     * Polling cadence: ticks are SHORT_DELAY apart while count is below CHANGE_COUNT, and
     * LONG_DELAY apart after that.
     */
    private static final long SHORT_DELAY = 1000; // 短延迟（1秒）
    private static final long LONG_DELAY = 4000;  // 长延迟（4秒）
    private static final int CHANGE_COUNT = 5;   // 切换点（5次）
    /**
     * Upper bound on attribution polling ticks. It stays 5 unless loadAdConfig parses
     * ad_request_num from the server before polling starts.
     */
    private int ad_request_num = 5; //开屏广告异步请求次数
    /**
     * Created with the activity on the main thread, so it binds to the main looper and the polling
     * ticks run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Ticks run so far. It is never reset, so a second start of polling continues from the same
     * count and ends sooner.
     */
    private int count = 0; //循环次数

    private SharedPreferencesManager spm;
    private List<PlanData> planDataList;
    private List<VrData> vrDataList;

    /**
     * Set once the saved attribution flag is true, which stops polling at the end of that tick.
     */
    private boolean isResultSatisfied = false; // 结果是否满足条件的标志
    private FrameLayout mSplashContainer;
    /**
     * A rendered ad waiting to be shown. The show callback clears it, so a non-null value means a
     * preloaded ad not yet on screen; onDestroy releases it.
     */
    private CSJSplashAd mCsjSplashAd;
    private AdSlot adSlot = null;
    private TTAdNative adNativeLoader;
    /**
     * Counts render outcomes, success and failure alike, across all loads. The thresholds 1 and 2
     * in the listeners decide between preloading a second ad, retrying, and leaving.
     */
    private int adCount = 0;

    /**
     * True from an ad's show callback to its close callback. It keeps a failed preload from
     * leaving the screen while the first ad is still displayed.
     */
    private boolean isAdShow = false; //广告是否展示过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the navigation bar before inflating the layout, so the splash content is laid out
        // full screen from the start.
        hideBottomUIMenu();

        setContentView(R.layout.activity_splash);

        spm = new SharedPreferencesManager(SplashActivity.this); // 初始化SharedPreferencesManager
        mSplashContainer = (FrameLayout) findViewById(R.id.fl_container);

        //第一次启动显示隐私协议
        isPrivacy = getSharedPreferences("app_prefs", MODE_PRIVATE).getBoolean("privacy_shown", false);
        // A missing key reads as false, so a fresh install shows the dialog. The dialog's agree
        // button calls loadInitSDK itself, so both branches start the same chain.
        if (isPrivacy) {
            // 已显示过，直接加载初始化SDK
            loadInitSDK();
        } else {
            showPrivacyPolicyDialog();
        }
    }

    /**
     * Starts three requests without waiting on any of them. Their callbacks can arrive in any
     * order, and goToMainActivity's flag check joins them. The order of these three calls
     * therefore does not affect when the main screen opens.
     */
    private void loadInitSDK(){
        travel_plan_intro(); //加载星球数据
        get_vr_data(); //加载vr数据

        //初始化广告和上报附属数据功能
        loadVersionInfo();
    }

    /**
     * 审核模式
     */
    private void auditMode(){
        // The IP lookup runs on its own thread. On success the IP is stored in the field and
        // reported through updateDeviceIp. A failed lookup is dropped, and nothing else waits on
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkUtils.getPublicIP(new NetworkUtils.IPCallback() {
                    @Override
                    public void onSuccess(String ip) {
                        getIp(ip);
                        updateDeviceIp(ip);
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
            }
        }).start();
    }

    public void getIp(String ip){
        this.ip = ip;
    }

    private void updateDeviceIp(String ip) {
        // The body carries the device id and the looked-up IP. The response and any failure are
        // ignored, so this report never affects the splash flow.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("androidId", androidId); // 设备ID
            jsonObject.put("ip", ip); // IP
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        ApiManager.makeApiCall2(null, "/publicService/blackList/updateDeviceIp", "POST", null, body, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * 非审核模式
     */
    private void nonAuditMode(){
        // Same lookup as auditMode, but the IP goes to getDeviceIpStatus. That call can change the
        // audit flag after initAdSdk has already read it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkUtils.getPublicIP(new NetworkUtils.IPCallback() {
                    @Override
                    public void onSuccess(String ip) {
                        getIp(ip);
                        getDeviceIpStatus(ip);
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
            }
        }).start();
    }

    private void getDeviceIpStatus(String ip) {
        Map<String, Object> params = new HashMap<>();
        params.put("androidId", androidId);
        params.put("ip", ip);

        // A data.type of "0" clears GlobalConstants.EXAMINE_STATUS, and any other value sets it.
        // Later readers (registerTourist's AppLog start and loadMineData's branch) see whatever
        // value is current when they run. A malformed response leaves the flag as loadVersionInfo
        // set it.
        ApiManager.makeApiCall2( null,"/publicService/blackList/getDeviceIpStatus", "GET", params, null,
                new ApiManager.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.getJSONObject("data");
                            String type = data.getString("type");
                            if(type.equals("0")){
                                GlobalConstants.EXAMINE_STATUS = false;
                            }else{
                                GlobalConstants.EXAMINE_STATUS = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
    }

    /**
     * 获取广告配置数据
     */
    private void loadAdConfig(){
        Map<String, Object> params = new HashMap<>();

        // Every field except vr_ad_tag is required. A missing or non-numeric value throws before
        // spm.saveAdConfig, so nothing from this response is stored and spm keeps the previously
        // saved config. ad_request_num changes only if every field parsed before it succeeds.
        ApiManager.makeApiCall( spm.getStringToken(),"/travelMap/adConfig/getAdConfig", "GET", params, null,
                new ApiManager.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.getJSONObject("data");

                            // Parse the JSON object to extract data
                            int splash_gap_time = Integer.parseInt(data.getString("splash_gap_time"));
                            int splash_add_num = Integer.parseInt(data.getString("splash_add_num"));
                            int pop_gap_time = Integer.parseInt(data.getString("pop_gap_time"));
                            int pop_add_num = Integer.parseInt(data.getString("pop_add_num"));
                            int quick_start = Integer.parseInt(data.getString("quick_start"));
                            int ad_load = Integer.parseInt(data.getString("ad_load"));
                            int map_id = Integer.parseInt(data.getString("map_id"));
                            ad_request_num = Integer.parseInt(data.getString("ad_request_num"));

                            // The only optional field: a missing key is caught here and saved as
                            // an empty tag, without aborting the save.
                            String vr_ad_tag = "";
                            try {
                                vr_ad_tag = data.getString("vr_ad_tag");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Create an AdConfigData object
                            AdConfigData adConfigData = new AdConfigData();
                            adConfigData.setSplash_gap_time(splash_gap_time);
                            adConfigData.setSplash_add_num(splash_add_num);
                            adConfigData.setPop_gap_time(pop_gap_time);
                            adConfigData.setPop_add_num(pop_add_num);
                            adConfigData.setQuick_start(quick_start);
                            adConfigData.setAd_load(ad_load);
                            adConfigData.setMap_id(map_id);
                            adConfigData.setAd_request_num(ad_request_num);
                            adConfigData.setVr_ad_tag(vr_ad_tag);

                            // Save this AdConfigData object to SharedPreferences
                            spm.saveAdConfig(adConfigData);

                            //广告间隔时间初始化,开屏页
                            AdSplashData adSplashData = new AdSplashData();
                            adSplashData.setSplash_gap_time(splash_gap_time);
                            adSplashData.setSplash_add_num(splash_add_num);
                            adSplashData.setTotal_time(splash_gap_time);
                            adSplashData.setTime(System.currentTimeMillis());
                            spm.saveAdSplash(adSplashData);

                            //广告间隔时间初始化,弹框
                            AdPopData adPopData = new AdPopData();
                            adPopData.setPop_gap_time(pop_gap_time);
                            adPopData.setPop_add_num(pop_add_num);
                            adPopData.setTotal_time(pop_gap_time);
                            adPopData.setTime(System.currentTimeMillis());
                            spm.saveAdPop(adPopData);

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("API", "Error: " + t.getMessage());
                    }
                });

    }

    /**
     * 获取广告配置数据
     */
    private void loadAdConfig2(){
        Map<String, Object> params = new HashMap<>();

        ApiManager.makeApiCall( null,"/travelMap/adConfig/getAdManage", "GET", params, null,
                new ApiManager.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The list is rebuilt for each response. A bad entry (missing key,
                            // non-numeric adShowNum) is skipped by the inner catch and the rest
                            // are kept. Example: with three entries where the second lacks
                            // eventId, a list of two is saved. If data is not an array, the outer
                            // catch runs and nothing is saved.
                            listAdConfig = new ArrayList<>();
                            JSONObject json = new JSONObject(response);
                            // 获取data数组
                            JSONArray dataArray = json.getJSONArray("data");

                            // 遍历data数组
                            for (int i = 0; i < dataArray.length(); i++) {
                                try{
                                    JSONObject dataObject = dataArray.getJSONObject(i);
                                    // 提取每个对象中的字段
                                    String adType = dataObject.getString("adType");
                                    int adShowNum = Integer.parseInt(dataObject.getString("adShowNum"));
                                    String eventId = dataObject.getString("eventId");

                                    // Boolean.parseBoolean returns true only for "true", ignoring
                                    // case. Any other string, including "1", reads as a
                                    // switched-off flag.
                                    boolean masterSwitch = Boolean.parseBoolean(dataObject.getString("masterSwitch"));
                                    boolean unAttributionSwitch = Boolean.parseBoolean(dataObject.getString("unAttributionSwitch"));
                                    boolean attributionAd1Status = Boolean.parseBoolean(dataObject.getString("attributionAd1Status"));
                                    boolean attributionAd2Status = Boolean.parseBoolean(dataObject.getString("attributionAd2Status"));
                                    boolean unAttributionAd1Status = Boolean.parseBoolean(dataObject.getString("unAttributionAd1Status"));
                                    boolean unAttributionAd2Status = Boolean.parseBoolean(dataObject.getString("unAttributionAd2Status"));

                                    AdConfigData2 adConfigData = new AdConfigData2();
                                    adConfigData.setAdType(adType);
                                    adConfigData.setAdShowNum(adShowNum);
                                    adConfigData.setEventId(eventId);
                                    adConfigData.setMasterSwitch(masterSwitch);
                                    adConfigData.setUnAttributionSwitch(unAttributionSwitch);
                                    adConfigData.setAttributionAd1Status(attributionAd1Status);
                                    adConfigData.setAttributionAd2Status(attributionAd2Status);
                                    adConfigData.setUnAttributionAd1Status(unAttributionAd1Status);
                                    adConfigData.setUnAttributionAd2Status(unAttributionAd2Status);

                                    listAdConfig.add(adConfigData);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }

                            spm.saveAdConfigDataList(listAdConfig);

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("API", "Error: " + t.getMessage());
                    }
                });

    }

    private void loadVersionInfo() {
        // First point where androidId is set. The IP reports and registration later in this chain
        // read this field.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("androidId", androidId); // 设备ID
            jsonObject.put("channel", ToolUtils.getChannel(this)); // 渠道
            jsonObject.put("version", ToolUtils.getVersionName(this)); // 版本
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // On success the order is: analytics and the config fetches start, the audit flag is set
        // from data.type, then initAdSdk reads that flag at once. On network failure a toast is
        // shown and boolSplash is released without an ad.
        ApiManager.makeApiCall(null, "/travelMap/versionInfo/getVersionInfo", "POST", null, body, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject dataObject = json.getJSONObject("data");
                    String type = dataObject.getString("type");

                    //友盟初始化
                    initUMeng();

                    // A type of "0" means non-audit mode; any other value means audit mode. A
                    // response without data.type throws and is caught: neither mode handling nor
                    // registration starts, and the splash step ends without an ad.
                    if(type.equals("0")){
                        GlobalConstants.EXAMINE_STATUS = false;
                        nonAuditMode();
                    }else{
                        GlobalConstants.EXAMINE_STATUS = true;
                        auditMode();
                    }

                    //初始化广告(穿山甲)
                    initAdSdk();

                } catch (Exception e) {
                    e.printStackTrace();
                    boolSplash = true;
                    goToMainActivity();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToolUtils.showTipInCenter(getApplicationContext(),"数据加载失败，请检查是否连接网络！");
                boolSplash = true;
                goToMainActivity();
            }
        });
    }

    /**
     * 初始化广告(穿山甲)
     */
    private void initAdSdk(){
        // In audit mode registration starts at once without initializing the ad SDK. Otherwise the
        // SDK is initialized and registration waits until it is ready or until start() reports
        // either outcome. A failed start re-runs init and start, then registers anyway, so each
        // branch here ends in registration.
        if (GlobalConstants.EXAMINE_STATUS) { //审核模式
            //访客注册
            touristLogin();
        }else{ //非审核模式
            //初始化穿山甲SDK
            TTAdManagerHolder.init(this);
            if(TTAdSdk.isSdkReady()) { // 判断广告SDK是否完成初始化。
                System.out.println("AdSdk is ready");
                //访客注册
                touristLogin();
            } else {
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        System.out.println("TTAdManagerHolder TTAdSdk.isSdkReady() : " + TTAdSdk.isSdkReady());
                        //访客注册
                        touristLogin();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        System.out.println("TTAdManagerHolder initAdSdk failed");
                        TTAdManagerHolder.init(SplashActivity.this);
                        TTAdManagerHolder.start(SplashActivity.this);
                        //访客注册
                        touristLogin();
                    }
                });
            }
        }
    }

    /**
     * 友盟初始化
     */
    private void initUMeng(){
        // Runs only inside the version check's success path, which itself runs only after consent.
        // The policy grant is submitted as true before UMConfigure.init. The two config fetches at
        // the end run alongside registration, so loadSplashAd may still see configs saved on an
        // earlier launch.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        UMConfigure.submitPolicyGrantResult(SplashActivity.this,true);
        UMConfigure.init(SplashActivity.this, ToolUtils.getUmengAppKey(SplashActivity.this)
                ,ToolUtils.getUmengChannel(SplashActivity.this), UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setEncryptEnabled(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //广告配置
        loadAdConfig();
        loadAdConfig2();
    }

    /**
     * 初始化广告归因
     */
    private void initAdSpark(Activity activity){
        // Configures AppLog with auto start, no auto-tracking and deferred links. BDConvert and
        // AttributionHelper are initialized before AppLog.init. The header marks the session with
        // csj_attribution set to 1.
        InitConfig config = new InitConfig("YOUR_APPLOG_APP_ID", ToolUtils.getChannel(this));
        config.setUriConfig(0);
        AppLog.setEncryptAndCompress(true);
        config.setLogEnable(false);
        // All three link and attribution callbacks are empty. Attribution here comes only from the
        // server check started by the data observer.
        AppLog.setALinkListener(new IALinkListener() {
            @Override
            public void onALinkData(Map<String, String> map, Exception e) {
            }

            @Override
            public void onAttributionData(Map<String, String> map, Exception e) {
            }

            @Override
            public void onAttributionFailedCallback(Exception e) {
            }
        });

        // Polling starts from onIdLoaded when isPrivacy is true (a returning launch) and from
        // onRemoteIdGet when it is false (the first launch). In each case it starts only if spm
        // has not saved a positive attribution.
        AppLog.addDataObserver(new IDataObserver() {
            @Override
            public void onIdLoaded(String newDid, String newIid, String newSsid) {
                Log.i("AppLog","onIdLoaded bd_did : " + newDid + "   isPrivacy : " + isPrivacy);
                bd_did = newDid;

                if(isPrivacy){ //同意隐私协议
                    if (!spm.getIsAttribution()){
                        startLoadIsAttribution();
                    }
                }
            }

            @Override
            public void onRemoteIdGet(boolean success, String requestId, String clientUdid, String openUdid, String realtimeSSID, String oldDid, String oldIid) {
                // Takes the device id from AppLog instead of a callback argument; newer ids
                // replace the one onIdLoaded stored.
                bd_did = AppLog.getDid();
                Log.i("AppLog","bd_did : " + bd_did + "   isPrivacy : " + isPrivacy);

                if(!isPrivacy){ //第一次启动（未点击同意隐私协议）
                    if (!spm.getIsAttribution()){
                        startLoadIsAttribution();
                    }
                }
            }

            @Override
            public void onRemoteAbConfigGet(boolean b, JSONObject jsonObject) {
                Log.i("---测试---返回全部进组信息", "" + jsonObject.toString());
            }

            @Override
            public void onAbVidsChange(String s, String s1) {

            }

            @Override
            public void onRemoteConfigGet(boolean isChanged, JSONObject config) {
            }
        });

        config.setAutoStart(true);
        config.setAutoTrackEnabled(false);
        config.enableDeferredALink();

        BDConvertConfig bdConvertConfig = new BDConvertConfig();
        bdConvertConfig.setAutoSendLaunchEvent(true);
        bdConvertConfig.setPlaySessionEnable(true); // 开启播放统计,达人相关
        BDConvert.INSTANCE.init(this, bdConvertConfig, activity);
        AttributionHelper.INSTANCE.init(); // 开启聚合广告转化
        AppLog.init(this, config, activity);
        AppLog.setHeaderInfo(
                /* key = */"csj_attribution",
                /* value = */1); // 1 代表从穿山甲拉起
    }

    /**
     * Posts the first tick right away. Each tick refreshes the device id and sends an attribution
     * check when the id is present and attribution is not yet saved. Polling stops when spm
     * reports attribution or count reaches ad_request_num.
     */
    private void startLoadIsAttribution(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("AppLog","AppLog mRunnable : count " + count);

                // The id can still be empty on early ticks; such a tick only counts toward the
                // limit.
                bd_did = AppLog.getDid();
                Log.i("AppLog","bd_did : " + bd_did + "   isPrivacy : " + isPrivacy);
                if(bd_did != null && !bd_did.isEmpty()){
                    if(!spm.getIsAttribution()){
                        loadIsAttribution();
                    }
                }

                // This reads what a server answer already saved. loadIsAttribution is
                // asynchronous, so a positive answer is seen only on a tick after its callback
                // stored it.
                if(spm.getIsAttribution()){
                    isResultSatisfied = true;
                }

                // 更新计数器
                count++;

                // 停止条件判断
                if (count >= ad_request_num || isResultSatisfied) {
                    Log.i("AppLog","AppLog mRunnable over");
                    mHandler.removeCallbacks(this);
                } else {
                    // 动态设置下一次的延迟时间
                    long nextDelay = count < CHANGE_COUNT ? SHORT_DELAY : LONG_DELAY;
                    if (count < ad_request_num) { // 确保不会在达到总次数后再次安排任务
                        mHandler.postDelayed(this, nextDelay);
                    }
                }

            }
        });

    }

    /**
     * Sends the device id with the current token and saves data.isAttribution. A failure or a
     * missing field saves nothing, so polling keeps asking until its limit.
     */
    private void loadIsAttribution() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bdDid", bd_did);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        ApiManager.makeApiCall( spm.getStringToken(),"/travelMap/mine/isAttribution", "POST", null, body,
                new ApiManager.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("API", "Success: " + response);

                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.getJSONObject("data");

                            isAttribution = data.getBoolean("isAttribution");

                            spm.saveIsAttribution(isAttribution);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("API", "Error: " + t.getMessage());
                    }
                });
    }

    /**
     * 访客注册
     */
    private void touristLogin() {
        // Version comes from the package manager and channel from ToolUtils. Both are stored in
        // fields that registerTourist reads.
        version = getVersionName(SplashActivity.this);
        channel = ToolUtils.getChannel(SplashActivity.this);

        registerTourist();
    }

    /**
     * Returns "Unknown" when the package lookup fails, and that string is sent as the version.
     */
    public String getVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    public void registerTourist() {

        // Each identity field is sent as it stands at this moment. bd_did is written only by the
        // AppLog observer, which initAdSpark installs after this request succeeds. If AppLog has
        // not started in this process, bd_did still holds its initial value.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("androidId", androidId);
            jsonObject.put("bdDid", bd_did);
            jsonObject.put("channel", channel);
            jsonObject.put("imei", imei);
            jsonObject.put("ip", ip);
            jsonObject.put("oaid", oaid);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create the RequestBody for the POST request
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        ApiManager.makeApiCall( null, "/travelMap/mine/login/tourist", "POST",
                null, body, new ApiManager.ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // 响应中含有token，不输出响应内容
                        Log.d("API", "Success");

                        try {
                            JSONObject json = new JSONObject(result);
                            JSONObject data = json.getJSONObject("data");

                            // The token is required: without it the catch releases boolSplash and
                            // no ad is shown. isAttribution is optional and defaults to false. The
                            // token must be saved before loadMineData, which reads it back from
                            // spm.
                            String token = data.getString("token");
                            try{
                                isAttribution = data.getBoolean("isAttribution");
                            }catch (Exception e){
                                e.printStackTrace();
                                isAttribution = false;
                            }

                            spm.saveStringToken(token);
                            spm.saveIsAttribution(isAttribution);

                            // AppLog is started only in non-audit mode and only when it has not
                            // started in this process. In audit mode this class starts neither
                            // AppLog nor attribution polling.
                            if(!GlobalConstants.EXAMINE_STATUS){
                                Log.i("AppLog", "AppLog.hasStarted() start : " + AppLog.hasStarted());
                                if (!AppLog.hasStarted()){ //未初始化
                                    //初始化穿山甲归因
                                    initAdSpark(SplashActivity.this);
                                }
                            }

                            //加载个人数据
                            loadMineData();
                        }catch (Exception e){
                            e.printStackTrace();
                            boolSplash = true;
                            goToMainActivity();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("API", "Error: " + t.getMessage());
                        boolSplash = true;
                        goToMainActivity();
                    }
                });

    }

    /**
     * Sent before this launch's registration, so the token used is whatever an earlier launch
     * stored. boolPlan is set whether or not the request succeeds and the body parses.
     */
    public void travel_plan_intro() {

        JSONObject jsonObject = new JSONObject();
        // Create the RequestBody for the POST request

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        ApiManager.makeApiCall( spm.getStringToken(),"/travelMap/travelMap/travelPlan", "POST", null, body,
                new ApiManager.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try{
                            // Every item needs avatar, lat, lng, id, title, cid and nid. One
                            // missing key or non-numeric coordinate throws, and the catch sets
                            // boolPlan without calling savePlanList, so the list saved earlier
                            // stays. An empty array saves an empty list.
                            planDataList = new ArrayList<>();

                            JSONObject json = new JSONObject(response);

                            JSONArray dataArray = json.getJSONArray("data");

                            String pid = "";
                            String title = "";
                            double latitude = 0.0;
                            double longitude = 0.0;
                            String coverImage = "";
                            String cid = "";
                            String nid = "";

                            for(int i=0; i < dataArray.length(); i++){
                                coverImage = dataArray.getJSONObject(i).getString("avatar");
                                latitude = Double.parseDouble(dataArray.getJSONObject(i).getString("lat"));
                                longitude = Double.parseDouble(dataArray.getJSONObject(i).getString("lng"));
                                pid = dataArray.getJSONObject(i).getString("id");
                                title = dataArray.getJSONObject(i).getString("title");
                                cid = dataArray.getJSONObject(i).getString("cid");
                                nid = dataArray.getJSONObject(i).getString("nid");

                                PlanData planData = new PlanData();
                                planData.setPid(pid);
                                planData.setLatitude(latitude);
                                planData.setLongitude(longitude);
                                planData.setCoverImage(coverImage);
                                planData.setTitle(title);
                                planData.setCid(cid);
                                planData.setNid(nid);
                                planDataList.add(planData);
                            }

                            boolPlan = true;

                            spm.savePlanList(planDataList); //存储星空数据

                            // If the VR list and the splash step have already finished, this call
                            // opens the main screen.
                            goToMainActivity();

                            System.out.println("traveldata plan_intro load is complete");
                        }catch (Exception e){
                            e.printStackTrace();
                            boolPlan = true;
                            goToMainActivity();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("API", "Error: " + t.getMessage());
                        boolPlan = true;
                        goToMainActivity();
                    }
                });

    }

    public void get_vr_data() {
        Map<String, Object> params = new HashMap<>();

        ApiManager.makeApiCall( spm.getStringToken(),"/travelMap/travelMap/getVrInfo", "GET", params, null,
                new ApiManager.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try{
                            // Same rules as the plan list: any bad item aborts the whole parse and
                            // keeps the previously saved VR list. Here vname is the title, vurl
                            // the link and thumb the cover file name.
                            vrDataList = new ArrayList<>();

                            JSONObject json = new JSONObject(response);

                            JSONArray dataArray = json.getJSONArray("data");

                            String vid = "";
                            String title = "";
                            double latitude = 0.0;
                            double longitude = 0.0;
                            String coverImage = "";
                            String vrLink = "";

                            for(int i=0; i < dataArray.length(); i++){
                                title = dataArray.getJSONObject(i).getString("vname");
                                latitude = Double.parseDouble(dataArray.getJSONObject(i).getString("lat"));
                                longitude = Double.parseDouble(dataArray.getJSONObject(i).getString("lng"));
                                vid = dataArray.getJSONObject(i).getString("id");
                                coverImage = dataArray.getJSONObject(i).getString("thumb");
                                vrLink = dataArray.getJSONObject(i).getString("vurl");

                                VrData vrData = new VrData();
                                vrData.setVrId(vid);
                                // The cover is stored as a full address: a fixed base path
                                // followed by the thumb file name.
                                vrData.setCoverImage("https://files.example/prod/travelmap/thumb/" + coverImage);
                                vrData.setTitle(title);
                                vrData.setVrLink(vrLink);
                                vrData.setLatitude(latitude);
                                vrData.setLongitude(longitude);

                                vrDataList.add(vrData);
                            }

                            boolVr = true;

                            spm.saveVrList(vrDataList); //存储vr数据

                            goToMainActivity();

                            System.out.println("traveldata vr load is complete");
                        }catch (Exception e){
                            e.printStackTrace();
                            boolVr = true;
                            goToMainActivity();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("API", "Error: " + t.getMessage());
                        boolVr = true;
                        goToMainActivity();
                    }
                });
    }

    /**
     * 加载个人信息数据
     */
    private void loadMineData() {
        // Optional parameters
        Map<String, Object> params = new HashMap<>();

        ApiManager.makeApiCall( spm.getStringToken(),"/travelMap/mine/mine", "GET", params, null,
                new ApiManager.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Every profile field is required. A missing one lands in the catch,
                            // which leaves without an ad.
                            UserData userData = new UserData();
                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.getJSONObject("data");

                            String userId = data.getString("userId");
                            String nickname = data.getString("nickname");
                            String avatar = data.getString("avatar");
                            String mobile = data.getString("mobile");
                            String wechat = data.getString("wechat");
                            String vipDeadline = data.getString("vipDeadline");
                            boolean isVip = data.getBoolean("isVip");

                            userData.setId(userId);
                            userData.setNickname(nickname);
                            userData.setAvatar(avatar);
                            userData.setMobile(mobile);
                            userData.setWechat(wechat);
                            userData.setVipDeadline(vipDeadline);
                            userData.setVip(isVip);

                            spm.saveUserInfo(userData); //存储用户基本信息

                            // Audit mode: an unattributed user leaves at once; an attributed user
                            // leaves if VIP and otherwise follows the first-launch rule. Non-audit
                            // mode: a VIP leaves, and anyone else follows the first-launch rule.
                            // Under that rule a first launch checks quick_start, where 0 means
                            // leave; otherwise loadSplashAd runs. Example: a non-audit, non-VIP
                            // first launch with quick_start 0 leaves without an ad, and the same
                            // user's next launch goes to loadSplashAd.
                            if (GlobalConstants.EXAMINE_STATUS) { //审核模式
                                if(!spm.getIsAttribution()){
                                    //跳转首页
                                    boolSplash = true;
                                    goToMainActivity();
                                }else{
                                    //判断是否为注册用户或者会员
                                    if(!spm.getUserInfo().isVip()){ //不是会员
                                        if(!isPrivacy){
                                            // quick_start comes from whichever config loadAdConfig
                                            // last saved. On a fresh install only this launch's
                                            // fetch can have saved one, and that fetch runs
                                            // alongside this request.
                                            int quick_start = spm.getAdConfig().getQuick_start();
                                            if(quick_start == 0){ //0-不加载广告，直接跳转
                                                boolSplash = true;
                                                goToMainActivity();
                                            }else{
                                                //显示广告页
                                                loadSplashAd();
                                            }
                                        }else{
                                            //显示广告页
                                            loadSplashAd();
                                        }
                                    }else{ //是会员
                                        boolSplash = true;
                                        goToMainActivity();
                                    }
                                }
                            }else{ //非审核模式
                                //判断是否为注册用户或者会员
                                if(spm.getUserInfo().isVip()){ //是会员
                                    boolSplash = true;
                                    goToMainActivity();
                                }else{
                                    if(!isPrivacy){
                                        int quick_start = spm.getAdConfig().getQuick_start();
                                        if(quick_start == 0){ //0-不加载广告，直接跳转
                                            boolSplash = true;
                                            goToMainActivity();
                                        }else{
                                            //显示广告页
                                            loadSplashAd();
                                        }
                                    }else{
                                        //显示广告页
                                        loadSplashAd();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            boolSplash = true;
                            goToMainActivity();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Handle the error here
                        Log.e("API", "Error: " + t.getMessage());
                        boolSplash = true;
                        goToMainActivity();
                    }
                });
    }

    /**
     * 显示隐私政策对话框
     */
    private void showPrivacyPolicyDialog() {
        // The dialog cannot be dismissed with back or by tapping outside; only its two buttons
        // close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.RoundedAlertDialog);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_privacy_policy, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        Button agreeButton = dialogView.findViewById(R.id.agreeButton);
        TextView cancelButton = dialogView.findViewById(R.id.cancelButton);

        TextView txtContent = dialogView.findViewById(R.id.txtContent);
        initializeClickableSpans(txtContent);

        // Starts the chain first, then saves privacy_shown so later launches skip the dialog. The
        // isPrivacy field is not updated here.
        agreeButton.setOnClickListener(v -> {
            loadInitSDK();

            getSharedPreferences("app_prefs", MODE_PRIVATE).edit().putBoolean("privacy_shown", true).apply();
            dialog.dismiss();
        });

        // Nothing is saved, so the dialog appears again on the next launch; the task is removed
        // along with this activity.
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            finishAndRemoveTask();
        });

        dialog.show();

        // 获取屏幕宽度
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a screen 1080 px wide gives a dialog 918 px wide, with height fitted to the
        // content.
        int width = metrics.widthPixels;

        // 设置对话框宽度为屏幕宽度的85%
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Turns the two keywords in the layout's text into links. A keyword absent from the text stays
     * plain. LinkMovementMethod is what makes the spans respond to taps.
     */
    private void initializeClickableSpans(TextView txtContent) {
        String fullText = txtContent.getText().toString();
        SpannableString spannableString = new SpannableString(fullText);

        // Set click listeners for specific keywords "用户协议" and "隐私政策"
        makeTextClickable(spannableString, "用户协议", Color.parseColor("#357ABD"));
        makeTextClickable(spannableString, "隐私政策", Color.parseColor("#357ABD"));

        // Apply the spannable text to the TextView and enable clicking
        txtContent.setText(spannableString);
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtContent.setHighlightColor(Color.TRANSPARENT); // Remove highlight color
    }

    private void makeTextClickable(SpannableString spannableString, final String clickableText, final int color) {
        String text = spannableString.toString();
        // Only the first occurrence becomes a link. indexOf returns -1 when the keyword is absent;
        // the end offset computed from that is never used, because the method returns first.
        int startIndexOfLink = text.indexOf(clickableText);
        int endIndexOfLink = startIndexOfLink + clickableText.length();
        if (startIndexOfLink == -1) {
            return; // Keyword not found
        }

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Open WebViewActivity with appropriate URL and title
                if(clickableText.equals("用户协议")){
                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "用户协议");
                    intent.putExtra("url", "https://pages.example/prod/travelmap/user_agreement.html");
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("url", "https://pages.example/prod/travelmap/privacy.html");
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color); // Set the text color for the clickable portion
                ds.setUnderlineText(false); // Set to true if you want the text to be underlined
            }
        }, startIndexOfLink, endIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 显示开屏广告
     */
    private void loadSplashAd(){
        // Picks the "Splash" config through ToolUtils. Attributed users are gated by masterSwitch
        // and others by unAttributionSwitch, using the saved attribution value. When the relevant
        // switch is off, the screen is left without an ad.
        adConfig = ToolUtils.getAdConfigForType(spm,"Splash");
        if(spm.getIsAttribution()){ //归因用户
            if(adConfig.isMasterSwitch()){ //开启
                //显示广告页面
                initSplashAd();
            }else{ //未开启
                //跳转首页
                boolSplash = true;
                goToMainActivity();
            }
        }else{ //非归因用户
            if(adConfig.isUnAttributionSwitch()){ //开启
                //显示广告页面
                initSplashAd();
            }else{ //未开启
                //跳转首页
                boolSplash = true;
                goToMainActivity();
            }
        }
    }

    /**
     * 初始化开屏广告
     */
    private void initSplashAd() {
        // The SDK can be unready here in audit mode, where initAdSdk skipped initialization. In
        // that case an error event is reported, init and start are triggered for later use, and
        // the splash step ends without an ad.
        if (TTAdSdk.isSdkReady()) {
            adNativeLoader = TTAdManagerHolder.get().createAdNative(this);

            int width = ToolUtils.getScreenWidthInPx(this);
            int height = ToolUtils.getScreenHeightInPx(this);
            System.out.println("width : " + width + " height : " + height);

            // Requests a single preload-type splash sized to the full screen in pixels, with
            // mediation splash info attached.
            adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_SPLASH_CODE_ID")
                    //期望模板广告view的size
                    .setImageAcceptedSize(width, height)
                    .setAdCount(1)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .setMediationAdSlot(new MediationAdSlot.Builder()
                            .setMediationSplashRequestInfo(new MediationSplashRequestInfo("pangle", "YOUR_SPLASH_CODE_ID", "YOUR_PANGLE_APP_ID", "") {})
                            .build())
                    .build();

            // The first load uses 0, so its ad is shown as soon as it renders.
            loadAd(0);
        }else{
            System.out.println("TTAdManagerHolder Ad SDK not ready load");
            //上报广告状态
            AdEventReporter.reportAdShow("TravelMap_ad_splash_err");

            TTAdManagerHolder.init(this);
            TTAdManagerHolder.start(this);

            //跳转首页
            boolSplash = true;
            goToMainActivity();
        }
    }

    /**
     * With 0 the rendered ad is shown at once; with 1 it is kept in mCsjSplashAd as the second ad
     * for the close handler. 3500 is the load timeout in milliseconds given to the SDK.
     */
    public void loadAd(int i){
        adNativeLoader.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                System.out.println("registerTourist onSplashLoadSuccess");
                // 开屏广告加载请求成功回调
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // 开屏广告加载请求失败回调
                System.out.println("registerTourist onSplashLoadFail" + " " + csjAdError.getCode() + " , " + csjAdError.getMsg());
                // No render follows a failed load, so it counts as a failed render.
                onSplashRenderFail(null, csjAdError);
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // 开屏广告渲染成功后回调
                adCount++;

                // adCount is incremented before this check, so even a null render uses up one of
                // the two attempts.
                if (csjSplashAd == null) {
                    return;
                }
                mCsjSplashAd = csjSplashAd;

                // With 1, the ad stays pending until the first ad closes.
                if(i == 0){ //首次加载直接展示
                    showSplashAd(mCsjSplashAd);
                }
                System.out.println("registerTourist onSplashRenderSuccess" + " " + adCount);
            }

            // Below 2 outcomes this retries with a fresh first load; at 2 or more it leaves only
            // when no ad is on screen. Example: the first load fails (1) and is retried; the retry
            // fails (2) with nothing shown, so the time is stamped and the screen is left. If the
            // first ad is showing when the preload fails, its close callback leaves instead.
            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // 开屏广告渲染失败后回调
                adCount++;

                //两个广告都失败,跳转到首页
                if(adCount >= 2){
                    if(!isAdShow){ //目前没有广告展示，跳转首页
                        //更新开屏广告更新时间
                        AdSplashData adSplashData = spm.getAdSplash();
                        // Stamps the current time on the saved splash tracker, as every path that
                        // ends the ad chain does before leaving.
                        adSplashData.setTime(System.currentTimeMillis());
                        spm.saveAdSplash(adSplashData);

                        //跳转首页
                        boolSplash = true;
                        goToMainActivity();
                    }
                }else{
                    loadAd(0);
                }
                System.out.println("registerTourist onSplashRenderFail" + " " + adCount);

            }

        },3500);
    }

    /**
     * Attaches the lifecycle listener, then puts this ad's view into the container. The container
     * is cleared first so only one splash view is shown at a time.
     */
    public void showSplashAd(CSJSplashAd ad){
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                //开屏广告曝光回调
                isAdShow = true;
                mCsjSplashAd = null;

                if(adCount == 1){
                    AdEventReporter.reportAdShow(adConfig.getEventId());
                    loadAd(1);
                }

                if(adCount == 2){
                    AdEventReporter.reportAdShow(adConfig.getEventId() + "_2");
                }

                System.out.println("registerTourist onSplashAdShow" + " " + adCount);
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                //开屏广告点击回调
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {

                //开屏广告倒计时结束关闭回调
                isAdShow = false;
                // Removes the closed ad's view before either showing the next ad or leaving.
                mSplashContainer.removeAllViews();

                // Two render outcomes so far. A non-null mCsjSplashAd is a preloaded ad that is
                // shown when the second-ad switch for the user's attribution state is on.
                // Otherwise the time is stamped and the screen is left.
                if (adCount >= 2){ //已加载的是视频广告
                    //无更新广告，则跳转
                    if(mCsjSplashAd != null){
                        // 归因
                        if(spm.getIsAttribution()){//已归因
                            // Holds isAttributionAd2Status, the switch for attributed users,
                            // despite the variable's name. The same holds in the attributed
                            // branches below.
                            boolean unAttributionAd2Status = adConfig.isAttributionAd2Status(); //视频广告开关
                            if(unAttributionAd2Status){
                                //打开视频广告
                                showSplashAd(mCsjSplashAd);
                            }else{
                                //更新开屏广告更新时间
                                AdSplashData adSplashData = spm.getAdSplash();
                                adSplashData.setTime(System.currentTimeMillis());
                                spm.saveAdSplash(adSplashData);

                                //跳转首页
                                boolSplash = true;
                                goToMainActivity();
                            }
                        }else{ //未归因
                            boolean unAttributionAd2Status = adConfig.isUnAttributionAd2Status(); //视频广告开关
                            if(unAttributionAd2Status){
                                //打开视频广告
                                showSplashAd(mCsjSplashAd);
                            }else{
                                //更新开屏广告更新时间
                                AdSplashData adSplashData = spm.getAdSplash();
                                adSplashData.setTime(System.currentTimeMillis());
                                spm.saveAdSplash(adSplashData);

                                //跳转首页
                                boolSplash = true;
                                goToMainActivity();
                            }
                        }
                    }else{
                        //更新开屏广告更新时间
                        AdSplashData adSplashData = spm.getAdSplash();
                        adSplashData.setTime(System.currentTimeMillis());
                        spm.saveAdSplash(adSplashData);

                        //跳转首页
                        boolSplash = true;
                        goToMainActivity();
                    }
                }else{ //目前已加载的是图片广告的回调
                    //有视频广告展示
                    if(mCsjSplashAd != null){
                        // Only one render so far, yet an ad is pending: it is shown or skipped by
                        // the same attribution-dependent switch.
                        if(spm.getIsAttribution()){ //已归因
                            boolean unAttributionAd2Status = adConfig.isAttributionAd2Status(); //开启，重新加载视频广告
                            if(unAttributionAd2Status){ //已开启
                                //打开视频广告
                                showSplashAd(mCsjSplashAd);
                            }else{
                                //更新开屏广告更新时间
                                AdSplashData adSplashData = spm.getAdSplash();
                                adSplashData.setTime(System.currentTimeMillis());
                                spm.saveAdSplash(adSplashData);

                                //跳转首页
                                boolSplash = true;
                                goToMainActivity();
                            }
                        }else{ //未归因
                            boolean unAttributionAd2Status = adConfig.isUnAttributionAd2Status(); //开启，重新加载视频广告
                            if(unAttributionAd2Status){ //已开启
                                //打开视频广告
                                showSplashAd(mCsjSplashAd);
                            }else{
                                //更新开屏广告更新时间
                                AdSplashData adSplashData = spm.getAdSplash();
                                adSplashData.setTime(System.currentTimeMillis());
                                spm.saveAdSplash(adSplashData);

                                //跳转首页
                                boolSplash = true;
                                goToMainActivity();
                            }
                        }
                    }else{ //加载了图片，无视频
                        // Only one render and nothing pending, because the preload has not
                        // rendered yet. With the switch on, a fresh first load starts and its ad
                        // is shown as soon as it renders. Its show callback then sees adCount 2,
                        // and its close leaves the screen.
                        if(spm.getIsAttribution()){ //已归因
                            boolean unAttributionAd2Status = adConfig.isAttributionAd2Status(); //开启，重新加载视频广告
                            if(unAttributionAd2Status){ //已开启
                                //打开视频广告
                                loadAd(0);
                            }else{
                                //更新开屏广告更新时间
                                AdSplashData adSplashData = spm.getAdSplash();
                                adSplashData.setTime(System.currentTimeMillis());
                                spm.saveAdSplash(adSplashData);

                                //跳转首页
                                boolSplash = true;
                                goToMainActivity();
                            }
                        }else{ //未归因
                            boolean unAttributionAd2Status = adConfig.isUnAttributionAd2Status(); //开启，重新加载视频广告
                            if(unAttributionAd2Status){ //已开启
                                //打开视频广告
                                loadAd(0);
                            }else{
                                //更新开屏广告更新时间
                                AdSplashData adSplashData = spm.getAdSplash();
                                adSplashData.setTime(System.currentTimeMillis());
                                spm.saveAdSplash(adSplashData);

                                //跳转首页
                                boolSplash = true;
                                goToMainActivity();
                            }
                        }
                    }
                }

                System.out.println("registerTourist onSplashAdClose" + " " + adCount);
            }
        });

        View splashView = ad.getSplashView();
        ToolUtils.removeFromParent(splashView);
        // Clears any previous ad view before the new one is added.
        mSplashContainer.removeAllViews();
        mSplashContainer.addView(splashView);
    }

    /**
     * Each path calls this right after setting its own flag, so whichever of the three finishes
     * last performs the jump; earlier calls return without effect. finish() removes the splash
     * from the back stack.
     */
    private void goToMainActivity() {
        // 确保在执行跳转逻辑前检查所有必要条件
        if (boolPlan && boolSplash && boolVr) {
            // 如果三个全部加载完成，跳转到主界面
            startActivity(new Intent(SplashActivity.this, MainActivity.class));

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a rendered but unshown ad remains here. Its mediation manager is destroyed on exit;
        // when the manager is null, the reference is simply kept.
        if (mCsjSplashAd != null) {
            // 首先检查getMediationManager是否返回非null，这一步是安全的
            if (mCsjSplashAd.getMediationManager() != null) {
                mCsjSplashAd.getMediationManager().destroy();
                mCsjSplashAd = null;
            }
        }
    }

    protected void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        // Sticky immersive mode: hide the navigation bar and lay the content out behind the system bars
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        decorView.setSystemUiVisibility(uiOptions);

        // A white background shows behind content drawn under the hidden and transparent bars.
        decorView.setBackgroundResource(R.color.white);

        // 透明状态栏
        Window window = getWindow();
        // A status bar color takes effect only when translucent status is cleared and system bar
        // backgrounds are drawn by the window, so both flags come before setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
