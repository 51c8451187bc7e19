/*
 * Drives the membership purchase screen against the test server and simulated WeChat payment
 * answers. It checks which order reaches the server, what unpaid record is kept through spm, and
 * how the screen reacts to cancelled, failed and successful payments. Most tests enter through
 * openFromHome and then send payment results through WXPayEntryActivity. The stored unpaid record
 * is the state that the purchase and those later answers share.
 */
package com.zenrera.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenrera.travel.activity.MainActivity;
import com.zenrera.travel.activity.Membership2Activity;
import com.zenrera.travel.activity.WebViewActivity;
import com.zenrera.travel.entity.UnpayData;
import com.zenrera.travel.wxapi.WXPayEntryActivity;

import org.junit.Test;

public class MembershipTest extends AppTestSupport {

    /**
     * Opens the screen the way a user does, from the home screen's membership entry, so the plans
     * come from the server's data; callers click plans by position, so they need all three plans
     * listed before this returns.
     */
    private Membership2Activity openFromHome() {
        MainActivity main = startApp();
        main.findViewById(R.id.ll_membership).performClick();
        Membership2Activity membership = launch(Membership2Activity.class, nextStarted(main));
        waitFor("the plans", () -> items(membership, R.id.vip_recyclerView) == 3);
        return membership;
    }

    /**
     * A record counts as present only once its pay time lies in the future, so a pay time of zero,
     * as after a successful payment, never satisfies this wait.
     */
    private UnpayData waitForUnpaid() {
        waitFor("an unpaid record", () -> spm.getUnpayData().getPayTime() > System.currentTimeMillis());
        return spm.getUnpayData();
    }

    @Test
    public void unpaidWeChatPurchaseIsKept() {
        // Makes WeChat appear installed, so that the purchase below hands off to WeChat's pay
        // screen.
        installWeChat();
        Membership2Activity membership = openFromHome();
        assertEquals(3, ((ViewPager2) membership.findViewById(R.id.viewPager)).getAdapter().getItemCount());
        // The pay-hour label must hold exactly two digits.
        assertTrue(text(membership.getWindow().getDecorView(), R.id.txt_pay_hour).matches("\\d\\d"));
        membership.findViewById(R.id.txt_membership).performClick();
        Intent agreement = shadowOf(membership).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户付费及VIP会员服务协议", agreement.getStringExtra("title"));

        // With nothing chosen, the purchase uses the first plan and WeChat, so the server must see
        // plan id 1 with order type 0.
        membership.findViewById(R.id.purchaseButton).performClick();
        waitFor("the order", () -> server.orders().size() == 1);
        assertEquals("0", server.orders().get(0).get("type").getAsString());
        assertEquals("1", server.orders().get(0).get("planId").getAsString());
        Intent pay = nextStarted(membership);
        assertEquals("com.tencent.mm.PayEntryActivity", pay.getComponent().getClassName());

        // A user cancel must finish the answering activity and leave the order unpaid on the
        // server. It must also keep the membership screen open and store an unpaid record for plan
        // 1 with pay type 0.
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(answerFromWeChat(WXPayEntryActivity.class, cancelled).isFinishing());
        UnpayData unpaid = waitForUnpaid();
        assertEquals("1", unpaid.getId());
        assertEquals("0", unpaid.getPayType());
        assertFalse(server.orders().get(0).get("paid").getAsBoolean());
        assertFalse(membership.isFinishing());
    }

    @Test
    public void unpaidAlipayPurchaseIsKeptAndShownAsFailed() {
        Membership2Activity membership = openFromHome();
        // Choosing the second plan and Alipay must store an unpaid record for plan 2 at price 98
        // with pay type 1, and send the order with type 1. No payment answer is sent in this test,
        // yet the failure toast must still show.
        clickItem(membership, R.id.vip_recyclerView, 1);
        membership.findViewById(R.id.alipayOption).performClick();
        membership.findViewById(R.id.purchaseButton).performClick();
        UnpayData unpaid = waitForUnpaid();
        assertEquals("2", unpaid.getId());
        assertEquals("1", unpaid.getPayType());
        assertEquals("98", unpaid.getPrice());
        assertEquals("支付失败", lastToast());
        assertTrue(server.orders().get(0).get("type").getAsString().equals("1"));
    }

