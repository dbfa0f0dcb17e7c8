/*
 * Receives the WeChat SDK callback for an authorization request: onCreate hands the launching
 * intent to the SDK, which then calls onResp, and every branch finishes the activity. Only a
 * successful response posts the authorization code and state on RxBus for subscribers; denial,
 * cancel and other codes just close the screen.
 */
package com.garlalin.audioeditor.wxapi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.audioeditor.event.WeixinGetRequestCodeEvent;
import com.garlalin.base.lib.utils.LogerUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.threshold.rxbus2.RxBus;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{
	
	private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        
    	api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			LogerUtils.d("login=====weixin=============================用户拒绝授权");
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			LogerUtils.d("login=====weixin=============================用户取消授权");
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// The cast requires every ERR_OK response routed here to be a SendAuth.Resp, so only
			// auth requests may use this activity.
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			String code = authResp.code;
			String state = authResp.state;
			LogerUtils.d("login=====weixin=============================用户已授权");
			finish();
			// Posting after finish still delivers the event, since finish only schedules the
			// teardown.
			RxBus.getDefault().post(new WeixinGetRequestCodeEvent(true, code, state));
			break;
		default:
			finish();
			break;

		}
	}
}
