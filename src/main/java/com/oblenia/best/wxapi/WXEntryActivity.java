/*
 * A screen that the WeChat SDK opens to deliver a response. It hands the intent to
 * IWXAPI.handleIntent with itself as the handler, then finishes. A successful SendAuth response
 * has its code posted on RxBus under "WxLogin"; every other response is dropped.
 */
package com.oblenia.best.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblenia.best.RxBus.RxBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权登录的回调页：用户同意后把code以"WxLogin"发出
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
        // Finishes right after passing the intent on, so this screen never stays on top of the
        // app.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent delivered to a live instance is handled the same way.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            RxBus.getInstance().post("WxLogin", ((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
