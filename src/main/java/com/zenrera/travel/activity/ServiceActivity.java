/*
 * Customer-service screen offering three contacts: a phone call, an online chat and copying the
 * user's ID. The call button opens the dialer directly once the stored call flag is true.
 * Otherwise it first shows a consent dialog whose allow button saves the flag and then dials. The
 * online button sends a customer-service chat request through the api registered in onCreate, but
 * only when the installed app reports a high enough support level. The ID shown and copied is
 * userId, read from the stored user info.
 */
package com.zenrera.travel.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zenrera.travel.R;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ServiceActivity extends AppCompatActivity {

    /**
     * Passed with the dialer intent; onActivityResult only defers to the superclass, so the result
     * is never inspected.
     */
    private static final int REQUEST_DIAL = 1;
    private String userId;

    private LinearLayout ll_service;
    private TextView txt_phonenum, txt_id, txt_copy;
    private RelativeLayout rl_back;
    private Button bt_call, bt_online;
    private SharedPreferencesManager spm;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        spm = new SharedPreferencesManager(this);
        // Read once and reused by both the label and the copy action, so later changes to the
        // stored user info are not reflected until the activity is recreated.
        userId = spm.getUserInfo().getId();

        // The api is created and registered here, before bt_online can be tapped and use it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        ll_service = findViewById(R.id.ll_service);
        txt_phonenum = findViewById(R.id.txt_phonenum);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bt_call = findViewById(R.id.bt_call);
        bt_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once consent has been saved, later taps skip the dialog, because the flag is
                // kept in SharedPreferences across launches.
                if (spm.getBooleanCall()) {
                    openDialer();
                } else {
                    showPrivacyPolicyDialog();
                }
            }
        });

        bt_online = findViewById(R.id.bt_online);
        bt_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when getWXAppSupportAPI reports at least 671090490;
                // otherwise the tap does nothing.
                if (api.getWXAppSupportAPI() >= 671090490) {
                    // 构造WXOpenCustomerServiceChat.Req请求对象
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID"; // 企业ID，可登录微信后客服管理后台查看获取
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服链接，可登录微信后客服管理后台查看获取
                    api.sendReq(req);
                }
            }
        });

        txt_id = findViewById(R.id.txt_id);
        txt_id.setText("您的用户唯一编号：" + userId);

        txt_copy = findViewById(R.id.txt_copy);
        txt_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("复制ID", userId);
                clipboard.setPrimaryClip(clip);
                ToolUtils.showTipInCenter(ServiceActivity.this, "ID已复制");
            }
        });
    }

    private void openDialer() {
        // The number is taken from the label text, so whatever the layout shows is the number
        // dialled.
        String phoneNumber = txt_phonenum.getText().toString();
        String uri = "tel:" + phoneNumber;

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));

        // ACTION_DIAL only opens the dialer with the number filled in; when no app can handle it,
        // nothing happens.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_DIAL);
        }
    }

    private void showPrivacyPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.RoundedAlertDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_privacy_policy, null);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false); // 禁止用户点击或按返回键关闭对话框

        TextView txt_title = dialogView.findViewById(R.id.title);
        txt_title.setText("拨打电话权限使用说明");

        TextView txt_content = dialogView.findViewById(R.id.content);
        // The shared dialog layout is reused: its standard content view is hidden, the explanation
        // goes into txtContent, and the title and agree button are relabelled.
        txt_content.setVisibility(View.GONE);

        Button agreeButton = dialogView.findViewById(R.id.agreeButton);
        agreeButton.setText("允许");
        TextView cancelButton = dialogView.findViewById(R.id.cancelButton);

        TextView txtContent = dialogView.findViewById(R.id.txtContent);
        txtContent.setText("需要打开拨打电话权限，以便用户拨打客户电话咨询问题，是否允许？");

        // Consent is saved before dialling, so the next tap goes straight to openDialer.
        // Cancelling saves nothing, so the dialog appears again on the next tap.
        agreeButton.setOnClickListener(v -> {
            // 保存用户已同意的状态到 SharedPreferences
            spm.saveBooleanCall(true);

            openDialer();
            dialog.dismiss(); // 关闭对话框
        });

        cancelButton.setOnClickListener(v -> {
            dialog.dismiss(); // 关闭对话框
        });

        dialog.show();

        // 获取屏幕宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        Window window = dialog.getWindow();
        if (window != null) {
            // 设置对话框宽度为屏幕宽度的 85%
            int width = (int) (screenWidth * 0.85);
            // The width is set after show() so that it applies to the displayed window. For
            // example, a 1080 px wide screen gives (int)(1080 * 0.85) = 918 px, while the height
            // wraps the content.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
