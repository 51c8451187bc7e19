/*
 * Runs the membership purchase page: an auto-advancing intro pager, a horizontal list of plans
 * fetched from the server, a WeChat/Alipay choice and a discount countdown that restarts with a
 * fresh 24 hours whenever it runs out. A purchase goes from paymentMethod, which may demand a
 * WeChat login first, to getPayorder, whose response starts either Alipay on a worker thread
 * (result returned through mHandler) or WeChat pay (result returned as a broadcast to
 * wxPayReceiver). Both result paths share one pattern: success clears the stored unpaid order,
 * refreshes the user through loadMineData and closes the page, while failure or cancel stores a
 * ten-minute unpaid-order record if none is still running. The login dialog starts a WeChat login
 * whose success broadcast is exchanged for account data in doLoginSuccess. The receiver and the
 * pager's auto-scroll are set up in onCreate and torn down in onDestroy together with the
 * countdown.
 */
package com.zenrera.travel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alipay.sdk.app.PayTask;
import com.zenrera.travel.R;
import com.zenrera.travel.adapter.IntroAdapter;
import com.zenrera.travel.adapter.MembershipAdapter;
import com.zenrera.travel.entity.MembershipData;
import com.zenrera.travel.entity.UnpayData;
import com.zenrera.travel.entity.UserData;
import com.zenrera.travel.fragment.BannerFragment;
import com.zenrera.travel.utils.ApiManager;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.PayResult;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.SharedViewModel;
import com.zenrera.travel.utils.ToolUtils;
import com.zenrera.travel.view.CustomRadioButton;
import com.zenrera.travel.view.RoundedImageView;
import com.zenrera.travel.wxapi.WeChatPayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment callbacks, dialogs and timers all read and write the fields below, so the picked plan,
 * pay type and unpaid flag must stay consistent across a purchase that can end long after it
 * started.
 */
public class Membership2Activity extends AppCompatActivity {
    private TextView txt_pay_hour;
    private TextView txt_pay_min;
    private TextView txt_pay_sec;
    private TextView txt_dialogunpay_hour;
    private TextView txt_dialogunpay_min;
    private TextView txt_dialogunpay_sec;
    private ImageView backButton;
    private ImageView closeButton;
    private CountDownTimer countDownTimer;
    private CountDownTimer countDownUnpayTimer;
    private ViewPager2 viewPager;
    private RadioGroup paymentMethodGroup;
    private Button purchaseButton;
    private LinearLayout ms_lay;
    private RecyclerView recyclerView,vip_recyclerView;
    private CustomRadioButton wechatOption, alipayOption;
    private Handler handler;
    private Runnable scrollRunnable;
    private MembershipAdapter membershipAdapter;
    private WeChatPayManager weChatPayManager;
    private SharedPreferencesManager spm;
    private AlertDialog dialog;

    private List<MembershipData> listMship;

    /**
     * The plan the user has picked; null until the plan list arrives, and paymentMethod refuses to
     * order while it is null. The failure paths also copy its id and prices into the unpaid-order
     * record.
     */
    private MembershipData mshipData = null;
    /**
     * "0" means WeChat and "1" means Alipay, as the branches in setupPaymentMethods and
     * getPayorder show; it is sent as the integer "type" of the order request and defaults to
     * WeChat.
     */
    private String pay_type = "0";

    private TextView txt_membership, txt_intro_desc;
    private RoundedImageView riv_guide0, riv_guide1, riv_guide2;
    /**
     * Milliseconds left before the stored unpaid order's deadline, computed once in onCreate from
     * the saved pay time.
     */
    private long timeUnpayLeftInMillis = 0;
    /**
     * Milliseconds left on the discount countdown; each tick overwrites it and updateCountDownText
     * formats it.
     */
    private long timepayInMillis = 0;
    /**
     * The success handlers cancel the unpaid-order timer and dismiss the dialog only when this is
     * 1; paymentMethod sets it to 0 before each new order.
     */
    private int isUnpay = 0;
    /**
     * Caller tag from the launching intent, possibly null; "introActivity" switches the page to a
     * close button and "继续" label, returns to MainActivity after payment and enables the WeChat
     * cancel and failure tips.
     */
    private String activity_id = "";
    private String type = "";

