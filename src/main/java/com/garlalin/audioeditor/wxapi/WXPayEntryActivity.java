/*
 * Shows the WeChat Pay result: the SDK parses the launching intent, or any later one, and calls
 * onResp, which toasts the outcome and finishes. Only success posts a PayResultEvent on RxBus;
 * failure and cancel just show a message. Other codes leave the activity open on the pay_result
 * layout.
 */
package com.garlalin.audioeditor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garlalin.audioeditor.R;
import com.garlalin.base.lib.event.PayResultEvent;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.threshold.rxbus2.RxBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when an existing instance receives a new result
        // instead of being recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtils.showLong(this, "支付成功");
                RxBus.getDefault().post(new PayResultEvent(true));
                LogerUtils.d("微信支付成功==================");
                finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                ToastUtils.showLong(this, "支付失败");
                LogerUtils.d("微信支付失败==================");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showLong(this, "您已取消支付");
                LogerUtils.d("微信支付已取消==================");
                finish();
                break;
            // Any other code neither finishes nor posts an event, so the pay_result screen stays
            // until the user leaves.
            default:
                break;
        }

    }

}
