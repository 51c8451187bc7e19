/*
 * Shows one paged list picked by the "type" extra: nearby travel notes in a single column (0) or
 * hotel recommendations in a two-column grid (1). Each page is fetched through ApiManager and
 * parsed into DetailData records in detailDataList. Unless review mode is on or the user is a VIP,
 * the TTAdSdk express-ad API is then asked for two ads, which bindAdListener splices into the page
 * before the adapter gets it. The scroll listener, the fetch callbacks and the ad callbacks share
 * currentPage and isLoading, which keep one page in flight at a time. Tapping a record stores it
 * through SharedPreferencesManager and opens TravelDetailActivity, and coming back from the
 * background shows a splash ad.
 */
package com.zenrera.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrera.travel.R;
import com.zenrera.travel.adapter.TravelHotelAdAdapter;
import com.zenrera.travel.adapter.TravelNoteAdAdapter;
import com.zenrera.travel.adconfig.SplashAdManager;
import com.zenrera.travel.entity.AdConfigData2;
import com.zenrera.travel.entity.DetailData;
import com.zenrera.travel.utils.ApiManager;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.zenrera.travel.view.LoadMoreRecyclerView;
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

public class TravelNoteAdActivity extends AppCompatActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private LoadMoreRecyclerView recycler_view_note;
    private TravelNoteAdAdapter travelNoteAdapter;
    /**
     * Holds both DetailData records and TTNativeExpressAd items. Each successful fetch empties it
     * and refills it with only the new page, and bindAdListener may then insert ads, so it holds
     * one page at most.
     */
    private List<Object> detailDataList;
    /**
     * 1-based page number sent to the API. The scroll listeners raise it before fetching and
     * onFailure rolls it back. bindAdListener also reads it to tell the first page from later
     * ones.
     */
    private int currentPage = 1;
    private boolean isLoading = false;
    private double longitude;
    private double latitude;
    /**
     * 0 selects notes and 1 selects hotels. Any other value sets up no list and no title, and
     * recycler_view_note then stays null.
     */
    private int type=0;
    private SharedPreferencesManager spm;
    private SplashAdManager splashAdManager;
    /**
     * Ad switches for the note list, read only in get_travel_note's success handler.
     */
    private AdConfigData2 adConfigData;
    /**
     * Ad switches for the hotel grid, read only in get_travel_hotel's success handler.
     */
    private AdConfigData2 adConfigData2;
    private TravelHotelAdAdapter travelHotelAdapter;
    private LinearLayout ll_city;
    private FrameLayout mSplashContainer;
    /**
     * Created in onCreate before any page is fetched, because loadListAd calls it without a null
     * check.
     */
    private TTAdNative mTTAdNative;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travelnotead);
        spm = new SharedPreferencesManager(this);
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        // Both configs are read up front because the success handlers call their switch getters
        // without a null check.
        adConfigData=ToolUtils.getAdConfigForType(spm,"TravelNote");

        adConfigData2=ToolUtils.getAdConfigForType(spm,"TravelHotel");
        // Missing extras default to 0, so a bare intent opens the note list with longitude and
        // latitude both 0.
        this.type=getIntent().getIntExtra("type",0);
        this.longitude=getIntent().getDoubleExtra("lng",0);
        this.latitude=getIntent().getDoubleExtra("lat",0);
        this.tv_title=(TextView)findViewById(R.id.tv_title);
        // The title and the list are set up only for types 0 and 1.
        if(this.type==0)
        {
            this.tv_title.setText("看游记");
            show_travle_note();
        }
        else  if(this.type==1)
        {
            this.tv_title.setText("酒店种草");
            show_travle_hotel();
        }
        this.iv_back=(ImageView)findViewById(R.id.iv_back);
        this.iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        this.ll_city=(LinearLayout)findViewById(R.id.ll_city);
        this.ll_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The splash manager is built last. onResume runs after onCreate, so it is already set
        // there.
        this.mSplashContainer=findViewById(R.id.fl_container);
        this.splashAdManager=new SplashAdManager(this,this,mSplashContainer);
    }

    /**
     * Builds the single-column note list, asks for page 1, then attaches the bottom-scroll pager
     * and the item click. An exception during setup is only printed, which leaves the screen
     * without a working list.
     */
    private void show_travle_note()
    {
        try {
            this.detailDataList=new ArrayList<>();
            recycler_view_note =(LoadMoreRecyclerView)findViewById(R.id.recycler_view_note);
            // Span count 1 gives one note per row.
            recycler_view_note.setLayoutManager(new GridLayoutManager(this, 1));
            travelNoteAdapter = new TravelNoteAdAdapter(this, detailDataList);
            recycler_view_note.setAdapter(travelNoteAdapter);
            // 加载数据
            get_travel_note(currentPage);
            // 添加滚动监听器
            recycler_view_note.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // canScrollVertically(1) is false once the bottom is reached. isLoading stops
                    // a second request while one, or its list ads, is in flight. currentPage
                    // advances before the call and is rolled back when the request fails.
                    if (!recyclerView.canScrollVertically(1)&& !isLoading ) {
                        currentPage++;

                        get_travel_note(currentPage);
                    }
                }
            });
            travelNoteAdapter.setOnItemClickListener(new TravelNoteAdAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DetailData detailData) {
                    // The intent carries no extras, so the tapped record reaches
                    // TravelDetailActivity only because it is saved through spm first.
                    spm.saveDetailData(detailData);
                    Intent intent=new Intent(TravelNoteAdActivity.this,TravelDetailActivity.class);
                    startActivity(intent);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Hotel version of show_travle_note. The flow is the same, with a two-column grid and
     * TravelHotelAdAdapter.
     */
    private void show_travle_hotel()
    {
        try {
            this.detailDataList=new ArrayList<>();
            recycler_view_note =(LoadMoreRecyclerView) findViewById(R.id.recycler_view_note);
            // Two items per row, unlike the single-column note list.
            recycler_view_note.setLayoutManager(new GridLayoutManager(this, 2));
            travelHotelAdapter = new TravelHotelAdAdapter(this, detailDataList);
            recycler_view_note.setAdapter(travelHotelAdapter);
            get_travel_hotel(currentPage);
            recycler_view_note.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Same bottom-of-list rule as the note list: currentPage is raised, the page
                    // is fetched, and onFailure rolls the number back.
                    if (!recyclerView.canScrollVertically(1)&& !isLoading ) {
                        currentPage++;

                        get_travel_hotel(currentPage);
                    }
                }
            });
            travelHotelAdapter.setOnItemClickListener(new TravelHotelAdAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DetailData detailData) {
                    // The same handoff as the note list: the record is saved through spm and the
                    // detail screen is opened with no extras.
                    spm.saveDetailData(detailData);
                    Intent intent=new Intent(TravelNoteAdActivity.this,TravelDetailActivity.class);
                    startActivity(intent);

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Requests two express ads, one for each insertion slot used in bindAdListener. The width is
     * the screen width in dp. The note list asks for height 0 and the hotel grid asks for 300.
     * If type is neither 0 nor 1, adSlot stays null. The page stays loading until the ads answer.
     */
    private void loadListAd(String codeId) {
        isLoading = true;
        AdSlot adSlot = null;
        if(this.type==0)
        {
            adSlot =new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setAdCount(2)
                    .setExpressViewAcceptedSize(ToolUtils.getScreenWidthInDp(this), 0).build();
        }
        else  if(this.type==1)
        {
            adSlot =new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setAdCount(2)
                    .setExpressViewAcceptedSize(ToolUtils.getScreenWidthInDp(this), 300).build();
        }


        // The callback arrives later. Until then isLoading stays true, so scrolling cannot start
        // another fetch.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Both callbacks end the footer loading state and clear isLoading before they
                // touch the list.
                if (recycler_view_note != null) {
                    recycler_view_note.setLoadingFinish();
                }
                isLoading = false;
                // When ads fail, the page's records still go to the adapter for the current type,
                // with no ads.
                if(type==0)
                {
                    travelNoteAdapter.addItems(detailDataList);
                }
                else if(type==1)
                {
                    travelHotelAdapter.addItems(detailDataList);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (recycler_view_note!= null) {
                    recycler_view_note.setLoadingFinish();
                }
                isLoading = false;
                // An empty or null ad list inserts no ads, and bindAdListener still shows this
                // page's records.
                bindAdListener(ads == null ? new ArrayList<>() : ads);
            }
        });
    }
    /**
     * Splices each ad into detailDataList, attaches logging listeners, starts rendering, and then
     * hands the whole list to the adapter for the current type. loadListAd runs only after a
     * non-empty page was parsed, so the list has at least one record here and index 1 is in range.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        for (int i = 0; i < ads.size(); i++) {
            TTNativeExpressAd ad=ads.get(i);
            // With a 10-record first page, the first ad goes to index 1 and the size becomes 11.
            // The second ad goes to 11/2+1 = 6. On later pages the first ad goes to index 0
            // instead, and the second still lands at 6.
            if(currentPage==1)
            {
                if(i==0)
                {
                    detailDataList.add(1,ad);
                }
                else
                {
                    // Integer division: the middle of the list as it stands after the earlier
                    // insert, plus one.
                    int index=detailDataList.size()/2+1;
                    detailDataList.add(index,ad);
                }
            }
            else {
                if(i==0)
                {
                    detailDataList.add(0,ad);
                }
                else
                {
                    int index=detailDataList.size()/2+1;
                    detailDataList.add(index,ad);
                }
            }
            // These callbacks only log. Clicks, shows and render results do not change the list.
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View views, int type) {

                }

                @Override
                public void onAdShow(View views, int type) {

                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // A render failure is printed only. The ad stays in detailDataList.
                    System.out.println(msg + " code:" + code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    //返回view的宽高 单位 dp,
                    System.out.println("渲染成功");
                }
            });
            // Video events are logged under the "videotag" tag and nothing else.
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
                    Log.d("videotag", "onProgressUpdate: "+current);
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
            // render() is called only after both listeners are attached to the ad.
            ad.render();
        }
        System.out.println("detailDataList mdata ： "+detailDataList.size());
        //刷新适配器
        if(this.type==0)
        {
            // The list with ads inserted goes to the adapter that matches the current type.
            travelNoteAdapter.addItems(detailDataList);
        }
        else if(this.type==1)
        {
            travelHotelAdapter.addItems(detailDataList);
        }
    }
    /**
     * Fetches one page of nearby notes. isLoading stays true until the response is handled, its
     * list ads answer, or the call fails.
     */
    private  void get_travel_note(int page)
    {
        isLoading = true;
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("lng", this.longitude);
        queryParams.put("lat",this.latitude);
        // size asks the server for 10 records per page.
        queryParams.put("km", 100000);
        queryParams.put("page", page);
        queryParams.put("size", 10);
        // Each call sends the token from spm. The callback answers through either onSuccess with
        // the raw body or onFailure.
        ApiManager.makeApiCall(spm.getStringToken(),"/travelMap/travelMap/getNearby", "GET", queryParams, null, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try
                {
                    // Empties the previous page, so each response starts from an empty list.
                    if(detailDataList!=null&&detailDataList.size()>0)
                    {
                        detailDataList.clear();
                    }
                    else
                    {
                        detailDataList=new ArrayList<>();
                    }
                    JSONObject jobj=new JSONObject(response);
                    // Expects a body of the form {"data":{"records":[...]}}. Any other shape
                    // throws, and the catch drops the page.
                    JSONObject data=jobj.getJSONObject("data");
                    JSONArray array=data.getJSONArray("records");
                    for(int i=0;i<array.length();i++)
                    {
                        DetailData dd=new DetailData();
                        // getString throws JSONException when a key is missing. The catch below
                        // then drops the whole page and resets isLoading.
                        String id=array.getJSONObject(i).getString("id");
                        String nids=array.getJSONObject(i).getString("nids");
                        // Only the first comma-separated id is kept as nid: "7,9" gives "7", and
                        // an empty string gives an empty nid.
                        String[] m_nids = nids.split(",");
                        String nid="";
                        if(m_nids!=null&&m_nids.length>0)
                        {
                            nid=m_nids[0];
                        }
                        String avatar=array.getJSONObject(i).getString("avatar");
                        String subject=array.getJSONObject(i).getString("subject");
                        String content=array.getJSONObject(i).getString("content");
                        String username=array.getJSONObject(i).getString("username");
                        String likes=array.getJSONObject(i).getString("likes");
                        String imgs=array.getJSONObject(i).getString("imgs");
                        // For imgs "a.jpg,b.jpg" the cover img is "a.jpg", while the full string
                        // is still stored through setImgs.
                        String[] m_imgs = imgs.split(",");
                        String img="";
                        if(m_imgs!=null&&m_imgs.length>0)
                        {
                            img=m_imgs[0];
                        }

                        dd.setId(id);
                        dd.setNid(nid);
                        dd.setAvatar(avatar);
                        dd.setSubject(subject);
                        dd.setUsername(username);
                        dd.setLikes(likes);
                        dd.setImg(img);
                        dd.setImgs(imgs);
                        dd.setContent(content);


                        detailDataList.add(dd);
                    }
                    System.out.println("detailDataList  ： "+detailDataList.size());
                    // Reached only if parsing completes without an exception. A list ad request
                    // sets isLoading again until its ads answer.
                    isLoading = false;
                    // An empty records array adds nothing to the adapter. Unlike onFailure, it
                    // also leaves currentPage raised.
                    if(detailDataList!=null&&detailDataList.size()>0)
                    {
                        // Ads are skipped in review mode (EXAMINE_STATUS) and for VIP users.
                        // Otherwise attributed users follow the master switch and all others
                        // follow the un-attribution switch. When the switch is off, the records go
                        // straight to the adapter.
                        if(GlobalConstants.EXAMINE_STATUS)
                        {
                            travelNoteAdapter.addItems(detailDataList);
                        }
                        else
                        {
                            if(spm.getUserInfo().isVip())
                            {
                                travelNoteAdapter.addItems(detailDataList);
                            }
                            else if(spm.getIsAttribution())
                            {
                                if(adConfigData.isMasterSwitch())
                                {
                                    // In this branch the records reach the adapter only later,
                                    // through the ad callbacks.
                                    loadListAd("YOUR_TRAVEL_NOTE_AD_CODE_ID");
                                }
                                else
                                {
                                    travelNoteAdapter.addItems(detailDataList);
                                }
                            }
                            else
                            {
                                if(adConfigData.isUnAttributionSwitch())
                                {
                                    loadListAd("YOUR_TRAVEL_NOTE_AD_CODE_ID");
                                }
                                else
                                {
                                    travelNoteAdapter.addItems(detailDataList);
                                }

                            }
                        }

                    }
                }
                catch (Exception e)
                {
                    // A parse error clears isLoading but does not roll currentPage back, so the
                    // next scroll asks for the page after the one that failed.
                    e.printStackTrace();
                    isLoading = false;
                }

            }

            @Override
            public void onFailure(Throwable throwable) {

                Log.e("API", "Error: " + throwable.getMessage());
                // A failed request clears isLoading and rolls the page number back, so the next
                // scroll to the bottom asks for the failed page again.
                isLoading = false;
                currentPage = page - 1;
            }
        });
    }
    /**
     * Same paging and parsing as get_travel_note. It searches hotel recommendations by a fixed
     * keyword, sends no location, and checks adConfigData2 for ads.
     */
    private  void get_travel_hotel(int page)
    {
        isLoading = true;
        Map<String, Object> queryParams = new HashMap<>();
        // The keyword is constant, so every page comes from the same search and only page changes
        // between calls.
        queryParams.put("keyword", "酒店");

        queryParams.put("page", page);
        queryParams.put("size", 10);
        ApiManager.makeApiCall(spm.getStringToken(),"/travelMap/travelMap/HotelRecommend", "GET", queryParams, null, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try
                {
                    // As in the note list, each response starts from an emptied list that holds
                    // only this page.
                    if(detailDataList!=null&&detailDataList.size()>0)
                    {
                        detailDataList.clear();
                    }
                    else
                    {
                        detailDataList=new ArrayList<>();
                    }
                    JSONObject jobj=new JSONObject(response);
                    JSONObject data=jobj.getJSONObject("data");
                    JSONArray array=data.getJSONArray("records");
                    for(int i=0;i<array.length();i++)
                    {
                        DetailData dd=new DetailData();
                        // A missing field throws JSONException, and the catch below drops the
                        // whole page.
                        String id=array.getJSONObject(i).getString("id");
                        String nids=array.getJSONObject(i).getString("nids");
                        String[] m_nids = nids.split(",");
                        String nid="";
                        if(m_nids!=null&&m_nids.length>0)
                        {
                            nid=m_nids[0];
                        }
                        String avatar=array.getJSONObject(i).getString("avatar");
                        String subject=array.getJSONObject(i).getString("subject");
                        String content=array.getJSONObject(i).getString("content");
                        String username=array.getJSONObject(i).getString("username");
                        String likes=array.getJSONObject(i).getString("likes");
                        String imgs=array.getJSONObject(i).getString("imgs");
                        // Only the first comma-separated image becomes the cover img. The full
                        // string is kept through setImgs.
                        String[] m_imgs = imgs.split(",");
                        String img="";
                        if(m_imgs!=null&&m_imgs.length>0)
                        {
                            img=m_imgs[0];
                        }

                        dd.setId(id);
                        dd.setNid(nid);
                        dd.setAvatar(avatar);
                        dd.setSubject(subject);
                        dd.setUsername(username);
                        dd.setLikes(likes);
                        dd.setImg(img);
                        dd.setImgs(imgs);
                        dd.setContent(content);

                        detailDataList.add(dd);
                    }
                    System.out.println(detailDataList.size());
                    // Cleared only after every record has parsed. A later loadListAd call sets it
                    // again until its ads answer.
                    isLoading = false;
                    if(detailDataList!=null&&detailDataList.size()>0)
                    {
                        // Same ad gating as the note list, but it reads the hotel switches in
                        // adConfigData2.
                        if(GlobalConstants.EXAMINE_STATUS)
                        {
                            travelHotelAdapter.addItems(detailDataList);
                        }
                        else
                        {
                            if(spm.getUserInfo().isVip())
                            {
                                travelHotelAdapter.addItems(detailDataList);
                            }
                            else if(spm.getIsAttribution())
                            {
                                if(adConfigData2.isMasterSwitch())
                                {
                                    // The ads come back through the same loadListAd callbacks. For
                                    // type 1 they ask for a height of 300.
                                    loadListAd("YOUR_TRAVEL_HOTEL_AD_CODE_ID");
                                }
                                else

                                {
                                    travelHotelAdapter.addItems(detailDataList);
                                }
                            }
                            else
                            {
                                if(adConfigData2.isUnAttributionSwitch())
                                {
                                    loadListAd("YOUR_TRAVEL_HOTEL_AD_CODE_ID");
                                }
                                else
                                {
                                    travelHotelAdapter.addItems(detailDataList);
                                }

                            }
                        }

                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    isLoading = false;
                }

            }

            @Override
            public void onFailure(Throwable throwable) {

                Log.e("API", "Error: " + throwable.getMessage());
                // The failed page number is restored, so the next scroll to the bottom requests it
                // again.
                isLoading = false;
                currentPage = page - 1;
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("GlobalConstants.isInBackground : "+GlobalConstants.isInBackground);
        if(GlobalConstants.isInBackground)
        {
            this.splashAdManager.startHotOpenScreen(1);
        }
    }
}
