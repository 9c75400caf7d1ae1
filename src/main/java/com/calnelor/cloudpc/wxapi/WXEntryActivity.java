/*
 * Receives WeChat SDK callbacks: each incoming intent is passed to the SDK, which calls onResp on
 * this activity. A successful auth code is then sent either to bind WeChat or to log in, depending
 * on d_2.a(this), and the activity closes.
 */
package com.calnelor.cloudpc.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnelor.cloudgame.BaseActivity;

import app.shared.core.network.AppComponent;
import g.j.a.m0.a0.d_2;
import g.j.b.a.a;
import g.j.b.a.b;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	public IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("微信登录回调页面1");
		wxApi = WXAPIFactory.createWXAPI(this, "*");
		try {
			wxApi.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("微信登录回调页面2");
		// Updating the stored intent keeps getIntent() in step with the newest callback; wxApi
		// must already be set by onCreate.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		System.out.println("微信登录回调页面3");
	}

	@Override
	public void onResp(BaseResp baseResp) {
		System.out.println("微信登录回调页面4");
		// The cast assumes every response is an auth response; any other BaseResp subtype would
		// throw here.
		SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
		// errCode 0 means the user granted authorization
		if (authResp.errCode == 0) {
			String code = authResp.code;

			if (d_2.a(this)) {
				System.out.println("微信登录回调页面5");
				AppComponent.Holder.INSTANCE.getApi().bindWeChat(code)
						.enqueue(new a( this));
			} else {
				System.out.println("微信登录回调页面6");
				AppComponent.Holder.INSTANCE.getApi().loginByWeChat(code)
						.enqueue(new b(this, code));
			}
		}
		// This runs on denial or cancel too, so the activity always closes after a response,
		// before the network call completes.
		finish();
	}

}
