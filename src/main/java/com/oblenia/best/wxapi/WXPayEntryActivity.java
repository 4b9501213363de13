/*
 * The payment result screen. It reuses WXEntryActivity's intent handling but replaces onResp: for
 * pay responses it posts the error code on RxBus under "PaySuccess", "PayCancel" or "PayError",
 * and it ignores other response types.
 */
package com.oblenia.best.wxapi;

import com.oblenia.best.RxBus.RxBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付的回调页：按结果发出"PaySuccess"、"PayCancel"或"PayError"
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String tag = resp.errCode == BaseResp.ErrCode.ERR_OK ? "PaySuccess" : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "PayCancel" : "PayError";
            RxBus.getInstance().post(tag, resp.errCode);
        }
        finish();
    }
}
