/*
 * Shows one travel post and a grid of related posts, reading the post the user opened from
 * SharedPreferencesManager rather than from the Intent. onCreate fills the header, an image pager
 * with a custom indicator, the author and the HTML content, then calls loadDetailData with the
 * post's nid. The network callback builds detailDataList, skipping the opened post, and either
 * hands it to the adapter directly or goes through loadListAd, bindAdListener and loadAdapterData,
 * which first insert native express ads into that same list. Clicking a related item saves it to
 * preferences and starts a new instance of this activity, which reads it back. onResume starts a
 * hot-launch splash ad when the app returns from the background.
 */
package com.zenrera.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.zenrera.travel.R;
import com.zenrera.travel.adapter.ImageAdapter;
import com.zenrera.travel.adapter.TravelDetailAdAdapter;
import com.zenrera.travel.adconfig.InfoAdManager;
import com.zenrera.travel.adconfig.SplashAdManager;
import com.zenrera.travel.entity.AdConfigData2;
import com.zenrera.travel.entity.DetailData;
import com.zenrera.travel.fragment.ViewFragment;
import com.zenrera.travel.utils.ApiManager;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.zenrera.travel.view.CustomIndicatorView;
import com.zenrera.travel.view.LoadMoreRecyclerView;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelDetailActivity extends AppCompatActivity {
    private SharedPreferencesManager spm;
    private LinearLayout ll_back;
    private ImageView iv_head;
    private ImageView iv_img;
    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_title;
    private TextView txt_recommend;
    private TextView tv_tip;
    private ViewPager2 viewPager;
    private CustomIndicatorView customIndicator;
    private LinearLayout emptyView;
    private LoadMoreRecyclerView recycler_view_detail;
    private FrameLayout mSplashContainer;
    private FrameLayout mExpressContainer;
    private TTAdNative mTTAdNative;
    private TravelDetailAdAdapter travelDetailAdapter;
    /**
     * Config under the "TravelDetail" key; it only gates the info-flow ad loaded in onCreate.
     */
    private AdConfigData2 adConfigData;
    /**
     * Config under the "TravelDetail2" key; it only gates the ads mixed into the related-post
     * grid.
     */
    private AdConfigData2 adConfigData2;
    /**
     * The post being displayed, read once in onCreate; the duplicate check in the list parser
     * reads preferences again instead of this field.
     */
    private DetailData detailData;
    private SplashAdManager splashAdManager;
    private InfoAdManager infoAdManager;

    private List<String> imgsList;
    /**
     * Holds Object because the grid mixes DetailData rows with TTNativeExpressAd items; onSuccess
     * replaces it with a new list, which reaches the adapter only through addItems, not through
     * the constructor reference.
     */
    private List<Object> detailDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveldetail);

        spm = new SharedPreferencesManager(TravelDetailActivity.this);
        ll_back = findViewById(R.id.ll_back);
        iv_head = findViewById(R.id.iv_head);
        iv_img = findViewById(R.id.iv_img);
        tv_name = findViewById(R.id.tv_name);
        tv_desc = findViewById(R.id.tv_desc);
        tv_title = findViewById(R.id.tv_title);
        txt_recommend = findViewById(R.id.txt_recommend);
        viewPager = findViewById(R.id.viewPager);
        customIndicator = findViewById(R.id.customIndicator);

        emptyView = findViewById(R.id.emptyView);
        recycler_view_detail = findViewById(R.id.recycler_view_detail);
        // 开屏广告容器
        mSplashContainer = findViewById(R.id.fl_container);
        // 信息流广告容器
        mExpressContainer = findViewById(R.id.mExpressContainer);
        //step2:创建TTAdNative对象
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        adConfigData = ToolUtils.getAdConfigForType(spm,"TravelDetail");
        adConfigData2 = ToolUtils.getAdConfigForType(spm,"TravelDetail2");

        // The caller must have saved a DetailData before starting this activity, since nothing is
        // passed in the Intent.
        detailData = spm.getDetailData();

        // 显示图片
        Glide.with(TravelDetailActivity.this)
                .load(detailData.getAvatar())
                .circleCrop()
                .into(iv_head);

        // 处理图片
        String imgs = detailData.getImgs();
        // A comma-separated image string such as "a.jpg,b.jpg" becomes two pager pages;
        // String.split never returns null, and an empty string yields one empty element, so one
        // blank page is shown then.
        String[] imgsArray = imgs.split(",");

        if(imgsArray != null && imgsArray.length > 0){
            imgsList = new ArrayList<>();
            for(int i = 0 ; i < imgsArray.length; i++){
                imgsList.add(imgsArray[i]);
            }

            ImageAdapter imageAdapter = new ImageAdapter(TravelDetailActivity.this, imgsList);
            viewPager.setAdapter(imageAdapter);

            // 使用自定义的指示器
            customIndicator.setCount(imageAdapter.getItemCount());
            // Indicator dot count follows the adapter's item count, so it always equals the number
            // of split image entries.
            customIndicator.setSelectedPosition(0); // 初始位置设为0

            // 处理页面切换
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    customIndicator.setSelectedPosition(position);

                    // When the new page is not the last one, the fragment tagged "f" plus the next
                    // index is looked up and, if it is a ViewFragment, initialized ahead of the
                    // swipe; with three images, landing on 0 prepares "f1", while landing on 2
                    // prepares nothing.
                    if(position < imageAdapter.getItemCount() - 1) {
                        Fragment currentFragment = getSupportFragmentManager()
                                .findFragmentByTag("f" + (viewPager.getCurrentItem() + 1));

                        if (currentFragment instanceof ViewFragment) {
                            ((ViewFragment) currentFragment).initializeView();
                        }
                    }
                }
            });
        }

        tv_name.setText(detailData.getUsername());
        // Content is stored as HTML, so tags in it are rendered as formatting rather than shown as
        // text.
        tv_desc.setText(Html.fromHtml(detailData.getContent()));
        String subject = detailData.getSubject();
        // An empty or missing subject hides the title view entirely instead of leaving a blank
        // line.
        if(subject != null && !subject.isEmpty()){
            tv_title.setText(subject);
        }else{
            tv_title.setVisibility(View.GONE);
        }

        // 推荐列表
        loadDetailData(detailData.getNid());

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created on every launch; the splash manager is only used from onResume.
        splashAdManager = new SplashAdManager(this,TravelDetailActivity.this, mSplashContainer);
        infoAdManager = new InfoAdManager(this,mExpressContainer);


        // 审核状态时不显示广告，vip用户不显示广告
        if (!GlobalConstants.EXAMINE_STATUS && !spm.getUserInfo().isVip()) {
            if (spm.getIsAttribution()) {
                if (adConfigData.isMasterSwitch()) {
                    infoAdManager.loadInfoAd("YOUR_INFO_AD_CODE_ID",0);
                }
            } else {
                if (adConfigData.isUnAttributionSwitch()) {
                    infoAdManager.loadInfoAd("YOUR_INFO_AD_CODE_ID",0);
                }
            }
        }

        // 广告提示
        tv_tip = findViewById(R.id.tv_tip);
        // Only the "oppo" channel touches the tip, showing it during review status; other channels
        // keep the layout's own visibility.
        if (ToolUtils.getChannel(this).equals("oppo")){
            if(GlobalConstants.EXAMINE_STATUS) {
                tv_tip.setVisibility(View.VISIBLE);
            }else{
                tv_tip.setVisibility(View.GONE);
            }
        }
    }

    private void loadDetailData(String nid) {
        // A null or empty nid sends no request and shows the empty view; no adapter is attached in
        // that case.
        if(nid != null && !nid.isEmpty()) {

            detailDataList = new ArrayList<>();
            // 设置适配器
            // 使用GridLayoutManager设置2列网格布局
            androidx.recyclerview.widget.GridLayoutManager layoutManager =
                    new androidx.recyclerview.widget.GridLayoutManager(this, 2);
            // Two-column grid; each ad item takes one cell like a post unless the adapter decides
            // otherwise.
            recycler_view_detail.setLayoutManager(layoutManager);

            travelDetailAdapter = new TravelDetailAdAdapter(TravelDetailActivity.this, detailDataList);
            recycler_view_detail.setAdapter(travelDetailAdapter);

            travelDetailAdapter.setOnItemClickListener(new TravelDetailAdAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DetailData detailData) {
                    // The clicked post must be saved before startActivity because the new instance
                    // reads it from preferences in its onCreate.
                    if (detailData != null) {
                        // 设置数据
                        spm.saveDetailData(detailData);

                        // 跳转到详情
                        Intent intent = new Intent(TravelDetailActivity.this, TravelDetailActivity.class);
                        startActivity(intent);
                    }
                }
            });

            Map<String, Object> params = new HashMap<>();
            params.put("nid", nid);

            // GET request carrying only the nid; the callback both parses the result and updates
            // the views.
            ApiManager.makeApiCall(null,"/travelMap/travelMap/travelDetail", "GET", params, null, new ApiManager.ApiCallback() {
                @Override
                public void onSuccess(String jsonResult) {
                    try {
                        // A fresh list per response, so rows from an earlier call are not carried
                        // into the new batch.
                        detailDataList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(jsonResult);

                        JSONArray dataArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject2 = dataArray.getJSONObject(i);
                            DetailData detailData = new DetailData();
                            detailData.setNid(nid);

                            String id = jsonObject2.getString("id");
                            // Skips the post currently open so it does not appear among its own
                            // related posts.
                            if (spm.getDetailData().getId().equals(id)) {
                                // 如果 id 相同，跳过当前对象
                                continue;
                            }

                            detailData.setId(id);
                            detailData.setCid(jsonObject2.getString("cid"));
                            detailData.setAvatar(jsonObject2.getString("avatar"));

                            // org.json's getString never returns null; a missing key throws and
                            // the catch below drops the whole batch, leaving the empty view as it
                            // was.
                            String subject = jsonObject2.getString("subject");
                            if (subject != null && !subject.isEmpty()) {
                                detailData.setSubject(subject);
                            } else {
                                // Fallback title used when the server sends an empty subject.
                                detailData.setSubject("旅行地图攻略");
                            }

                            // Coordinates arrive as strings; a non-numeric value throws
                            // NumberFormatException, which is caught with the same effect as a
                            // missing key.
                            detailData.setLatitude(Double.parseDouble(jsonObject2.getString("lat")));
                            detailData.setLongitude(Double.parseDouble(jsonObject2.getString("lng")));

                            String imgs = jsonObject2.getString("imgs");
                            detailData.setImgs(imgs);
                            // The first comma-separated image becomes the cover for the grid cell;
                            // an empty imgs string gives an empty cover.
                            String[] imgsArray = imgs.split(",");

                            String img = "";
                            if (imgsArray != null && imgsArray.length > 0) {
                                img = imgsArray[0];
                            }
                            detailData.setImg(img);

                            detailData.setContent(jsonObject2.getString("content"));
                            detailData.setUsername(jsonObject2.getString("username"));
                            detailData.setLikes(jsonObject2.getString("likes"));

                            detailDataList.add(detailData);
                        }

                        // Review status and VIP bypass ads and add the rows at once; otherwise the
                        // attribution flag selects which adConfigData2 switch decides between
                        // loading list ads and adding the rows directly.
                        if (detailDataList != null && detailDataList.size() > 0) {
                            emptyView.setVisibility(View.GONE);

                            // 审核状态时不显示广告，vip用户不显示广告
                            if (GlobalConstants.EXAMINE_STATUS) {
                                travelDetailAdapter.addItems(detailDataList);
                            } else if (spm.getUserInfo().isVip()) {
                                travelDetailAdapter.addItems(detailDataList);
                            } else {
                                if (spm.getIsAttribution()) {
                                    if (adConfigData2.isMasterSwitch()) {
                                        loadListAd("YOUR_LIST_AD_CODE_ID");
                                    } else {
                                        travelDetailAdapter.addItems(detailDataList);
                                    }
                                } else {
                                    if (adConfigData2.isUnAttributionSwitch()) {
                                        loadListAd("YOUR_LIST_AD_CODE_ID");
                                    } else {
                                        travelDetailAdapter.addItems(detailDataList);
                                    }
                                }
                            }
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // 处理失败的情况
                    Log.e("API", "Error: " + e.getMessage());
                }
            });
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    // 列表广告
    private void loadListAd(String codeId) {
        //step4:创建feed广告请求类型参数AdSlot,具体参数含义参考文档
        //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
        float screenWidthInDp = ToolUtils.getScreenWidthInDp(TravelDetailActivity.this);

        // Ad count from the number of related posts: up to 10 gives 1, 11 to 15 gives 2, more than
        // 15 gives 3; with 12 posts the outer check passes, the first inner check matches, and 2
        // ads are requested.
        int adCount = 1;
        if(detailDataList.size() < 5 || detailDataList.size() > 10){
            if(detailDataList.size() > 10 && detailDataList.size() <= 15){
                adCount = 2;
            }else if(detailDataList.size() > 15){
                adCount = 3;
            }
        }
        System.out.println("adcount : " + adCount);

        // Requests ads sized to the full screen width in dp and 170 dp high.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setAdCount(adCount) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(screenWidthInDp,170) //期望模板广告view的size
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On an ad error the list is still shown, only without ads.
                if (recycler_view_detail != null) {
                    recycler_view_detail.setLoadingFinish();
                }

                loadAdapterData();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (recycler_view_detail != null) {
                    recycler_view_detail.setLoadingFinish();
                }
                // Without ads bindAdListener inserts none and still shows the items.
                bindAdListener(ads == null ? new ArrayList<>() : ads);
            }
        });
    }

    /**
     * Inserts each ad into detailDataList in order, then adds the combined list to the adapter
     * once after the loop.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        System.out.println("ads.size() : " + ads.size());
        for(int i = 0; i < ads.size(); i ++){
            TTNativeExpressAd ad = ads.get(i);
            // Lists under five posts: with three or four, each ad goes in at index 2, pushing
            // earlier ads down; with fewer than three, ads are appended at the end.
            if(detailDataList.size() < 5){
                if(detailDataList.size() >= 3){
                    detailDataList.add(2,ads.get(i));
                }else{
                    detailDataList.add(ads.get(i));
                }
            }else{
                // Longer lists get ads at 2, 8, 14 for ad 0, 1, 2; because each insert grows the
                // list, ad 1 lands after five posts that follow ad 0; with 12 posts and 2 ads, ad
                // 0 goes at 2 (size 13) and ad 1 at 8.
                int index = 2 + 6 * (i);
                // An index past the end cannot be inserted at, so the ad is appended instead.
                if(index > detailDataList.size()){
                    detailDataList.add(ads.get(i));
                }else{
                    detailDataList.add(index,ads.get(i));
                }
            }

            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // Render failures are only printed; the ad stays in the list either way.
                    System.out.println(msg + " code:" + code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    System.out.println("渲染成功");
                }
            });

            // 视频广告播放的监听, 获取播放信息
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
            // Render is called after the listeners are set so its success or failure reaches them.
            ad.render();
        }
        // Runs without waiting for rendering, so ads enter the adapter before their views are
        // ready.
        loadAdapterData();
    }

    private void loadAdapterData() {
        // Passes posts and any inserted ads together; with no ads it is just the parsed posts.
        travelDetailAdapter.addItems(detailDataList);
    }

    @Override
    public void onResume() {
        //监听回到应用的开屏广告
        super.onResume();
        System.out.println("GlobalConstants.isInBackground : " + GlobalConstants.isInBackground);
        // The flag is read here but set elsewhere; when true, a hot-launch splash is shown over
        // this screen through splashAdManager.
        if (GlobalConstants.isInBackground) {
            // 热启动开屏广告
            splashAdManager.startHotOpenScreen(1);
        }
    }
}
