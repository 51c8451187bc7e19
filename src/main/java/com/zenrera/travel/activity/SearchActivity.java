/*
 * Lets the user pick a place, either from saved search history or from live keyword suggestions,
 * and hands its latitude and longitude back to the caller through setResult before finishing.
 * Typing into the search field hides the history panel and calls getGdRecommend, which fetches
 * suggestions over the network. The response is parsed on the UI thread into geovisDataList, and
 * showGeovis then binds a fresh adapter to that list. Choosing a suggestion converts its
 * coordinates with gcj02ToWgs84, appends the place to the stored history through
 * SharedPreferencesManager, and returns the result. History rows return their saved coordinates
 * directly. The activity also shows an interstitial ad in onCreate, and a splash ad in onResume
 * when GlobalConstants.isInBackground is set.
 */
package com.zenrera.travel.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrera.travel.R;
import com.zenrera.travel.adapter.RecordAdapter;
import com.zenrera.travel.adapter.SearchAdapter2;
import com.zenrera.travel.adconfig.ShowAdManager;
import com.zenrera.travel.adconfig.SplashAdManager;
import com.zenrera.travel.entity.GeovisData;
import com.zenrera.travel.entity.RecordData;
import com.zenrera.travel.utils.CoordinateConverter;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.NetworkUtils;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.VariableWrapper;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity{

    private ImageView iv_back;
    private EditText et_search;
    private RecyclerView recyclerView_search,recyclerView;
    private TextView txt_clear;

    private List<RecordData> items;
    private RecordAdapter adapter;

    private SharedPreferencesManager spm;
    /**
     * Created once and shared by every adapter that showGeovis builds; responses clear and refill
     * it in place rather than replacing it.
     */
    private List<GeovisData> geovisDataList=new ArrayList<>();
    /**
     * Null until the first response has been shown; getGdRecommend only clears the list and
     * notifies when this exists.
     */
    private SearchAdapter2 searchAdapter2;

    private RelativeLayout root_view;
    private FrameLayout fl_banner_container;

    private LinearLayout ll_search,lay_his,lay_search_his;

    private FrameLayout mSplashContainer;
    private SplashAdManager splashAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        spm=new SharedPreferencesManager(this);

        root_view = findViewById(R.id.root_view);
        fl_banner_container=findViewById(R.id.fl_banner_container);
        ll_search=findViewById(R.id.ll_search);
        lay_his=findViewById(R.id.lay_his);
        lay_search_his=findViewById(R.id.lay_search_his);

        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        et_search=findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change that leaves non-empty text sends a request. For example, typing
                // "abc" sends three requests, for "a", "ab" and "abc", and only the response whose
                // keyword still matches the field when it arrives is kept. Emptying the field
                // restores the history panel and hides the suggestion list.
                if(charSequence.length()>0){
                    lay_his.setVisibility(View.GONE);

                    recyclerView_search.setVisibility(View.VISIBLE);
                    getGdRecommend(charSequence.toString());

                }else{
                    lay_his.setVisibility(View.VISIBLE);
                    recyclerView_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The watcher above reads recyclerView_search, which is only assigned here; edits made by
        // the user arrive after onCreate has returned.
        recyclerView_search=findViewById(R.id.recyclerView_search);
        recyclerView=findViewById(R.id.recyclerView);
        // History entries are laid out left to right, wrapping onto new rows like tags, and each
        // item is stretched to the height of its row.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(layoutManager);

        // The history panel is shown only when the stored list has at least one entry; a null list
        // counts as empty.
        items=spm.getObjectList();
        if(items!=null&&items.size()>0){
            lay_search_his.setVisibility(View.VISIBLE);
        }else{
            lay_search_his.setVisibility(View.GONE);
        }
        adapter=new RecordAdapter(items,0);
        adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecordData recordData) {
                // History entries are saved after gcj02ToWgs84 in showGeovis, so their coordinates
                // are returned unchanged without another conversion.
                Intent intent2=new Intent();
                intent2.putExtra("lat",recordData.getLatitude());
                intent2.putExtra("lng",recordData.getLongitude());
                setResult(RESULT_OK,intent2);
                finish();
            }
        });


        recyclerView.setAdapter(adapter);

        txt_clear=findViewById(R.id.txt_clear);
        txt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored history is cleared first, then the adapter is told to refresh and the
                // whole history panel is hidden.
                spm.clearListKey();
                adapter.dataChange();
                lay_search_his.setVisibility(View.GONE);
            }
        });

        root_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard height is estimated as the root view's height minus the bottom of
                // the visible window frame. For example, a 2400 px root whose visible frame ends
                // at 1500 gives 900, so the banner container is lifted 900 px to stay above the
                // keyboard.
                Rect r = new Rect();
                root_view.getWindowVisibleDisplayFrame(r);
                int screenHeight = root_view.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > 0) {
                    // 键盘弹出，移动布局
                    fl_banner_container.setTranslationY(-keypadHeight);
                } else {
                    // 键盘隐藏，恢复布局
                    fl_banner_container.setTranslationY(0);
                }
            }
        });

        // 显示插屏广告
        ShowAdManager.showInterstitialAD(spm,this, this,
                "SearchPage",new VariableWrapper<>(GlobalConstants.isSearchShowAD),"isSearchShowAD");

        mSplashContainer = findViewById(R.id.fl_container);
        // The splash manager is built here because onResume, which runs after onCreate, uses it to
        // show the hot-start screen.
        splashAdManager = new SplashAdManager(this, this, mSplashContainer);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * The keyword is percent-encoded with Uri.encode, so spaces or non-ASCII input do not break
     * the query string. The root JSON and its data array are parsed inside the callback; if the
     * data array is missing, an exception is thrown and printed and the current list stays as it
     * was. Failures are ignored, so the previous suggestions remain on screen.
     */
    private void getGdRecommend(String txt_search){
        String key="YOUR_TENCENT_MAP_KEY";
        String url="https://apis.map.qq.com/ws/place/v1/suggestion?keyword="+Uri.encode(txt_search)+"&key="+key;
        System.out.println("url"+" : "+url);
        NetworkUtils.getUrlContent(new NetworkUtils.UrlCallback() {
            @Override
            public void onSuccess(String content) {

                try {
                    System.out.println(content);
                    JSONObject jsonRoot = new JSONObject(content);
                    JSONArray datas = jsonRoot.getJSONArray("data");

                    // The list and adapter work is posted to the view's thread, so they are only
                    // touched there, whatever thread delivers the callback. txt_search is captured
                    // so the result can be matched against the field's current text.
                    recyclerView_search.post(new Runnable() {
                        @Override
                        public void run() {

                            // A response for a keyword that is no longer in the field is dropped.
                            // Otherwise it empties the shared list before refilling it.
                            if(!txt_search.equals(et_search.getText().toString())){
                                return;
                            }
                            // Before the first adapter exists there is nothing to clear, because
                            // the list is only filled in this runnable and showGeovis then creates
                            // the adapter.
                            if(geovisDataList!=null&&geovisDataList.size()>0&&searchAdapter2!=null){
                                geovisDataList.clear();
                                searchAdapter2.notifyDataSetChanged();
                            }

                            for(int i=0;i<datas.length();i++){
                                // Each item is parsed on its own. An entry missing its id, title,
                                // address or location is printed and skipped, while the others are
                                // still added.
                                try {

                                    GeovisData geovisData=new GeovisData();

                                    JSONObject jsonItem = datas.getJSONObject(i);
                                    String id=jsonItem.getString("id");
                                    String title=jsonItem.getString("title");
                                    String address=jsonItem.getString("address");

                                    JSONObject jsonItem2 = jsonItem.getJSONObject("location");
                                    double lat=jsonItem2.getDouble("lat");
                                    double lng=jsonItem2.getDouble("lng");

                                    // 构造 GeovisData 对象并添加到列表中
                                    geovisData.setId(id);
                                    geovisData.setName(title);
                                    geovisData.setAddress(address);
                                    geovisData.setLng(lng);
                                    geovisData.setLat(lat);
                                    geovisDataList.add(geovisData);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }

                            // A new adapter is built over the same geovisDataList after every
                            // response.
                            showGeovis();
                        }
                    });

                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {

            }
        },url);
    }

    /**
     * runOnUiThread runs the body at once when already on the UI thread, as it is when called from
     * the posted runnable. searchAdapter2 is therefore set before the next response checks it.
     */
    private void showGeovis(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false);
                    recyclerView_search.setLayoutManager(layoutManager);
                    searchAdapter2 = new SearchAdapter2(geovisDataList);
                    searchAdapter2.setOnItemClickListener(new SearchAdapter2.OnItemClickListener() {
                        @Override
                        public void onItemClick(GeovisData geovisData) {

                            // The result is read as longitude at index 0 and latitude at index 1.
                            // Both the returned extras and the history entry use these converted
                            // values.
                            double[] wgs84 = CoordinateConverter.gcj02ToWgs84(geovisData.getLng(), geovisData.getLat());

                            Intent intent2=new Intent();
                            System.out.println("lat : "+wgs84[1]+" lng : "+wgs84[0]);
                            intent2.putExtra("lat",wgs84[1]);
                            intent2.putExtra("lng",wgs84[0]);
                            setResult(RESULT_OK,intent2);

                            // The chosen place is added to the stored history under its suggestion
                            // name before finishing, so a later pick from history returns the same
                            // coordinates. Picking the same place twice adds two entries.
                            RecordData recordData=new RecordData();
                            recordData.setKeyword(geovisData.getName());
                            recordData.setLatitude(wgs84[1]);
                            recordData.setLongitude(wgs84[0]);
                            List<RecordData> objectList = spm.getObjectList();
                            objectList.add(recordData);

                            spm.saveObjectList(objectList);

                            finish();
                        }
                    });
                    recyclerView_search.setAdapter(searchAdapter2);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onResume(){
        super.onResume();
        System.out.println("GlobalConstants.isInBackground : "+GlobalConstants.isInBackground);
        // The hot-start splash runs only when the global flag is set; the flag is read but not
        // reset here.
        if (GlobalConstants.isInBackground) {
            splashAdManager.startHotOpenScreen(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