    private SharedViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership2);

        // Runs first because it only needs the content view, and it schedules the pager's first
        // auto-advance 500 ms from now.
        loadVideoData();

        Intent intent = getIntent();
        // Both extras may be missing, which is why each is null-checked before use below.
        activity_id = intent.getStringExtra("activity_id");
        type = intent.getStringExtra("type");

        // A "vip" type only adds a centered tip; the rest of the page is set up the same way.
        if (type!=null) {
            if (type.equals("vip")) {
                ToolUtils.showTipInCenter(Membership2Activity.this, "此功能为付费会员专属");
            }
        }

        weChatPayManager = new WeChatPayManager(this, "YOUR_WECHAT_APP_ID"); // 传入你的 App ID

        spm = new SharedPreferencesManager(this);
        viewModel = new ViewModelProvider(this).get(SharedViewModel.class);
        paymentMethodGroup = findViewById(R.id.paymentMethodGroup);
        wechatOption = findViewById(R.id.wechatOption);
        alipayOption = findViewById(R.id.alipayOption);
        purchaseButton = findViewById(R.id.purchaseButton);
        ms_lay = findViewById(R.id.ms_lay);

        txt_membership = findViewById(R.id.txt_membership);
        backButton = findViewById(R.id.backButton);
        closeButton = findViewById(R.id.closeButton);

        // From the intro flow the page offers close, which opens MainActivity and then finishes,
        // in place of back; any other caller, or none, gets the back button and the buy label.
        if (activity_id!=null) {
            if (activity_id.equals("introActivity")) {
                backButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                purchaseButton.setText("继续");
            } else {
                backButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                purchaseButton.setText("立即购买");
            }
        } else {
            backButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            purchaseButton.setText("立即购买");
        }

        backButton.setOnClickListener(v -> finish());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Membership2Activity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        txt_membership.setOnClickListener(v -> {
            Intent iWeb = new Intent(this, WebViewActivity.class);
            iWeb.putExtra("title", "用户付费及VIP会员服务协议");
            iWeb.putExtra("url", "https://maps.example/prod/travelmap/vip_agreement.html");
            startActivity(iWeb);
        });

        txt_pay_hour = findViewById(R.id.txt_pay_hour);
        txt_pay_min = findViewById(R.id.txt_pay_min);
        txt_pay_sec = findViewById(R.id.txt_pay_sec);
        txt_intro_desc = findViewById(R.id.txt_intro_desc);

        vip_recyclerView = findViewById(R.id.vip_recyclerView);

        // Plans scroll sideways; clearing the item animator makes selection changes redraw without
        // change animations.
        LinearLayoutManager laymanager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        vip_recyclerView.setLayoutManager(laymanager);
        vip_recyclerView.setItemAnimator(null);

        // The request is asynchronous, so the adapter and mshipData are set only when the response
        // arrives; until then the purchase button only shows a tip.
        loadMembershipData();

        handleSystemInsets();
        // The group listener must exist before showPayOptions first checks an option, so that
        // pay_type follows that check.
        setupPaymentMethods();
        setupPurchaseButton();

        // A saved pay time of 0 means no unpaid order, since both success paths write 0; otherwise
        // the milliseconds remaining until that deadline are computed.
        if (spm.getUnpayData().getPayTime() != 0) {
            // 计算未支付订单的剩余时间
            timeUnpayLeftInMillis = ToolUtils.getTimeDifference(spm.getUnpayData().getPayTime());
            if (timeUnpayLeftInMillis > 0) {
                if (countDownUnpayTimer != null) {
                    countDownUnpayTimer.cancel();
                    countDownUnpayTimer = null;
                }
            }
        }

        // The deadline lives in GlobalConstants, shared across screens: if it is still ahead the
        // countdown resumes from the time left, otherwise a new deadline 86,400,000 ms (24 h) from
        // now is set first, so a countdown runs in both cases. Any earlier timer is cancelled
        // first so two timers never write the same views.
        timepayInMillis = ToolUtils.getTimeDifference(GlobalConstants.DISCOUNT_TIME);
        if (timepayInMillis > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            startPayTimer();
        }else {
            GlobalConstants.DISCOUNT_TIME = System.currentTimeMillis() + (24 * 60 * 60 * 1000);

            timepayInMillis = ToolUtils.getTimeDifference(GlobalConstants.DISCOUNT_TIME);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            startPayTimer();
        }

        // Must run after the layout has set the description text, because the spans are placed by
        // searching that text.
        initializeClickableSpans(txt_intro_desc);

        // Collects WeChat pay and login results in one receiver; the not-exported flag limits it
        // to broadcasts sent from this app, and onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenrera.hdearth.WX_PAY_CANCEL");
        filter.addAction("com.zenrera.hdearth.WX_PAY_SUCCESS");
        filter.addAction("com.zenrera.hdearth.WX_PAY_FAILED");
        filter.addAction("com.zenrera.hdearth.WX_LOGIN_CANCEL");
        filter.addAction("com.zenrera.hdearth.WX_LOGIN_SUCCESS");
        filter.addAction("com.zenrera.hdearth.WX_LOGIN_DENIED");
        filter.addAction("com.zenrera.hdearth.WX_LOGIN_ERROR");
        filter.addAction("com.zenrera.hdearth.WX_LOGIN_EXIT");
        registerReceiver(wxPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Sets up the intro pager and its three rounded indicators, whose corners get a 10 dp radius.
     */
    private void loadVideoData() {
        viewPager = findViewById(R.id.viewPager);

        riv_guide0 = (RoundedImageView) findViewById(R.id.riv_guide0);
        riv_guide0.setCornerRadius(ToolUtils.dpToPx(10f));
        riv_guide1 = (RoundedImageView) findViewById(R.id.riv_guide1);
        riv_guide1.setCornerRadius(ToolUtils.dpToPx(10f));
        riv_guide2 = (RoundedImageView) findViewById(R.id.riv_guide2);
        riv_guide2.setCornerRadius(ToolUtils.dpToPx(10f));

        // The first indicator starts selected to match page 0.
        riv_guide0.setSelected(true);
        riv_guide1.setSelected(false);
        riv_guide2.setSelected(false);

        final IntroAdapter adapter = new IntroAdapter(Membership2Activity.this);
        viewPager.setAdapter(adapter);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Second-to-last page lights the second indicator, last page the third, every
                // other page the first; with 3 pages, position 1 lights riv_guide1, 2 lights
                // riv_guide2 and 0 lights riv_guide0.
                if(position == (adapter.getItemCount()-2)) {
                    riv_guide0.setSelected(false);
                    riv_guide1.setSelected(true);
                    riv_guide2.setSelected(false);
                } else if(position == (adapter.getItemCount()-1)) {
                    riv_guide0.setSelected(false);
                    riv_guide1.setSelected(false);
                    riv_guide2.setSelected(true);
                } else {
                    riv_guide0.setSelected(true);
                    riv_guide1.setSelected(false);
                    riv_guide2.setSelected(false);
                }

                // For every page except the last, the fragment of the page after the current one
                // is looked up by the "f"+id tag that ViewPager2's fragment adapter uses by
                // default, and prepared in advance; the instanceof check also skips a null result.
                if (position<(adapter.getItemCount()-1)) {
                    Fragment selectedFragment = getSupportFragmentManager().findFragmentByTag("f" + (viewPager.getCurrentItem()+1));
                    if (selectedFragment instanceof BannerFragment) {
                        // Directly call the BannerFragment's method
                        ((BannerFragment) selectedFragment).initializeView();
                    }
                }
            }
        });

        // Advances to currentPage and then increments it, wrapping to 0 once it reaches 3: the
        // first run at 500 ms shows page 0, then pages 1 and 2 follow every 3000 ms before it
        // returns to 0. The runnable reposts itself until onDestroy removes it.
        runnable = new Runnable() {
            public void run() {
                if (currentPage == 3) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
                videohandler.postDelayed(this, 3000);
            }
        };
        videohandler.postDelayed(runnable, 500);
    }

    /**
     * Asks for the plan configuration with payId 1001 and turns the "data" array into
     * MembershipData items.
     */
    private void loadMembershipData() {
        Map<String, Object> params = new HashMap<>();
        params.put("payId", 1001);
        ApiManager.makeApiCall(null, "/travelMap/payConfig/query", "GET", params, null, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The list is rebuilt on each response, so plans from an earlier load never
                    // carry over.
                    listMship = new ArrayList<>();
                    // 解析JSON响应
                    JSONObject jsonResponse = new JSONObject(response);
                    // 获取 data 数组
                    JSONArray dataArray = jsonResponse.getJSONArray("data");

                    // 遍历数组并获取每个字段
                    for (int i = 0; i < dataArray.length(); i++) {
                        // getString throws if any of these keys is missing; the catch below then
                        // drops the whole response and no list is shown.
                        JSONObject dataObject = dataArray.getJSONObject(i);

                        MembershipData msd = new MembershipData();
                        msd.setId(dataObject.getString("id"));
                        msd.setDescribe(dataObject.getString("describe"));
                        msd.setPay_id(dataObject.getString("payId"));
                        msd.setVip_type(dataObject.getString("vipType"));
                        msd.setMark(dataObject.getString("mark"));
                        msd.setO_price(dataObject.getString("originalPrice"));
                        msd.setPrice(dataObject.getString("price"));
                        msd.setIsShowAli(dataObject.getString("isShowAli"));
                        msd.setIsShowWx(dataObject.getString("isShowWx"));
                        listMship.add(msd);
                    }

                    // Runs only after every item parsed, so the adapter never sees a partial list.
                    showMembershipData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed request is only logged; the page stays without plans and mshipData
                // stays null.
                Log.e("API", "Error: " + throwable.getMessage());
            }
        });
    }

    /**
     * Lists the plans with the adapter's default plan picked. A tap picks a plan, and a tap on the
     * plan already picked starts the purchase.
     */
    private void showMembershipData() {
        // 创建适配器并取得默认选中项
        membershipAdapter = new MembershipAdapter(Membership2Activity.this, listMship);
        // showPayOptions reads this plan's flags right away, so the adapter's default pick decides
        // which pay options show first.
        mshipData = membershipAdapter.getSelectedItem();

        showPayOptions();
        // 设置点击监听器
        membershipAdapter.setOnItemClickListener(new MembershipAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MembershipData item) {
                // 返回了选择的MembershipData对象
                if (mshipData!=null&&mshipData==item) {
                    // The comparison is by reference: tapping the same list object a second time
                    // buys it instead of re-selecting it.
                    paymentMethod();
                } else {
                    // 处理逻辑
                    mshipData = item;
                }
                // Runs in both branches, so the options always match the plan now held in
                // mshipData.
                showPayOptions();
            }
        });

        // 设置适配器
        vip_recyclerView.setAdapter(membershipAdapter);
    }

    /**
     * Both options are shown unless the plan's flag hides them: isShowWx "1" hides WeChat and
     * checks Alipay, and isShowAli "1" hides Alipay and checks WeChat. If both are "1", both
     * options are hidden and WeChat ends up checked because it is handled second. pay_type
     * follows the checked option through the group listener set in setupPaymentMethods.
     */
    private void showPayOptions() {
        // Both options are made visible first so that a plan without flags restores an option
        // hidden by the previously picked plan.
        wechatOption.setVisibility(View.VISIBLE);
        alipayOption.setVisibility(View.VISIBLE);
        if (mshipData.getIsShowWx().equals("1")) {
            wechatOption.setVisibility(View.GONE);
            alipayOption.setChecked(true);
        }
        if (mshipData.getIsShowAli().equals("1")) {
            alipayOption.setVisibility(View.GONE);
            wechatOption.setChecked(true);
        }
    }

    private void setupPaymentMethods() {
        // Keeps pay_type in step with whichever option gets checked and also unchecks the other
        // option explicitly.
        paymentMethodGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.alipayOption) {
                // 处理支付宝选择
                pay_type = "1";
                wechatOption.setChecked(false);
            } else if (checkedId == R.id.wechatOption) {
                // 处理微信支付选择
                pay_type = "0";
                alipayOption.setChecked(false);
            }
        });
    }

    /**
     * Checks that a plan is picked and, where required, that the user has logged in with WeChat
     * before placing the order.
     */
    private void paymentMethod() {
        if (mshipData==null) {
            ToolUtils.showTipInCenter(Membership2Activity.this, "请选择会员类型和支付方式");
            return;
        }

        if (pay_type.equals("0")) { //微信

        } else if (pay_type.equals("1")) { //支付宝

        }

        // The login check applies only on the "vivo" channel, and only when EXAMINE_STATUS is true
        // or attribution is false; for example, with EXAMINE_STATUS false and attribution true the
        // order is placed on any channel without a login.
        if (GlobalConstants.EXAMINE_STATUS) {
            if (ToolUtils.getChannel(Membership2Activity.this).equals("vivo")) {
                // A null, empty or literal "null" WeChat value counts as not logged in.
                if (spm.getUserInfo().getWechat()==null||spm.getUserInfo().getWechat().isEmpty()||spm.getUserInfo().getWechat().equals("null")) {
                    ToolUtils.showTipInCenter(Membership2Activity.this, "请登录后购买会员");
                    // Opens the WeChat login dialog and returns without ordering; the user has to
                    // tap buy again once the login has finished.
                    showCustomDialog();
                    return;
                } else {
                    // Marks the order as a fresh purchase, not a retry of the stored unpaid order.
                    isUnpay = 0;
                    getPayorder();
                }
            } else {
                isUnpay = 0;
                getPayorder();
            }
        } else {
            if (!spm.getIsAttribution()) {
                if (ToolUtils.getChannel(Membership2Activity.this).equals("vivo")) {
                    if (spm.getUserInfo().getWechat()==null||spm.getUserInfo().getWechat().isEmpty()||spm.getUserInfo().getWechat().equals("null")) {
                        ToolUtils.showTipInCenter(Membership2Activity.this, "请登录后购买会员");
                        showCustomDialog();
                        return;
                    } else {
                        isUnpay = 0;
                        getPayorder();
                    }
                } else {
                    isUnpay = 0;
                    getPayorder();
                }
            } else {
                isUnpay = 0;
                getPayorder();
            }
        }
    }

    private void setupPurchaseButton() {
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethod();
            }
        });
    }

    /**
     * Posts {"id": plan id, "type": pay_type}, both parsed to integers, and starts the matching
     * payment SDK from the returned fields.
     */
    private void getPayorder() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("id", Integer.parseInt(mshipData.getId()));
            jsonRequest.put("type", Integer.parseInt(pay_type));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // 创建请求体
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonRequest.toString());

        // Authenticated with the stored token; the "data" object of the response carries either
        // Alipay's order string or WeChat's signed fields.
        ApiManager.makeApiCall(spm.getStringToken(), "/travelMap/payConfig/Home/PayOrder", "POST", null, requestBody, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // 解析 JSON 字符串
                    JSONObject jsonObject = new JSONObject(response);

                    // 获取 "data" 对象
                    JSONObject dataObject = jsonObject.getJSONObject("data");

                    // pay_type is read when the response arrives, not when the order was sent. It
                    // must still hold the method the order was placed with, or the wrong set of
                    // fields is read. A missing field throws, is caught below, no payment starts,
                    // and the failure is shown.
                    if (pay_type.equals("1")) {
                        // 获取支付宝
                        String prepay = dataObject.getString("prepay");
                        // The order string is passed on unchanged to Alipay's SDK.
                        aliPayV2(prepay);
                    } else if (pay_type.equals("0")) {
                        // 获取 "prepayid", "partnerid", "noncestr", "timestamp" 和 "sign"
                        String prepayid = dataObject.getString("prepayid");
                        String partnerid = dataObject.getString("partnerid");
                        String noncestr = dataObject.getString("noncestr");
                        String timestamp = dataObject.getString("timestamp");
                        String sign = dataObject.getString("sign");
                        // These five fields, plus the app id and package value added in wxPay,
                        // make up the signed request for the WeChat client.
                        wxPay(prepayid, partnerid, noncestr, timestamp, sign);
                    }
                } catch (Exception e) {
                    // 处理异常
                    e.printStackTrace();
                    ToolUtils.showTipInCenter(Membership2Activity.this, "支付失败", 1);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Only logged: no tip is shown and no unpaid record is written for a failed order
                // request.
                Log.e("API", "Error: " + throwable.getMessage());
            }
        });
    }

    /**
     * Same order call as getPayorder but built from the stored unpaid record's id and pay type,
     * and the response branch also reads the stored pay type, so that record must not change
     * between sending and the reply.
     */
    private void getUnPayorder() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("id", Integer.parseInt(spm.getUnpayData().getId()));
            jsonRequest.put("type", Integer.parseInt(spm.getUnpayData().getPayType()));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // 创建请求体
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonRequest.toString());

        ApiManager.makeApiCall(spm.getStringToken(), "/travelMap/payConfig/Home/PayOrder", "POST", null, requestBody, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // 解析 JSON 字符串
                    JSONObject jsonObject = new JSONObject(response);

                    // 获取 "data" 对象
                    JSONObject dataObject = jsonObject.getJSONObject("data");

                    if (spm.getUnpayData().getPayType().equals("1")) {
                        // 获取支付宝
                        String prepay = dataObject.getString("prepay");
                        aliPayV2(prepay);
                    } else if (spm.getUnpayData().getPayType().equals("0")) {
                        // 获取 "prepayid", "partnerid", "noncestr", "timestamp" 和 "sign"
                        String prepayid = dataObject.getString("prepayid");
                        String partnerid = dataObject.getString("partnerid");
                        String noncestr = dataObject.getString("noncestr");
                        String timestamp = dataObject.getString("timestamp");
                        String sign = dataObject.getString("sign");
                        wxPay(prepayid, partnerid, noncestr, timestamp, sign);
                    }
                } catch (Exception e) {
                    // 处理异常
                    e.printStackTrace();
                    ToolUtils.showTipInCenter(Membership2Activity.this, "支付失败", 1);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("API", "Error: " + throwable.getMessage());
            }
        });
    }

    // 微信支付调用
    private void wxPay(String prepayid, String partnerid, String noncestr, String timestamp, String sign) {
        // "Sign=WXPay" is the fixed package value WeChat app payment expects; the payment outcome
        // arrives later as a broadcast handled by wxPayReceiver.
        WeChatPayManager.WeChatPayParams wxPayParmas = new WeChatPayManager.WeChatPayParams(
                "YOUR_WECHAT_APP_ID",
                partnerid,
                prepayid,
                "Sign=WXPay",
                noncestr,
                timestamp,
                sign
        );

        weChatPayManager.startWeChatPay(wxPayParmas);
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread; the true
     * argument asks the SDK to show its loading view.
     */
    private void aliPayV2(String prepay) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(Membership2Activity.this);
                Map<String, String> result = alipay.payV2(prepay,true);
                Log.i("msp", result.toString());

                // The result map is sent with what = 1 so mHandler can handle it on its own
                // thread, where UI work is allowed.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument constructor during field initialization, so it is bound to the
     * looper of the thread constructing the activity, the main thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 支付宝支付结果
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A pay time of 0 marks that no unpaid order is pending, and the show flag
                        // is reset so no reminder for the old order appears.
                        UnpayData unp = spm.getUnpayData();
                        unp.setPayTime(0);
                        spm.saveUnpayData(unp);
                        GlobalConstants.UNPAY_ORDER_SHOW = 0;

                        // Only a retry of the stored unpaid order has a countdown timer and dialog
                        // to close.
                        if (isUnpay == 1) {
                            if (countDownUnpayTimer != null) {
                                countDownUnpayTimer.cancel();
                                countDownUnpayTimer = null;
                            }
                            if (dialog!=null) {
                                dialog.dismiss();
                            }
                        }
                        // Finishes the page; the tip after it still shows because it is passed the
                        // activity as context.
                        goToSettingFragment();
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToolUtils.showTipInCenter(Membership2Activity.this, "支付宝支付成功", 1);
                    } else {
                        // An unpaid record is written only when no earlier deadline is still
                        // running and a plan is picked, so a pending deadline is never pushed
                        // back: a failure at time t sets t + 600,000 ms, and another failure five
                        // minutes later finds 300,000 ms left and keeps the old record.
                        if (ToolUtils.getTimeDifference(spm.getUnpayData().getPayTime())<=0&&mshipData!=null) {
                            GlobalConstants.UNPAY_ORDER_SHOW = 0;
                            UnpayData unp = new UnpayData();
                            unp.setId(mshipData.getId());
                            unp.setPrice(mshipData.getPrice());
                            unp.setOriginalPrice(mshipData.getO_price());
                            unp.setPayType("1");
                            unp.setPayTime(System.currentTimeMillis()+(10 * 60 * 1000L));
                            spm.saveUnpayData(unp);
                        }
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToolUtils.showTipInCenter(Membership2Activity.this, "支付失败", 1);
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Opens MainActivity only for the intro flow, then requests fresh user data and closes; the
     * request is asynchronous, so the user info is saved after the page has already finished.
     */
    private void goToSettingFragment() {
        if (activity_id!=null) {
            if (activity_id.equals("introActivity")) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
        }
        loadMineData();
        finish();
    }

    /**
     * Removing the self-reposting auto-scroll runnable stops it from running after destruction,
     * and unregistering the receiver matches the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        if (videohandler != null) {
            videohandler.removeCallbacks(runnable);
        }
        // 注销广播接收器
        if (wxPayReceiver != null) {
            unregisterReceiver(wxPayReceiver);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Pads the bottom layout by the system bars' bottom inset so the buy area sits above the
     * navigation bar; the 32 side padding is in raw pixels, not dp. The insets are returned
     * unconsumed so other views still receive them.
     */
    private void handleSystemInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, insets) -> {
            // 获取系统 UI 绘制区域的内边距
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            // 动态调整 RadioGroup 或其他视图的 padding
            int bottomPadding = systemInsets.bottom;
            ms_lay.setPadding(32, 0, 32, bottomPadding);  // 你可以修改这个值根据需求调整
            return insets;
        });
    }

    /**
     * Ticks every 1000 ms from timepayInMillis down to zero; on finish it sets a new 24-hour
     * deadline and starts itself again, so the countdown keeps looping while the page lives. start
     * returns at once, so the restart does not nest calls.
     */
    private void startPayTimer() {
        countDownTimer = new CountDownTimer(timepayInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timepayInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                GlobalConstants.DISCOUNT_TIME = System.currentTimeMillis() + (24 * 60 * 60 * 1000);

                timepayInMillis = ToolUtils.getTimeDifference(GlobalConstants.DISCOUNT_TIME);
                // The finished timer is dropped before the restart so the field ends up holding
                // the new one that onDestroy cancels.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                startPayTimer();
            }
        }.start();
    }

    private void updateCountDownText() {
        // Example: 3,725,000 ms is 3725 s, giving 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725
        // % 60 = 5 seconds, shown as "01", "02", "05".
        int hours = (int) (timepayInMillis/1000) / 3600;
        int minutes = (int) ((timepayInMillis/1000) % 3600) / 60;
        int seconds = (int) (timepayInMillis/1000) % 60;

        txt_pay_hour.setText(String.format("%02d", hours));
        txt_pay_min.setText(String.format("%02d", minutes));
        txt_pay_sec.setText(String.format("%02d", seconds));
    }

    private void updateCountDownUnpayText() {
        // Same split as updateCountDownText, applied to the unpaid-order time and written to the
        // dialog's three fields.
        int hours = (int) (timeUnpayLeftInMillis/1000) / 3600;
        int minutes = (int) ((timeUnpayLeftInMillis/1000) % 3600) / 60;
        int seconds = (int) (timeUnpayLeftInMillis/1000) % 60;

        txt_dialogunpay_hour.setText(String.format("%02d", hours));
        txt_dialogunpay_min.setText(String.format("%02d", minutes));
        txt_dialogunpay_sec.setText(String.format("%02d", seconds));
    }


    /**
     * Auto-advance task for the intro pager; onDestroy removes it from videohandler.
     */
    private Runnable runnable;
    /**
     * Bound to the main looper at field initialization, so the runnable can move the pager
     * directly.
     */
    private Handler videohandler = new Handler();
    /**
     * Index of the next page to show; the runnable wraps it to 0 when it reaches 3.
     */
    private int currentPage = 0;

    /**
     * Dispatches on the action string; each action was added to the filter in onCreate.
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Mirrors the Alipay success branch in mHandler: clear the unpaid record, close the
            // retry timer and dialog if this was a retry, refresh and leave.
            if ("com.zenrera.hdearth.WX_PAY_SUCCESS".equals(action)) {
                UnpayData unp = spm.getUnpayData();
                unp.setPayTime(0);
                spm.saveUnpayData(unp);
                GlobalConstants.UNPAY_ORDER_SHOW = 0;
                if (isUnpay == 1) {
                    if (countDownUnpayTimer != null) {
                        countDownUnpayTimer.cancel();
                        countDownUnpayTimer = null;
                    }
                    if (dialog!=null) {
                        dialog.dismiss();
                    }
                }

                goToSettingFragment();
                // 微信支付成功
                ToolUtils.showTipInCenter(Membership2Activity.this, "微信支付成功", 1);
            } else if ("com.zenrera.hdearth.WX_PAY_CANCEL".equals(action)) {
                // Same rule as an Alipay failure, but the record stores pay type "0" so a retry
                // goes through WeChat.
                if (ToolUtils.getTimeDifference(spm.getUnpayData().getPayTime())<=0&&mshipData!=null) {
                    GlobalConstants.UNPAY_ORDER_SHOW = 0;
                    UnpayData unp = new UnpayData();
                    unp.setId(mshipData.getId());
                    unp.setPrice(mshipData.getPrice());
                    unp.setOriginalPrice(mshipData.getO_price());
                    unp.setPayType("0");
                    unp.setPayTime(System.currentTimeMillis()+(10 * 60 * 1000L));
                    spm.saveUnpayData(unp);
                }
                // 支付取消
                if (activity_id!=null) {
                    if (activity_id.equals("introActivity")) {
                        ToolUtils.showTipInCenter(Membership2Activity.this, "微信支付取消", 1);
                    }
                }
            } else if ("com.zenrera.hdearth.WX_PAY_FAILED".equals(action)) {
                // Same unpaid-record rule as cancel, with pay type "0"; the failure tip also shows
                // only for the intro flow.
                if (ToolUtils.getTimeDifference(spm.getUnpayData().getPayTime())<=0&&mshipData!=null) {
                    GlobalConstants.UNPAY_ORDER_SHOW = 0;
                    UnpayData unp = new UnpayData();
                    unp.setId(mshipData.getId());
                    unp.setPrice(mshipData.getPrice());
                    unp.setOriginalPrice(mshipData.getO_price());
                    unp.setPayType("0");
                    unp.setPayTime(System.currentTimeMillis()+(10 * 60 * 1000L));
                    spm.saveUnpayData(unp);
                }
                // 支付失败
                if (activity_id!=null) {
                    if (activity_id.equals("introActivity")) {
                        ToolUtils.showTipInCenter(Membership2Activity.this, "微信支付失败", 1);
                    }
                }
            } else if ("com.zenrera.hdearth.WX_LOGIN_SUCCESS".equals(action)) {
                // The login code from the WeChat client is exchanged with the server for account
                // data in doLoginSuccess.
                String code = intent.getStringExtra("code");
                doLoginSuccess(code);
                ToolUtils.showTipInCenter(Membership2Activity.this, "微信登录成功", 1);
            } else if ("com.zenrera.hdearth.WX_LOGIN_CANCEL".equals(action)) {
                ToolUtils.showTipInCenter(Membership2Activity.this, "微信登录取消", 1);
            } else if ("com.zenrera.hdearth.WX_LOGIN_DENIED".equals(action)) {
                ToolUtils.showTipInCenter(Membership2Activity.this, "微信登录被拒绝", 1);
            } else if ("com.zenrera.hdearth.WX_LOGIN_ERROR".equals(action)) {
                ToolUtils.showTipInCenter(Membership2Activity.this, "微信登录错误", 1);
            } else if ("com.zenrera.hdearth.WX_LOGIN_EXIT".equals(action)) {
                // Reloads the user's data so the stored info is refreshed after this login event.
                loadMineData();
            }
        }
    };

    /**
     * Fetches the current user with the stored token and replaces the saved user info.
     */
    private void loadMineData() {
        // 构建请求参数
        Map<String, Object> params = new HashMap<>();

        ApiManager.makeApiCall(spm.getStringToken(), "/travelMap/mine/mine", "GET", params, null, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    UserData userData = new UserData();
                    JSONObject jsload = new JSONObject(response);
                    JSONObject json = jsload.getJSONObject("data");
                    // Any missing key makes getString or getBoolean throw, and the catch then
                    // leaves the saved user info untouched, since saving happens only after every
                    // field has been read.
                    userData.setId(json.getString("userId"));
                    userData.setNickname(json.getString("nickname"));
                    userData.setAvatar(json.getString("avatar"));
                    userData.setMobile(json.getString("mobile"));
                    userData.setWechat(json.getString("wechat"));
                    userData.setVipDeadline(json.getString("vipDeadline"));
                    userData.setVip(json.getBoolean("isVip"));
                    spm.saveUserInfo(userData);
                    // Raises the refresh flag in GlobalConstants and pushes -3 to observers of the
                    // view model obtained for this activity.
                    GlobalConstants.isRefreshGeograpData = true;
                    viewModel.selectItem(-3);
                } catch (Exception e) {
                    // 处理异常
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable throwable) {
                Log.e("API", "Error: " + throwable.getMessage());
            }
        });
    }

    /**
     * Colors the first occurrence of each of the two phrases orange, without underline, and
     * enables link handling on the view.
     */
    private void initializeClickableSpans(TextView textView) {
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);

        // 设置可点击的文本区域
        String userAgreement = "1千万";
        int yellowColor = Color.parseColor("#FD8831");
        makeTextClickable(spannableString, userAgreement, yellowColor);

        String userAgreement2 = "3年";
        makeTextClickable(spannableString, userAgreement2, yellowColor);

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight color of 0 is transparent, so a tap leaves no background on the span.
        textView.setHighlightColor(0); // 移除点击后的背景颜色
    }

    private void makeTextClickable(SpannableString spannableString, final String clickableText, final int color) {
        // indexOf finds only the first occurrence; a phrase missing from the text returns -1 and
        // the method adds no span.
        int startIndex = spannableString.toString().indexOf(clickableText);
        int endIndex = startIndex + clickableText.length();

        if (startIndex == -1) {
            return;
        }

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (clickableText.equals("")) {
                } else {
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the default link color with the passed color and removes the link
                // underline.
                ds.setColor(color);
                ds.setUnderlineText(false); // 取消下划线
            }
        };

        // Exclusive on both ends, so text later inserted at either edge is not styled.
        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Shows a full-width dialog at the bottom of the screen: with the agreement box checked, the
     * WeChat button starts login; otherwise a second dialog asks for consent first.
     */
    private void showCustomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.HalfRoundedAlertDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_wxlogin, null);
        builder.setView(dialogView);

        ImageView ivClose = dialogView.findViewById(R.id.iv_close);
        LinearLayout wechatLoginButton = dialogView.findViewById(R.id.wechat_login_button);
        CheckBox cbAgree = dialogView.findViewById(R.id.cbAgree);

        // 找到可点击的文本
        TextView tvUserAgreement = dialogView.findViewById(R.id.tvUserAgreement);
        TextView tvPrivacyPolicy = dialogView.findViewById(R.id.tvPrivacyPolicy);

        // A local dialog that hides the field of the same name, so the payment success paths never
        // dismiss this one.
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Gravity and width can only be set through the window, which may be null; they are
        // applied after show.
        Window window = dialog.getWindow();
        if (window != null) {
            // 设置对话框位置为底部
            window.setGravity(Gravity.BOTTOM);

            // 设置对话框宽度为全屏
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        wechatLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbAgree.isChecked()) {
                    weChatPayManager.loginWithWeChat();
                    dialog.dismiss();
                } else {
                    // The consent dialog receives this dialog so that both close together whether
                    // the user agrees or cancels.
                    showPrivacyPolicyDialog(dialog);
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 设置用户协议点击事件
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到用户协议界面
                Intent iWeb = new Intent(Membership2Activity.this, WebViewActivity.class);
                iWeb.putExtra("title", "用户协议");
                iWeb.putExtra("url", "https://maps.example/prod/travelmap/user_agreement.html");
                Membership2Activity.this.startActivity(iWeb);
            }
        });

        // 设置隐私政策点击事件
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到隐私政策界面
                Intent iWeb = new Intent(Membership2Activity.this, WebViewActivity.class);
                iWeb.putExtra("title", "隐私政策");
                iWeb.putExtra("url", "https://maps.example/prod/travelmap/privacy.html");
                Membership2Activity.this.startActivity(iWeb);
            }
        });
    }

    /**
     * Asks for consent in a non-cancelable dialog, so it closes only through agree or cancel;
     * agree also starts the WeChat login.
     */
    private void showPrivacyPolicyDialog(AlertDialog dialog) {
        // 创建登录确认的 Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(Membership2Activity.this, R.style.RoundedAlertDialog);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_privacy_policy, null); // 自定义布局
        builder.setView(view);

        // 获取并设置标题和内容
        final AlertDialog dialogLogin = builder.create();
        dialogLogin.setCancelable(false);
        TextView title = view.findViewById(R.id.title);
        title.setText("温馨提示");

        // 获取内容TextView并隐藏
        TextView content = view.findViewById(R.id.content);
        content.setVisibility(View.GONE);  // 隐藏原始内容

        // 获取确认按钮并设置文本
        Button agreeButton = view.findViewById(R.id.agreeButton);
        agreeButton.setText("同意并登录");  // 自定义按钮文本

        // 获取取消按钮
        TextView cancelButton = view.findViewById(R.id.cancelButton);

        // 获取自定义内容TextView
        TextView txtContent = view.findViewById(R.id.txtContent);
        // The two bracketed phrases in this text are the ones initializeClickableSpans2 turns into
        // links.
        txtContent.setText("为了更好的保障您的合法权益，请您阅读并同意《用户协议》及《隐私政策》，我们将严格保护您的个人信息安全。");  // 自定义提供的样式文字

        initializeClickableSpans2(txtContent);

        // 设置确认按钮点击事件
        agreeButton.setOnClickListener(v -> {
            weChatPayManager.loginWithWeChat();
            dialogLogin.dismiss();
            dialog.dismiss();
        });

        // 设置取消按钮点击事件
        cancelButton.setOnClickListener(v -> {
            dialogLogin.dismiss();
            dialog.dismiss();
        });

        dialogLogin.show();

        // 获取屏幕宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The dialog is sized to 85% of the screen width, e.g. 1080 px gives 918 px, with height
        // following its content.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        // 设置对话框大小：屏幕宽度的85%，高度自适应
        Window window = dialogLogin.getWindow();
        if (window != null) {
            window.setLayout((int) (screenWidth * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Same span pattern as initializeClickableSpans, but blue, and each phrase opens its document
     * in WebViewActivity.
     */
    private void initializeClickableSpans2(TextView textView) {
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);

        // 设置可点击的文本区域
        String userAgreement = "用户协议";
        int yellowColor = Color.parseColor("#357ABD");
        makeTextClickable2(spannableString, userAgreement, yellowColor);

        String userAgreement2 = "隐私政策";
        makeTextClickable2(spannableString, userAgreement2, yellowColor);

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(0); // 移除点击后的背景颜色
    }

    private void makeTextClickable2(SpannableString spannableString, final String clickableText, final int color) {
        int startIndex = spannableString.toString().indexOf(clickableText);
        int endIndex = startIndex + clickableText.length();

        if (startIndex == -1) {
            return;
        }

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Any phrase other than the user agreement opens the privacy policy, so only these
                // two phrases should be passed in.
                if (clickableText.equals("用户协议")) {
                    // 跳转到用户协议界面
                    Intent iWeb = new Intent(Membership2Activity.this, WebViewActivity.class);
                    iWeb.putExtra("title", "用户协议");
                    iWeb.putExtra("url", "https://maps.example/prod/travelmap/user_agreement.html");
                    Membership2Activity.this.startActivity(iWeb);
                } else {
                    // 跳转到隐私政策界面
                    Intent iWeb = new Intent(Membership2Activity.this, WebViewActivity.class);
                    iWeb.putExtra("title", "隐私政策");
                    iWeb.putExtra("url", "https://maps.example/prod/travelmap/privacy.html");
                    Membership2Activity.this.startActivity(iWeb);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setUnderlineText(false); // 取消下划线
            }
        };

        // Exclusive on both ends, as in makeTextClickable.
        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Sends the WeChat login code to the server and copies the returned account fields onto the
     * saved user; paymentMethod's login check reads that saved WeChat value, so the next purchase
     * can proceed.
     */
    private void doLoginSuccess(String code) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("code", code);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // 创建请求体
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonRequest.toString());
        ApiManager.makeApiCall(spm.getStringToken(), "/travelMap/mine/login/wx", "POST", null, requestBody, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try{
                    UserData userInfo = spm.getUserInfo();
                    JSONObject jsoload = new JSONObject(response);
                    JSONObject jsonObject = jsoload.getJSONObject("data");
                    // The server's keys here are "Wechat" and "isvip", which differ from the keys
                    // loadMineData reads, and isvip is an integer.
                    userInfo.setWechat(jsonObject.getString("Wechat"));
                    userInfo.setAvatar(jsonObject.getString("avatar"));
                    // 0 means not VIP; any other integer means VIP.
                    if (jsonObject.getInt("isvip") == 0) {
                        userInfo.setVip(false);
                    } else {
                        userInfo.setVip(true);
                    }
                    userInfo.setVipDeadline(jsonObject.getString("vipDeadline"));
                    // Saved only after every field is read, so a parse error in the catch leaves
                    // the stored user unchanged.
                    spm.saveUserInfo(userInfo);
                } catch (Exception e) {
                    // 处理异常
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("API", "Error: " + throwable.getMessage());
            }
        });
    }
}
