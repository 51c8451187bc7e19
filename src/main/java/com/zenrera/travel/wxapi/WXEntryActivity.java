package com.zenrera.travel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenrera.travel.utils.GlobalConstants;

/**
 * WeChat starts this screen with its answer to a login request. The answer goes on to the waiting
 * screens as a WX_LOGIN_* broadcast (SUCCESS carries the "code" extra), and this screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    static final String ACTION_PREFIX = "com.zenrera.hdearth.";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, GlobalConstants.WX_APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            intent = new Intent(ACTION_PREFIX + "WX_LOGIN_SUCCESS");
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            intent = new Intent(ACTION_PREFIX + "WX_LOGIN_CANCEL");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            intent = new Intent(ACTION_PREFIX + "WX_LOGIN_DENIED");
        } else {
            intent = new Intent(ACTION_PREFIX + "WX_LOGIN_ERROR");
        }
        send(intent);
    }

    /**
     * The receivers are registered as not exported, so the broadcast names this app's package.
     */
    void send(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }
}