    @Test
    public void planWithoutWeChatPayOffersAlipayOnly() {
        Membership2Activity membership = openFromHome();
        // The third plan hides the WeChat option, so its order goes out with type 1; going back to
        // the first plan must show the option again.
        clickItem(membership, R.id.vip_recyclerView, 2);
        assertEquals(View.GONE, membership.findViewById(R.id.wechatOption).getVisibility());
        membership.findViewById(R.id.purchaseButton).performClick();
        waitFor("the order", () -> server.orders().size() == 1);
        assertEquals("1", server.orders().get(0).get("type").getAsString());
        clickItem(membership, R.id.vip_recyclerView, 0);
        assertEquals(View.VISIBLE, membership.findViewById(R.id.wechatOption).getVisibility());
    }

    @Test
    public void paidWeChatPurchaseClearsTheUnpaidRecord() {
        Membership2Activity membership = openFromHome();
        membership.findViewById(R.id.purchaseButton).performClick();
        waitFor("the order", () -> server.orders().size() == 1);
        // A communication error first leaves an unpaid record. The success that follows must reset
        // its pay time to zero, show the success toast and finish the screen.
        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        answerFromWeChat(WXPayEntryActivity.class, failed);
        waitForUnpaid();

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        answerFromWeChat(WXPayEntryActivity.class, paid);
        assertEquals(0, spm.getUnpayData().getPayTime());
        assertEquals("微信支付成功", lastToast());
        assertTrue(membership.isFinishing());
    }

    @Test
    public void paidFromTheIntroOpensTheMapOnce() {
        // The app is started first, and the screen is then opened directly with the intro's
        // activity id rather than through the home screen.
        startApp();
        Membership2Activity membership = launch(Membership2Activity.class,
                new Intent(context, Membership2Activity.class).putExtra("activity_id", "introActivity"));
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        answerFromWeChat(WXPayEntryActivity.class, paid);
        assertTrue(membership.isFinishing());
        int maps = 0;
        // Drains every intent the screen started and counts those aimed at MainActivity; exactly
        // one must be found, and the success toast must likewise appear only once among all shown
        // toasts.
        for (Intent next; (next = shadowOf(membership).getNextStartedActivity()) != null; ) {
            maps += next.getComponent().getClassName().equals(MainActivity.class.getName()) ? 1 : 0;
        }
        assertEquals(1, maps);
        int tips = 0;
        for (android.widget.Toast toast : shadowOf(membership.getApplication()).getShownToasts()) {
            tips += text(toast.getView(), R.id.toast_text).equals("微信支付成功") ? 1 : 0;
        }
        assertEquals(1, tips);
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB bitmap; a view with zero width
     * or height makes createBitmap throw.
     */
    private static android.graphics.Bitmap drawn(View view) {
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(picture));
        return picture;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void payOptionTextStartsAfterItsIcon() {
        Membership2Activity membership = launch(Membership2Activity.class);
        android.widget.TextView option = membership.findViewById(R.id.wechatOption);
        android.graphics.Bitmap withText = drawn(option);
        option.setText("");
        android.graphics.Bitmap bare = drawn(option);
        // Scans the middle row of the drawing without text, and iconEnd ends as the rightmost x
        // whose pixel differs from that row's last pixel. Every column up to iconEnd must match
        // between the two drawings, so the text never draws over the icon.
        int middle = bare.getHeight() / 2;
        int iconEnd = 0;
        for (int x = 0; x < bare.getWidth(); x++) {
            iconEnd = bare.getPixel(x, middle) != bare.getPixel(bare.getWidth() - 1, middle) ? x : iconEnd;
        }
        for (int x = 0; x <= iconEnd; x++) {
            for (int y = 0; y < bare.getHeight(); y++) {
                assertEquals("text at x " + x, bare.getPixel(x, y), withText.getPixel(x, y));
            }
        }
    }

    @Test
    public void vivoBuyersMustSignInFirst() {
        // With this channel and an empty audit list, tapping purchase must ask the user to sign in
        // and show the login dialog. Even after half a second of idling, no order may reach the
        // server.
        setChannel("vivo");
        server.data().add("audit", new com.google.gson.JsonArray());
        Membership2Activity membership = openFromHome();
        membership.findViewById(R.id.purchaseButton).performClick();
        assertEquals("请登录后购买会员", lastToast());
        assertTrue(lastDialog().isShowing());
        assertTrue(lastDialog().findViewById(R.id.wechat_login_button) != null);
        idle(500);
        assertTrue(server.orders().isEmpty());
    }
}
