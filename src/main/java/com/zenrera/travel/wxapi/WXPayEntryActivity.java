package com.zenrera.travel.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat starts this screen with its answer to a payment request. The answer goes on to the
 * membership screen as WX_PAY_SUCCESS, WX_PAY_CANCEL or WX_PAY_FAILED, and this screen closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        String result;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            result = "WX_PAY_SUCCESS";
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            result = "WX_PAY_CANCEL";
        } else {
            result = "WX_PAY_FAILED";
        }
        send(new Intent(ACTION_PREFIX + result));
    }
}
