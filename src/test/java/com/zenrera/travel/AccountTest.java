/*
 * Robolectric tests of the account side of the app: settings, WeChat sign-in, customer service,
 * closing the account and feedback. Each test drives screens by clicking their views. It plays
 * WeChat's part by handing answers to WXEntryActivity. It then checks both the text on screen and
 * the record the test server keeps for the stored token. Server replies are not awaited directly;
 * waitFor polls until the screen shows their effect.
 */
package com.zenrera.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenrera.travel.activity.FeedbackActivity;
import com.zenrera.travel.activity.MainActivity;
import com.zenrera.travel.activity.MineActivity;
import com.zenrera.travel.activity.ServiceActivity;
import com.zenrera.travel.activity.SettingActivity;
import com.zenrera.travel.activity.WebViewActivity;
import com.zenrera.travel.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestSupport {

    /**
     * Reaches settings the way a user does: clicking the mine tab on the main screen, then
     * launching the activity that click started.
     */
    private SettingActivity openSettings() {
        MainActivity main = startApp();
        main.findViewById(R.id.ll_mine).performClick();
        return launch(SettingActivity.class, nextStarted(main));
    }

    /**
     * Sends WXEntryActivity a successful SendAuth answer carrying the given code. Its state
     * matches the one WeChatPayManager.loginWithWeChat sends. The method returns only once the
     * login label shows a WeChat user name, so callers can read the signed-in state at once.
     */
    private void signInWithWeChat(SettingActivity settings, String code) {
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = code;
        answer.state = "wechat_login";
        answerFromWeChat(WXEntryActivity.class, answer);
        waitFor("the WeChat name", () -> text(settings.getWindow().getDecorView(), R.id.txt_login).startsWith("微信用户"));
    }

    @Test
    public void settingsSignInWithWeChatAndOpenTheAccount() {
        // WeChat must look installed, since the login click is expected to start an activity in
        // the com.tencent.mm package.
        installWeChat();
        SettingActivity settings = openSettings();
        View root = settings.getWindow().getDecorView();
        // A fresh start is a guest: the label joins the guest prefix to the user id the server
        // holds for the stored token, and membership is not yet open.
        String userId = server.user(spm.getStringToken()).get("userId").getAsString();
        assertEquals("ID " + userId, text(root, R.id.txt_userid));
        assertEquals("游客" + userId, text(root, R.id.txt_login));
        assertEquals("立即开通", text(root, R.id.open_membership));

        settings.findViewById(R.id.txt_login).performClick();
        Dialog login = lastDialog();
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        login.findViewById(R.id.wechat_login_button).performClick();
        assertFalse(login.isShowing());
        assertEquals("com.tencent.mm", shadowOf(settings).getNextStartedActivity().getComponent().getPackageName());

        signInWithWeChat(settings, "081aBc0w3abcdef");
        assertEquals("微信登录成功", lastToast());
        // After sign-in, the label shows the WeChat name the server saved for this user.
        assertEquals(text(root, R.id.txt_login), server.user(spm.getStringToken()).get("wechat").getAsString());
        settings.findViewById(R.id.ll_login).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatSignInNeedsConsentAndReportsEveryOutcome() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.iv_user_img).performClick();
        Dialog login = lastDialog();
        // The agreement box is left unticked, so the click opens a consent dialog instead of
        // WeChat. Cancelling it closes both dialogs.
        login.findViewById(R.id.wechat_login_button).performClick();
        Dialog consent = lastDialog();
        assertEquals("同意并登录", text(consent.getWindow().getDecorView(), R.id.agreeButton));
        consent.findViewById(R.id.cancelButton).performClick();
        assertFalse(consent.isShowing());
        assertFalse(login.isShowing());

        // Each failing errCode maps to its own broadcast in WXEntryActivity and so to its own
        // toast. ERR_SENT_FAILED matches no named case and falls through to the error one.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answerFromWeChat(WXEntryActivity.class, answer);
        assertEquals("微信登录取消", lastToast());
        answer.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        answerFromWeChat(WXEntryActivity.class, answer);
        assertEquals("微信登录被拒绝", lastToast());
        answer.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        answerFromWeChat(WXEntryActivity.class, answer);
        assertEquals("微信登录错误", lastToast());

        // Replaying a code that has already signed in must change nothing. The server record is
        // blanked and the same code is sent again. After that, neither the saved user nor the
        // server record has been rewritten.
        signInWithWeChat(settings, "code-used-twice");
        String name = text(settings.getWindow().getDecorView(), R.id.txt_login);
        server.user(spm.getStringToken()).addProperty("wechat", "");
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "code-used-twice";
        answerFromWeChat(WXEntryActivity.class, answer);
        // No screen change is expected, so there is nothing to poll for; the test lets a second
        // pass so any reply could have landed.
        idle(1000);
        assertEquals(name, spm.getUserInfo().getWechat());
        assertTrue(server.user(spm.getStringToken()).get("wechat").getAsString().isEmpty());
    }

    @Test
    public void settingsLinksOpenTheirScreens() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.txt_privacy_policy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        settings.findViewById(R.id.txt_user_agreement).performClick();
        assertEquals("用户协议", shadowOf(settings).getNextStartedActivity().getStringExtra("title"));
        settings.findViewById(R.id.txt_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.txt_customer_service).performClick();
        assertEquals(ServiceActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.open_membership).performClick();
        // Only the ending of the class name is checked.
        assertTrue(shadowOf(settings).getNextStartedActivity().getComponent().getClassName().endsWith("Membership2Activity"));
    }

    @Test
    public void customerServiceShowsCopiesDialsAndChats() {
        // WeChat is installed for the online-chat step at the end.
        installWeChat();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.txt_customer_service).performClick();
        ServiceActivity service = launch(ServiceActivity.class, shadowOf(settings).getNextStartedActivity());
        String userId = spm.getUserInfo().getId();
        assertEquals("您的用户唯一编号：" + userId, text(service.getWindow().getDecorView(), R.id.txt_id));

        service.findViewById(R.id.txt_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(userId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("ID已复制", lastToast());

        // Registers a dialer for exactly the tel: intent the service screen builds, so that intent
        // resolves.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "DialtactsActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-800-1234")), dialer);
        service.findViewById(R.id.bt_call).performClick();
        // The first call goes through a consent dialog. Once it is agreed, the next click dials
        // without one.
        lastDialog().findViewById(R.id.agreeButton).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getData().toString());
        service.findViewById(R.id.bt_call).performClick();
        assertEquals("tel:400-800-1234", shadowOf(service).getNextStartedActivity().getData().toString());

        // Registering the provider under WeChat's authority routes the online-chat request to
        // WeChatProvider, which records its path and arguments.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        service.findViewById(R.id.bt_online).performClick();
        assertEquals("/openCustomerServiceChat", WeChatProvider.asked.getPath());
        assertTrue(java.util.Arrays.asList(WeChatProvider.args).contains("https://work.weixin.qq.com/kfid/YOUR_KF_ID"));
    }

    /** The part of the WeChat app that takes customer-service requests. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static so the test can read them after the app's query; only query writes them.
         */
        static Uri asked;
        static String[] args;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            asked = uri;
            args = selectionArgs;
            // No cursor is needed for the test; the other operations do nothing.
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void accountSignsOutAndCloses() {
        SettingActivity settings = openSettings();
        // The server user is made VIP before sign-in, so the reloaded settings show membership as
        // open.
        makeServerUserVip();
        signInWithWeChat(settings, "081closeme");
        assertEquals("已开通", text(settings.getWindow().getDecorView(), R.id.open_membership));
        MineActivity mine = launch(MineActivity.class);
        assertEquals(spm.getUserInfo().getWechat(), text(mine.getWindow().getDecorView(), R.id.txt_username));

        // Closing the account asks for confirmation. Afterwards both the local and the server
        // WeChat names are blank. Settings falls back to a guest, with membership closed and the
        // VIP badge hidden.
        mine.findViewById(R.id.txt_logoff).performClick();
        lastDialog().findViewById(R.id.agreeButton).performClick();
        waitFor("the account to close", mine::isFinishing);
        assertEquals("", spm.getUserInfo().getWechat());
        assertEquals("", server.user(spm.getStringToken()).get("wechat").getAsString());
        waitFor("the settings to reload", () -> text(settings.getWindow().getDecorView(), R.id.txt_login).startsWith("游客"));
        assertEquals("立即开通", text(settings.getWindow().getDecorView(), R.id.open_membership));
        assertEquals("开通会员，畅享无广告", text(settings.getWindow().getDecorView(), R.id.txt_vip_desc));
        assertEquals(View.GONE, settings.findViewById(R.id.iv_vip_logo).getVisibility());

        // Signing out through the exit button needs no dialog. It blanks both records the same way
        // and adds a toast.
        signInWithWeChat(settings, "081signout");
        MineActivity again = launch(MineActivity.class);
        again.findViewById(R.id.exitButton).performClick();
        waitFor("the sign-out", again::isFinishing);
        assertEquals("", spm.getUserInfo().getWechat());
        assertEquals("", server.user(spm.getStringToken()).get("wechat").getAsString());
        assertEquals("已退出登录", lastToast());
        waitFor("the settings to reload", () -> text(settings.getWindow().getDecorView(), R.id.txt_login).startsWith("游客"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        FeedbackActivity feedback = launch(FeedbackActivity.class);
        // An empty body is refused on the device: a toast appears and the screen stays open.
        feedback.findViewById(R.id.bt_commit).performClick();
        assertEquals("请填写反馈内容", lastToast());
        // Clearing the toast makes waitForToast wait for a new message instead of returning this
        // one.
        ShadowToast.reset();
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("地图上希望能显示更多酒店");
        ((EditText) feedback.findViewById(R.id.et_phonenum)).setText("13800000000");
        // Launched directly before the app has started, the same submission fails and nothing
        // reaches the server. Reached through settings, it succeeds.
        feedback.findViewById(R.id.bt_commit).performClick();
        assertEquals("提交失败，请稍后重试", waitForToast());
        assertTrue(server.feedback().isEmpty());

        SettingActivity settings = openSettings();
        settings.findViewById(R.id.txt_feedback).performClick();
        FeedbackActivity signedIn = launch(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity());
        ((EditText) signedIn.findViewById(R.id.et_content)).setText("地图上希望能显示更多酒店");
        signedIn.findViewById(R.id.bt_commit).performClick();
        waitFor("the feedback to be sent", signedIn::isFinishing);
        assertEquals("感谢您的反馈", lastToast());
        // The test never picks a type, so the one stored is the screen's default.
        assertEquals("功能建议", server.feedback().get(0).get("type").getAsString());
        assertEquals("地图上希望能显示更多酒店", server.feedback().get(0).get("content").getAsString());
    }

    /**
     * Polls until any toast has been shown and returns its text. The one-element array lets the
     * lambda hand the value out.
     */
    private static String waitForToast() {
        String[] toast = new String[1];
        waitFor("a message", () -> (toast[0] = lastToast()) != null);
        return toast[0];
    }
}
