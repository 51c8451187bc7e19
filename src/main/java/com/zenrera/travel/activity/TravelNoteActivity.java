/*
 * Shows one of two paged lists, picked by the launching intent's "type" extra: nearby travel notes
 * in one column (0) or hotel recommendations in two columns (1). Each mode builds a DetailData
 * list and an adapter over it, requests page 1 at once, and attaches a scroll listener that asks
 * for the next page when the list reaches its bottom and no request is outstanding. Each
 * response's data.records array is parsed into DetailData items and handed to the adapter's
 * addItems. Tapping an item stores it through SharedPreferencesManager and opens
 * TravelDetailActivity. On resume, a hot-start splash screen is shown if
 * GlobalConstants.isInBackground is set.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrera.travel.R;
import com.zenrera.travel.adapter.TravelHotelAdapter;
import com.zenrera.travel.adapter.TravelNoteAdapter;
import com.zenrera.travel.adconfig.SplashAdManager;
import com.zenrera.travel.entity.DetailData;
import com.zenrera.travel.utils.ApiManager;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelNoteActivity extends AppCompatActivity {

    private TextView tv_title;

    private RecyclerView recycler_view_note;

    private TravelNoteAdapter travelNoteAdapter;
    private TravelHotelAdapter travelHotelAdapter;
    /**
     * One list serves the active mode: it is passed to the adapter's constructor, then cleared and
     * refilled by every successful response before being handed to addItems.
     */
    private List<DetailData> detailDataList;

    private ImageView iv_back;
    private SharedPreferencesManager spm;

    private LinearLayout ll_city;
    /**
     * 1-based page counter shared by both modes; only one mode is set up per activity, so the two
     * never compete for it.
     */
    private int currentPage = 1;
    /**
     * Set before each request and cleared on success, parse error and failure, so the scroll
     * listener does not start a second request while one is outstanding.
     */
    private boolean isLoading = false;
    /**
     * Coordinates come from the "lng"/"lat" extras and default to 0; only the travel-note request
     * sends them.
     */
    private double longitude;
    private double latitude;

    /**
     * Any value other than 0 or 1 leaves the title text, the list and its adapter unset.
     */
    private int type = 0;
    private FrameLayout mSplashContainer;
    private SplashAdManager splashAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travelnote);
        spm = new SharedPreferencesManager(this);
        // Extras are read before the mode is chosen because the note request built from the mode
        // uses longitude and latitude.
        type = getIntent().getIntExtra("type",0);
        longitude =  getIntent().getDoubleExtra("lng", 0f);
        latitude =  getIntent().getDoubleExtra("lat", 0f);
        tv_title = findViewById(R.id.tv_title);
        // The title and list are set up only for types 0 and 1.
        if(type == 0){
            tv_title.setText("看游记");
            show_travle_note();
        }else if(type == 1){
            tv_title.setText("酒店种草");
            show_travle_hotel();
        }

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_city = findViewById(R.id.ll_city);
        ll_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mSplashContainer = findViewById(R.id.fl_container);
        // The splash manager is built here, and onResume runs after onCreate, so it is set when
        // onResume reads it.
        splashAdManager = new SplashAdManager(this,this,mSplashContainer);


    }

    private void show_travle_note() {

        try {
            detailDataList = new ArrayList<>();
            recycler_view_note = findViewById(R.id.recycler_view_note);
            // A span count of 1 makes the grid a single-column list.
            recycler_view_note.setLayoutManager(new GridLayoutManager(this, 1));
            travelNoteAdapter = new TravelNoteAdapter(this, detailDataList);
            recycler_view_note.setAdapter(travelNoteAdapter);

            // Page 1 is requested before the scroll listener is attached, and isLoading is already
            // true by then, so an early bottom check does not request page 2 in parallel.
            get_travel_note(currentPage);

            recycler_view_note.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // canScrollVertically(1) is false once the list cannot move further down.
                    // Without the isLoading check, each scroll event at the bottom would advance
                    // currentPage and skip pages.
                    if (!recyclerView.canScrollVertically(1) && !isLoading) {
                        // 滑动到底部，加载下一页数据
                        currentPage++;
                        get_travel_note(currentPage);
                    }
                }
            });

            travelNoteAdapter.setOnItemClickListener(new TravelNoteAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DetailData detailData) {
                    // The tapped item reaches the detail screen only through the preferences
                    // store, because the Intent carries no extras.
                    spm.saveDetailData(detailData);
                    Intent intent = new Intent(TravelNoteActivity.this, TravelDetailActivity.class);
                    startActivity(intent);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void show_travle_hotel() {

        try {
            detailDataList = new ArrayList<>();
            recycler_view_note = findViewById(R.id.recycler_view_note);
            // A span count of 2 lays hotel items out two per row.
            recycler_view_note.setLayoutManager(new GridLayoutManager(this, 2));
            travelHotelAdapter = new TravelHotelAdapter(this, detailDataList);
            recycler_view_note.setAdapter(travelHotelAdapter);

            // Same order as the note mode: first page, then the scroll listener.
            get_travel_hotel(currentPage);

            recycler_view_note.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (!recyclerView.canScrollVertically(1) && !isLoading) {
                        // 滑动到底部，加载下一页数据
                        currentPage++;
                        get_travel_hotel(currentPage);
                    }
                }
            });

            travelHotelAdapter.setOnItemClickListener(new TravelHotelAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DetailData detailData) {
                    spm.saveDetailData(detailData);
                    Intent intent = new Intent(TravelNoteActivity.this, TravelDetailActivity.class);
                    startActivity(intent);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void get_travel_note(int page){

        // Set synchronously before the asynchronous call, so the guard is in place before any
        // response arrives.
        isLoading = true;

        Map<String, Object> requestData = new HashMap<>();
        requestData.put("lng", longitude);
        requestData.put("lat", latitude);
        // Fixed radius value and page size: page 3 asks for the third block of 10 nearby records.
        requestData.put("km", 100000);
        requestData.put("page", page);
        requestData.put("size", 10);

        ApiManager.makeApiCall(spm.getStringToken(),"/travelMap/travelMap/getNearby", "GET", requestData, null, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {

                    // The list is emptied rather than replaced when it has items, so each call to
                    // addItems receives only the records of this response.
                    if (detailDataList != null && detailDataList.size() > 0) {
                        detailDataList.clear();
                    } else {
                        detailDataList = new ArrayList<>();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // getJSONObject, getJSONArray and getString throw when a key is missing, so
                    // one bad record drops the whole page through the catch.
                    JSONArray jsonArray = dataObject.getJSONArray("records");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        DetailData detailData = new DetailData();

                        String id = jsonArray.getJSONObject(i).getString("id");
                        String nid = jsonArray.getJSONObject(i).getString("nids");
                        // Only the first comma-separated id is kept. For "12,34" nid becomes "12".
                        // A value of just "," splits into an empty array (trailing empty strings
                        // are removed), so the else branch sets nid to "".
                        String[] nids = nid.split(",");
                        if (nids != null && nids.length > 0) {
                            nid = nids[0];
                        } else {
                            nid = "";
                        }
                        String avatar = jsonArray.getJSONObject(i).getString("avatar");
                        String subject = jsonArray.getJSONObject(i).getString("subject");
                        String content = jsonArray.getJSONObject(i).getString("content");
                        String username = jsonArray.getJSONObject(i).getString("username");
                        String likes = jsonArray.getJSONObject(i).getString("likes");
                        String imgs = jsonArray.getJSONObject(i).getString("imgs");
                        String img = "";
                        // img takes the first entry as the cover while imgs keeps the full string.
                        // For "a.jpg,b.jpg", img is "a.jpg". An empty imgs splits into [""], so
                        // img stays "".
                        String[] ns = imgs.split(",");
                        if (ns != null && ns.length > 0) {
                            img = ns[0];
                        }

                        detailData.setId(id);
                        detailData.setNid(nid);
                        detailData.setAvatar(avatar);
                        detailData.setSubject(subject);
                        detailData.setUsername(username);
                        detailData.setLikes(likes);
                        detailData.setImg(img);
                        detailData.setImgs(imgs);
                        detailData.setContent(content);

                        detailDataList.add(detailData);
                    }


                    // An empty records array still succeeds: addItems receives nothing, and
                    // currentPage stays advanced, so the next bottom scroll asks for the page
                    // after it.
                    travelNoteAdapter.addItems(detailDataList);
                    // This is cleared once the whole page parses. If an exception is thrown before
                    // this point, the page is dropped and the catch clears the flag.
                    isLoading = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    isLoading = false;
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("API", "Error: " + throwable.getMessage());
                // Clearing the flag and rolling currentPage back on failure lets the next scroll
                // to the bottom ask for the failed page again.
                isLoading = false;
                // The page argument is captured by the callback, so the rollback targets the
                // failed request's page even if currentPage changed meanwhile. A failed page 4
                // sets it to 3.
                currentPage = page - 1;

            }
        });


    }

    private void get_travel_hotel(int page){

        // Guard set before the request, as in get_travel_note.
        isLoading = true;
        Map<String, Object> requestData = new HashMap<>();
        // The hotel query sends a fixed keyword with paging and no coordinates, so the lat/lng
        // extras do not affect this mode.
        requestData.put("keyword", "酒店");
        requestData.put("page", page);
        requestData.put("size", 10);

        ApiManager.makeApiCall(spm.getStringToken(),"/travelMap/travelMap/HotelRecommend", "GET", requestData, null, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Same clear-and-refill of the shared list as the note response, so addItems
                    // receives only this page.
                    if (detailDataList != null && detailDataList.size() > 0) {
                        detailDataList.clear();
                    } else {
                        detailDataList = new ArrayList<>();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = dataObject.getJSONArray("records");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        DetailData detailData = new DetailData();

                        String id = jsonArray.getJSONObject(i).getString("id");
                        String nid = jsonArray.getJSONObject(i).getString("nids");
                        // Same first-id extraction as in get_travel_note: "12,34" gives "12" and
                        // "," gives "".
                        String[] nids = nid.split(",");
                        if (nids != null && nids.length > 0) {
                            nid = nids[0];
                        } else {
                            nid = "";
                        }
                        String avatar = jsonArray.getJSONObject(i).getString("avatar");
                        String subject = jsonArray.getJSONObject(i).getString("subject");
                        String content = jsonArray.getJSONObject(i).getString("content");
                        String username = jsonArray.getJSONObject(i).getString("username");
                        String likes = jsonArray.getJSONObject(i).getString("likes");
                        String imgs = jsonArray.getJSONObject(i).getString("imgs");
                        String img = "";
                        // Same cover choice: the first comma-separated image becomes img and the
                        // full string stays in imgs.
                        String[] ns = imgs.split(",");
                        if (ns != null && ns.length > 0) {
                            img = ns[0];
                        }

                        detailData.setId(id);
                        detailData.setNid(nid);
                        detailData.setAvatar(avatar);
                        detailData.setSubject(subject);
                        detailData.setUsername(username);
                        detailData.setLikes(likes);
                        detailData.setImg(img);
                        detailData.setImgs(imgs);
                        detailData.setContent(content);

                        detailDataList.add(detailData);
                    }

                    // Writes the parsed record count to standard output.
                    System.out.println(detailDataList.size());
                    travelHotelAdapter.addItems(detailDataList);

                    // This is cleared when the response has been fully parsed, or in the catch, as in
                    // get_travel_note.
                    isLoading = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    isLoading = false;
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("API", "Error: " + throwable.getMessage());
                isLoading = false;
                // Same rollback as in get_travel_note: a failed page 2 resets the counter to 1,
                // and the next bottom scroll requests page 2 again.
                currentPage = page - 1;

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        System.out.println("GlobalConstants.isInBackground : " + GlobalConstants.isInBackground);
        // The splash screen is started only when the global background flag is set, so a resume
        // from within the app shows nothing.
        if (GlobalConstants.isInBackground) {
            splashAdManager.startHotOpenScreen(1);
        }

    }

}
