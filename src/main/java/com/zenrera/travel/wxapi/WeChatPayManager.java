package com.zenrera.travel.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends payment and login requests to the WeChat app. Its answers come back through
 * WXPayEntryActivity and WXEntryActivity as the app's WX_* broadcasts.
 */
public class WeChatPayManager {
    private final IWXAPI api;

    /**
     * The seven fields of a WeChat Pay request, in the order the order response gives them.
     */
    public static class WeChatPayParams {
        final String appId;
        final String partnerId;
        final String prepayId;
        final String packageValue;
        final String nonceStr;
        final String timeStamp;
        final String sign;

        public WeChatPayParams(String appId, String partnerId, String prepayId, String packageValue,
                               String nonceStr, String timeStamp, String sign) {
            this.appId = appId;
            this.partnerId = partnerId;
            this.prepayId = prepayId;
            this.packageValue = packageValue;
            this.nonceStr = nonceStr;
            this.timeStamp = timeStamp;
            this.sign = sign;
        }
    }

    public WeChatPayManager(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
    }

    /**
     * Returns false when the request could not be handed to WeChat, as when WeChat is not installed.
     */
    public boolean startWeChatPay(WeChatPayParams params) {
        PayReq req = new PayReq();
        req.appId = params.appId;
        req.partnerId = params.partnerId;
        req.prepayId = params.prepayId;
        req.packageValue = params.packageValue;
        req.nonceStr = params.nonceStr;
        req.timeStamp = params.timeStamp;
        req.sign = params.sign;
        return api.sendReq(req);
    }

    public boolean loginWithWeChat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        return api.sendReq(req);
    }
}
