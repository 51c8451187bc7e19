/*
 * Reads the stored UserData once in onCreate to show the avatar and the WeChat name. The exit
 * button and the logoff text both call leave, and the two calls differ only in the server path and
 * the two tips. Logoff first asks for confirmation in a dialog that reuses the privacy-policy
 * layout. The device signs out only after the server accepts the request, and then a broadcast
 * within this app tells the other screens to reload before this one closes.
 */
package com.zenrera.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zenrera.travel.R;
import com.zenrera.travel.entity.UserData;
import com.zenrera.travel.utils.ApiManager;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.bumptech.glide.Glide;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The account of a user signed in with WeChat: avatar and name, sign out, and closing the account.
 */
public class MineActivity extends AppCompatActivity {

    private SharedPreferencesManager spm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);

        spm = new SharedPreferencesManager(this);
        UserData userData = spm.getUserInfo();

        ImageView iv_userimg = findViewById(R.id.iv_userimg);
        // The placeholder shows while loading and the fallback when the avatar is null, and
        // circleCrop clips the picture to a circle.
        Glide.with(this)
                .load(userData.getAvatar())
                .placeholder(R.drawable.ic_user_placeholder)
                .fallback(R.drawable.ic_user_placeholder)
                .circleCrop()
                .into(iv_userimg);
        TextView txt_username = findViewById(R.id.txt_username);
        // setText with a null name shows an empty text.
        txt_username.setText(userData.getWechat());

        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(v -> finish());

        Button exitButton = findViewById(R.id.exitButton);
        exitButton.setOnClickListener(v -> leave("/travelMap/mine/logout", "已退出登录", "退出失败，请稍后重试"));

        TextView txt_logoff = findViewById(R.id.txt_logoff);
        txt_logoff.setOnClickListener(v -> showLogoffDialog());
    }

    /**
     * Forgets the WeChat sign-in on this device; the settings screen then shows the guest again.
     */
    private void signOut() {
        // Reads a fresh copy instead of reusing the one from onCreate, so every other field, such
        // as id and VIP state, is written back as stored and only the WeChat name and avatar are
        // emptied.
        UserData userData = spm.getUserInfo();
        userData.setWechat("");
        userData.setAvatar("");
        spm.saveUserInfo(userData);
    }

    private void showLogoffDialog() {
        // The privacy-policy dialog layout is reused here. Its title and both buttons are
        // relabelled, its content view is hidden, and the warning goes into txtContent.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_privacy_policy, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.RoundedAlertDialog).setView(dialogView).create();
        ((TextView) dialogView.findViewById(R.id.title)).setText("注销账号");
        dialogView.findViewById(R.id.content).setVisibility(View.GONE);
        ((TextView) dialogView.findViewById(R.id.txtContent)).setText("注销后，账号的微信登录和会员权益将被删除且无法恢复，是否继续？");
        Button agreeButton = dialogView.findViewById(R.id.agreeButton);
        agreeButton.setText("确认注销");
        TextView cancelButton = dialogView.findViewById(R.id.cancelButton);
        cancelButton.setText("取消");
        // The dialog closes before the request starts, so after a failure only a tip appears and
        // the user has to open the dialog again to retry.
        agreeButton.setOnClickListener(v -> {
            dialog.dismiss();
            leave("/travelMap/mine/logoff", "账号已注销", "注销失败，请稍后重试");
        });
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The server signs the user out of WeChat (logout) or removes the account (logoff); then the
     * device signs out and the open screens reload the profile (WX_LOGIN_EXIT).
     */
    private void leave(String path, String doneTip, String failTip) {
        // Both paths send an empty JSON object, so the request carries nothing beyond the stored
        // token and the path.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{}");
        ApiManager.makeApiCall(spm.getStringToken(), path, "POST", null, body, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // A rejected reply goes to onFailure, so nothing on the device changes unless the
                // server accepts.
                if (!ApiManager.isOk(result)) {
                    onFailure(new Exception(result));
                    return;
                }
                // The stored record is updated before the broadcast, so screens that reload on it
                // read the signed-out profile.
                signOut();
                Intent intent = new Intent("com.zenrera.hdearth.WX_LOGIN_EXIT");
                // setPackage limits delivery to receivers inside this app.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                ToolUtils.showTipInCenter(MineActivity.this, doneTip);
                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("API", "Error: " + t.getMessage());
                ToolUtils.showTipInCenter(MineActivity.this, failTip);
            }
        });
    }
}
