/*
 * Shows a cancelable prompt dialog whose left button closes it and whose right button, labeled for
 * login, opens LoginActivity. It also holds a helper that checks WeChat is installed and supports
 * its API.
 */
package com.elvezo.foundation.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.elvezo.dailystyle.buyer.common.helper.UIHelper;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.foundation.widget.CommonDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class LoginUtil {

	public static void showLoginDialog(final Activity ctx) {

		// 提示用户登录
		final CommonDialog unLogin = new CommonDialog(ctx);
		unLogin.registerLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unLogin.cancel();
			}
		});
		unLogin.setCancelable(true);
		unLogin.registerRightButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UIHelper.startActivity(ctx, LoginActivity.class);

			}
		}, "登录");
		if (!unLogin.isShowing()) {
			unLogin.show();
		}
	}

	private static boolean isWXAppInstalledAndSupported(Context context,
			IWXAPI api) {
		// Both checks must pass, and a null api would throw NullPointerException.
		return (api.isWXAppInstalled() && api.isWXAppSupportAPI());

	}
}
