/*
 * Shows the stored user's profile and membership state on a settings screen, and runs a WeChat
 * login from it. onCreate wires the click handlers, registers wxLoginReceiver for the
 * login-outcome actions and calls refreshContent, which reads UserData through
 * SharedPreferencesManager and updates the views. refreshContent runs again on every resume, when
 * the shared view model posts -3, and after each network reply is saved. Login goes from a profile
 * tap without a linked wechat value, to the bottom dialog, to loginWithWeChat, to a broadcast, and
 * on success to doLoginSuccess, which merges the backend reply into the stored user. The receiver
 * registered in onCreate is unregistered in onDestroy, so those two calls must stay paired.
 */
package com.zenrera.travel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zenrera.travel.R;
import com.zenrera.travel.adconfig.SplashAdManager;
import com.zenrera.travel.entity.UserData;
import com.zenrera.travel.utils.ApiManager;
import com.zenrera.travel.utils.GlobalConstants;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.SharedViewModel;
import com.zenrera.travel.utils.ToolUtils;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity {

    private RelativeLayout rl_back;
    /**
     * Built as the last step of onCreate; onResume uses it, and it only runs after onCreate has
     * finished.
     */
    private SplashAdManager splashAdManager;
    private SharedPreferencesManager spm;

    /**
     * Created and registered in onCreate; loginWithWeChat sends its auth request through this same
     * instance.
     */
    private IWXAPI api;
    private ImageView iv_user_img, iv_vip_logo;
    private TextView iv_vip_onoff;
    private TextView txt_vip_desc,txt_login, txt_userid, txt_privacy_policy, txt_user_agreement, txt_feedback, txt_customer_service;
    private LinearLayout ll_setting, ll_login,layout_membership;
    private Button open_membership;
    /**
     * Snapshot of the stored user that each refreshContent call replaces; both membership click
     * handlers read isVip from it.
     */
    private UserData userData;
    /**
     * Scoped to this activity through ViewModelProvider(this); only its selected-item value is
     * observed here.
     */
    private SharedViewModel viewModel;
    private FrameLayout mSplashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Created first because every click handler and refreshContent read the user through it.
        spm = new SharedPreferencesManager(this);
        // The same app id is passed to createWXAPI and to registerApp; requests sent through api
        // use that registration.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        ll_setting = findViewById(R.id.ll_setting);
        ll_login = findViewById(R.id.ll_login);
        txt_userid = findViewById(R.id.txt_userid);
        txt_userid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts as linked only when the wechat value is non-null, non-empty and not the
                // literal text "null". A linked user goes to MineActivity; anyone else gets the
                // login dialog.
                if(spm.getUserInfo().getWechat()!=null && !spm.getUserInfo().getWechat().isEmpty()&& !spm.getUserInfo().getWechat().equals("null")) {
                    Intent intent = new Intent(SettingActivity.this, MineActivity.class);
                    startActivity(intent);
                }else{
                    showCustomDialog();
                }
            }
        });

        iv_user_img = findViewById(R.id.iv_user_img);
        // Same linked test and outcome as the id label, so the avatar, login label and login row
        // all act alike.
        iv_user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(spm.getUserInfo().getWechat()!=null && !spm.getUserInfo().getWechat().isEmpty()&& !spm.getUserInfo().getWechat().equals("null")) {
                    Intent intent = new Intent(SettingActivity.this, MineActivity.class);
                    startActivity(intent);
                }else{
                    showCustomDialog();
                }
            }
        });
        txt_login = findViewById(R.id.txt_login);
        txt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(spm.getUserInfo().getWechat()!=null && !spm.getUserInfo().getWechat().isEmpty()&& !spm.getUserInfo().getWechat().equals("null")) {
                    Intent intent = new Intent(SettingActivity.this, MineActivity.class);
                    startActivity(intent);
                }else{
                    showCustomDialog();
                }
            }
        });


        // Fourth copy of the linked test; a change to the rule has to be made in all four
        // handlers.
        ll_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(spm.getUserInfo().getWechat()!=null && !spm.getUserInfo().getWechat().isEmpty() && !spm.getUserInfo().getWechat().equals("null")) {
                    Intent intent = new Intent(SettingActivity.this, MineActivity.class);
                    startActivity(intent);
                }else{
                    showCustomDialog();
                }
            }
        });

        open_membership = findViewById(R.id.open_membership);
        open_membership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VIP users get no action here. A non-VIP user opens Membership2Activity when
                // EXAMINE_STATUS is false; when it is true, the user also needs getIsAttribution()
                // to be true.
                if(!GlobalConstants.EXAMINE_STATUS) {
                    if (!userData.isVip()) {
                        Intent intent = new Intent(SettingActivity.this, Membership2Activity.class);
                        startActivity(intent);
                    }
                }else{
                    if(spm.getIsAttribution()) {
                        if (!userData.isVip()) {
                            Intent intent = new Intent(SettingActivity.this, Membership2Activity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        txt_vip_desc = findViewById(R.id.txt_vip_desc);
        iv_vip_logo = findViewById(R.id.iv_vip_logo);
        iv_vip_onoff = findViewById(R.id.iv_vip_onoff);
        layout_membership = findViewById(R.id.layout_membership);
        // Same gate as open_membership, so the whole row and its button lead to the same screen.
        layout_membership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!GlobalConstants.EXAMINE_STATUS) {
                    if (!userData.isVip()) {
                        Intent intent = new Intent(SettingActivity.this, Membership2Activity.class);
                        startActivity(intent);
                    }
                }else{
                    if(spm.getIsAttribution()) {
                        if (!userData.isVip()) {
                            Intent intent = new Intent(SettingActivity.this, Membership2Activity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        txt_feedback = findViewById(R.id.txt_feedback);
        txt_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });

        txt_privacy_policy = findViewById(R.id.txt_privacy_policy);

        // Opens WebViewActivity with the privacy-policy title and url extras; the dialog link and
        // the clickable span build the same intent.
        txt_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "https://travel.example/prod/travelmap/privacy.html");
                startActivity(intent);
            }
        });

        txt_user_agreement = findViewById(R.id.txt_user_agreement);

        // Same pattern for the user agreement; its title and url strings are repeated in the
        // dialog and span code as well.
        txt_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "https://travel.example/prod/travelmap/user_agreement.html");
                startActivity(intent);
            }
        });

        txt_customer_service = findViewById(R.id.txt_customer_service);

        txt_customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, ServiceActivity.class);
                startActivity(intent);
            }
        });
        viewModel = new ViewModelProvider(this).get(SharedViewModel.class);

        // Any value other than -3 is ignored. -3 rereads the stored user so that changes posted
        // through the shared view model show up.
        viewModel.getSelectedItem().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                // -3 表示需要刷新用户信息
                if(s==-3) {
                    refreshContent();
                }
            }
        });
        // First fill of the views from stored data, before any network reply can arrive.
        refreshContent();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenrera.hdearth.WX_LOGIN_SUCCESS");
        filter.addAction("com.zenrera.hdearth.WX_LOGIN_CANCEL");
        filter.addAction("com.zenrera.hdearth.WX_LOGIN_DENIED");
        filter.addAction("com.zenrera.hdearth.WX_LOGIN_ERROR");
        filter.addAction("com.zenrera.hdearth.WX_LOGIN_EXIT");

        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions. The action strings
        // must match exactly what the login result sender broadcasts.
        registerReceiver(wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSplashContainer = findViewById(R.id.fl_container);
        // The ad manager is given fl_container as the view it draws into.
        splashAdManager = new SplashAdManager(this, this, mSplashContainer);
    }


    /**
     * Rereads the stored user, then sets the views in layers: first the membership row's
     * visibility, then the VIP or non-VIP details, then the login label. When EXAMINE_STATUS is
     * true and attribution is false, the row is hidden and the badge and permanent text are set.
     * For a non-VIP user, the later branch then hides the badge and resets both texts, so only the
     * GONE visibility survives. A null user leaves every view unchanged.
     */
    public void refreshContent(){
        try {
            userData = null;
            userData = spm.getUserInfo();
            if (userData != null) {
                if (GlobalConstants.EXAMINE_STATUS) {
                    if (!spm.getIsAttribution()) {
                        layout_membership.setVisibility(View.GONE);
                        // Hidden and made unclickable together, so a tap cannot reach the row's
                        // handler in this state.
                        layout_membership.setClickable(false);
                        iv_vip_logo.setVisibility(View.VISIBLE);
                        open_membership.setText("已开通");
                        txt_vip_desc.setText("会员有效期至：永久会员");
                    }else{
                        layout_membership.setVisibility(View.VISIBLE);
                        layout_membership.setClickable(true);
                    }
                }else{
                    layout_membership.setVisibility(View.VISIBLE);
                    layout_membership.setClickable(true);
                }
                txt_userid.setText("ID "+userData.getId());
                if (userData.isVip()) {
                    // A VIP row stops taking taps. The button stays clickable, but its handler
                    // does nothing for a VIP.
                    layout_membership.setClickable(false);
                    // The avatar gets the same emptiness test as the wechat value. Glide shows the
                    // placeholder while loading, and the image is cropped to a circle.
                    if (userData.getAvatar() != null && !userData.getAvatar().isEmpty() && !userData.getAvatar().equals("null")) {
                        // 使用 Glide 加载网络图片
                        Glide.with(this)
                                .load(userData.getAvatar()) // 图片URL
                                .placeholder(R.drawable.ic_user_placeholder) // 加载中占位图
                                .fallback(R.drawable.ic_user_placeholder) // 图片地址为空时的默认图
                                .circleCrop()
                                .into(iv_user_img);
                    } else {
                        // 如果没有头像，设置默认图片
                        iv_user_img.setImageResource(R.drawable.ic_user_placeholder);
                    }
                    iv_vip_logo.setVisibility(View.VISIBLE);
                    open_membership.setText("已开通");
                    // The stored deadline string must parse as a long. A non-numeric value throws
                    // NumberFormatException, which the outer catch swallows, so the deadline text
                    // and the login label are not updated.
                    String time = ToolUtils.convertLongToTime(Long.parseLong(userData.getVipDeadline()));
                    int diffYear = ToolUtils.getYearDifference(Long.parseLong(userData.getVipDeadline()));
                    // The cut-off is ten years. A deadline with a year difference of 12 shows the
                    // permanent-member text, and one with a difference of 2 shows the formatted
                    // date.
                    if(diffYear>=10) {
                        txt_vip_desc.setText("会员有效期至：永久会员");
                    }else{
                        txt_vip_desc.setText("会员有效期至：" + time);
                    }
                } else {
                    // Non-VIP users get no badge, the open-now button text and the no-ads prompt.
                    iv_vip_logo.setVisibility(View.GONE);
                    open_membership.setText("立即开通");
                    txt_vip_desc.setText("开通会员，畅享无广告");
                    if (userData.getAvatar() != null && !userData.getAvatar().isEmpty() && !userData.getAvatar().equals("null")) {
                        // 使用 Glide 加载网络图片
                        Glide.with(this)
                                .load(userData.getAvatar()) // 图片URL
                                .placeholder(R.drawable.ic_user_placeholder) // 加载中占位图
                                .fallback(R.drawable.ic_user_placeholder) // 图片地址为空时的默认图
                                .circleCrop()
                                .into(iv_user_img);
                    } else {
                        // 如果没有头像，设置默认图片
                        iv_user_img.setImageResource(R.drawable.ic_user_placeholder);
                    }
                }

                // The label shows the linked wechat value when there is one. Otherwise it shows
                // the nickname, which may itself be null.
                if(userData.getWechat()!=null&&!userData.getWechat().isEmpty()&&!userData.getWechat().equals("null")){
                    txt_login.setText(userData.getWechat());
                }else{
                    txt_login.setText(userData.getNickname());
                }
            }
        }catch (Exception e){
            // Any exception in refreshContent is only printed, and the views already set keep
            // their new values.
            e.printStackTrace();
        }
    }

    /**
     * Requests the userinfo scope with a fixed state tag. The outcome is not returned here; this
     * screen learns it only from the actions handled by wxLoginReceiver.
     */
    private void loginWithWeChat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login"; // 用于区分请求的标识
        api.sendReq(req);
    }

    /**
     * Sends the auth code to the backend as JSON. On success it updates the wechat, avatar, VIP
     * flag and deadline of the stored user, and leaves id, nickname and mobile as they were. The
     * reply keys differ from loadMineData: "Wechat" has a capital W, and "isvip" is read as an
     * integer.
     */
    private void doLoginSuccess(String code){
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException from put is only printed, and the request is still sent with
            // whatever the object holds.
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, jsonObject.toString());
        // The call carries the current stored token and uses the POST method with no query params.
        ApiManager.makeApiCall(spm.getStringToken(), "/travelMap/mine/login/wx", "POST", null, body, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String responseData) {
                try {
                    // The existing stored user is changed in place, which is why fields missing
                    // from this reply survive.
                    UserData data = spm.getUserInfo();
                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONObject dataMap = jsonObject.getJSONObject("data");
                    data.setWechat(dataMap.getString("Wechat"));
                    data.setAvatar(dataMap.getString("avatar"));
                    // 0 means not VIP; any other integer, for example 1 or 2, means VIP.
                    if(dataMap.getInt("isvip")==0) {
                        data.setVip(false);
                    }else{
                        data.setVip(true);
                    }
                    data.setVipDeadline(dataMap.getString("vipDeadline"));

                    // The user is saved before refreshContent because refreshContent rereads the
                    // stored user instead of using this object. A missing key throws earlier, and
                    // then nothing is saved.
                    spm.saveUserInfo(data);
                    refreshContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A failure is only logged, and the screen keeps its current values.
                Log.e("API", "Error: " + e.getMessage());
            }
        });
    }


    /**
     * Fetches the full profile with a GET and an empty parameter map. It runs only for the EXIT
     * action.
     */
    private void loadMineData() {
        HashMap<String, Object> params = new HashMap<>();
        ApiManager.makeApiCall(spm.getStringToken(), "/travelMap/mine/mine", "GET", params, null, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String responseData) {
                try {
                    // A new UserData is built, so every stored field is replaced by the reply. Any
                    // field absent from the reply makes getString or getBoolean throw, and the old
                    // data is kept.
                    UserData data = new UserData();
                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONObject dataMap = jsonObject.getJSONObject("data");
                    data.setId(dataMap.getString("userId"));
                    data.setNickname(dataMap.getString("nickname"));
                    data.setAvatar(dataMap.getString("avatar"));
                    data.setMobile(dataMap.getString("mobile"));
                    data.setWechat(dataMap.getString("wechat"));
                    data.setVipDeadline(dataMap.getString("vipDeadline"));
                    // Here the VIP flag is a JSON boolean named "isVip", unlike the integer in
                    // doLoginSuccess.
                    data.setVip(dataMap.getBoolean("isVip"));

                    spm.saveUserInfo(data);

                    // Called after saving so the refresh reads the new profile.
                    refreshContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e("API", "Error: " + e.getMessage());
            }
        });
    }

    /**
     * Maps each login action to a response. SUCCESS starts the backend exchange with the "code"
     * extra. CANCEL, DENIED and ERROR only show a centered tip. EXIT reloads the profile. Other
     * actions are ignored.
     */
    private BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenrera.hdearth.WX_LOGIN_SUCCESS".equals(action)) {
                String code = intent.getStringExtra("code");
                doLoginSuccess(code);
                // The success tip is shown as soon as the request starts, before the backend
                // replies, so it also appears when doLoginSuccess later fails.
                ToolUtils.showTipInCenter(SettingActivity.this, "微信登录成功", Toast.LENGTH_LONG);
            } else if ("com.zenrera.hdearth.WX_LOGIN_CANCEL".equals(action)) {
                // Handle cancel
                ToolUtils.showTipInCenter(SettingActivity.this, "微信登录取消", Toast.LENGTH_LONG);
            } else if ("com.zenrera.hdearth.WX_LOGIN_DENIED".equals(action)) {
                // Handle denial
                ToolUtils.showTipInCenter(SettingActivity.this, "微信登录被拒绝", Toast.LENGTH_LONG);
            } else if ("com.zenrera.hdearth.WX_LOGIN_ERROR".equals(action)) {
                // Handle error
                ToolUtils.showTipInCenter(SettingActivity.this, "微信登录错误", Toast.LENGTH_LONG);
            } else if ("com.zenrera.hdearth.WX_LOGIN_EXIT".equals(action)) {
                // EXIT triggers a full profile reload instead of a login exchange.
                loadMineData();
            }
        }
    };

    /**
     * Builds the bottom login dialog. The agree checkbox gates the WeChat button, and the two text
     * links open the agreement and policy pages.
     */
    private void showCustomDialog() {
        // 创建 AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this, R.style.HalfRoundedAlertDialog);

        // 获取自定义视图
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_wxlogin, null);
        builder.setView(dialogView);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        LinearLayout wechat_login_button = dialogView.findViewById(R.id.wechat_login_button);
        CheckBox cbAgree = dialogView.findViewById(R.id.cbAgree);
        TextView tvUserAgreement = dialogView.findViewById(R.id.tvUserAgreement);
        TextView tvPrivacyPolicy = dialogView.findViewById(R.id.tvPrivacyPolicy);

        // 创建对话框
        AlertDialog dialog = builder.create();
        // Window gravity and width are changed after show(), and only when getWindow() is
        // non-null.
        dialog.show();

        // 设置对话框宽度和位置
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width at the bottom of the screen gives the dialog its sheet-like layout.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        // With the box checked, login starts and the dialog closes. With it unchecked, the consent
        // dialog opens and receives this dialog so it can close both.
        wechat_login_button.setOnClickListener(view -> {
            // 处理登录按钮的点击事件
            if (cbAgree.isChecked()) {
                loginWithWeChat();
                dialog.dismiss();
            } else {
                showPrivacyPolicyDialog(dialog);
            }
        });

        // 处理关闭按钮的点击事件
        iv_close.setOnClickListener(view -> dialog.dismiss());

        // 设置用户协议和隐私政策的点击事件
        tvUserAgreement.setOnClickListener(view -> {
            // The dialog links open the same pages as the settings rows, with the same title and
            // url extras.
            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", "https://travel.example/prod/travelmap/user_agreement.html");
            startActivity(intent);
        });

        tvPrivacyPolicy.setOnClickListener(view -> {
            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", "https://travel.example/prod/travelmap/privacy.html");
            startActivity(intent);
        });
    }


    /**
     * Asks for consent when the checkbox was left unchecked. Agreeing starts the login, and
     * cancelling does not; both buttons close this dialog and the bottom dialog.
     */
    private void showPrivacyPolicyDialog(AlertDialog bottomDialog) {
        // 创建 AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this, R.style.RoundedAlertDialog);

        // 获取自定义视图
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_privacy_policy, null);
        builder.setView(dialogView);

        // 创建对话框
        AlertDialog dialog = builder.create();
        // Back and outside taps cannot close it, so only the two buttons can end it.
        dialog.setCancelable(false);

        // 获取视图中的控件
        TextView title = dialogView.findViewById(R.id.title);
        TextView content = dialogView.findViewById(R.id.content);
        Button agreeButton = dialogView.findViewById(R.id.agreeButton);
        TextView cancelButton = dialogView.findViewById(R.id.cancelButton);
        // The main text must be set before initializeClickableSpans runs, because that method
        // reads the text back to find the two link phrases.
        TextView mainContent = dialogView.findViewById(R.id.txtContent);

        // 设置标题
        title.setText("温馨提示");
        // 设置主要内容
        mainContent.setText("为了更好的保障您的合法权益，请您阅读并同意《用户协议》及《隐私政策》，我们将严格保护您的个人信息安全。");
        // The agree button starts the login itself, so the checkbox in the bottom dialog stays
        // unchecked.
        agreeButton.setText("同意并登录");
        // 隐藏默认内容
        content.setVisibility(View.GONE);

        // 初始化协议部分的可点击文本
        initializeClickableSpans(mainContent);

        // 设置按钮点击事件
        agreeButton.setOnClickListener(clickView -> {
            // 处理同意按钮的点击事件
            loginWithWeChat();
            dialog.dismiss();
            // The bottom dialog is closed too, so the user returns straight to the settings
            // screen.
            bottomDialog.dismiss();
        });

        cancelButton.setOnClickListener(clickView -> {
            // 处理取消按钮的点击事件
            dialog.dismiss();
            // Cancel also closes the bottom dialog instead of returning to it.
            bottomDialog.dismiss();
        });

        // 显示对话框
        dialog.show();

        // 调整对话框宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the full display width to size the dialog after it is shown.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        Window window = dialog.getWindow();
        if (window != null) {
            // Width is 85% of the screen, so 1080 px gives 918 px, and the height wraps its
            // content.
            window.setLayout((int) (screenWidth * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Wraps the current text in a SpannableString and makes the two agreement phrases tappable in
     * the same blue. The result is then written back into the view.
     */
    private void initializeClickableSpans(TextView txtContent) {
        String fullText = txtContent.getText().toString();
        SpannableString spannableString = new SpannableString(fullText);

        // 设置用户协议的点击事件和颜色
        makeTextClickable(spannableString, "用户协议", Color.parseColor("#357ABD"));

        // 设置隐私政策的点击事件和颜色
        makeTextClickable(spannableString, "隐私政策", Color.parseColor("#357ABD"));

        // 更新 TextView 的文本
        txtContent.setText(spannableString);
        // ClickableSpan only gets taps when the view has LinkMovementMethod, so without this line
        // the links would not respond.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtContent.setHighlightColor(Color.TRANSPARENT); // 去掉点击时的背景高亮
    }

    /**
     * Marks only the first occurrence of the phrase. If the phrase is absent, indexOf returns -1
     * and no span is added. For the consent text, the user agreement phrase is found inside its
     * book-title marks.
     */
    private void makeTextClickable(SpannableString spannableString, String clickableText, int color) {
        String text = spannableString.toString();
        int startIndex = text.indexOf(clickableText);
        int endIndex = startIndex + clickableText.length();

        if (startIndex == -1) {
            return; // 如果没有找到可点击文本，直接返回
        }

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Any phrase other than the user agreement opens the privacy page, so a new phrase
                // added here would open that page too.
                if (clickableText.equals("用户协议")) {
                    Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "用户协议");
                    intent.putExtra("url", "https://travel.example/prod/travelmap/user_agreement.html");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("url", "https://travel.example/prod/travelmap/privacy.html");
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the base link styling, then applies the given color and removes the
                // underline.
                super.updateDrawState(ds);
                ds.setColor(color); // 设置文字颜色
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onResume() {
        // Refreshing on every resume picks up changes saved by other screens, such as MineActivity
        // or the membership page, while this one was hidden.
        super.onResume();
        refreshContent();
        System.out.println("GlobalConstants.isInBackground : " + GlobalConstants.isInBackground);
        // The hot open-screen ad starts only when the global background flag is set; the argument
        // passed is 1.
        if (GlobalConstants.isInBackground) {
            splashAdManager.startHotOpenScreen(1);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(wxLoginReceiver);
    }

}
