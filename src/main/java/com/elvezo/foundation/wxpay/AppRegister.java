/*
 * On each broadcast it receives, creates a WeChat API instance and registers the app id with it.
 */
package com.elvezo.foundation.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Created with a null app id; the id is supplied by registerApp on the next line.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null); 
		msgApi.registerApp("YOUR_WX_APP_ID"); 

	}
}
