/*
 * Receives WeChat Pay results through the SDK. The launching intent, or a later one, is passed to
 * wxApi.handleIntent, which calls onResp. A successful payment posts NewsEvent(true) on the
 * default EventBus and flags a pending redirect on the app singleton. A failed payment posts
 * NewsEvent(false). The activity finishes after every response.
 */
package com.valsatia.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valsatia.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import event.NewsEvent;

import app.util2.AppConfig;
import app.util2.Logger;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	public IWXAPI wxApi;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        Logger.d(this.getClass().getSimpleName(), "11111");
		super.onCreate(savedInstanceState);
		// The layout is set before the intent check, so a null intent still inflates it and then
		// finishes.
		setContentView(R.layout.wxapi_entry);
        if (getIntent() == null) {
            finish();
            return ;
        }
		wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId);
        wxApi.handleIntent(getIntent(), this);
	}

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        // Relies on wxApi from onCreate so that a reused instance can handle a new payment result.
        wxApi.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

		// Only pay responses are acted on. Other response types skip straight to finish.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // An error code of 0 means success. Every other code, including a user cancel, is
            // treated as failure.
            if (resp.errCode == 0) {
            	EventBus.getDefault().post(new NewsEvent(true));
            	// The redirect flag is stored on the app singleton, where other code can read it
            	// after this activity closes.
            	ShowSelfApp.getInstance().setHasPendingRedirect(true);
            	Utils.showToast(this, "正在处理，请稍后...");
            } else {
            	EventBus.getDefault().post(new NewsEvent(false));
            	Utils.showToast(this, "支付失败");
            }
		}
		finish();
	}
}
