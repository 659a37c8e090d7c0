package com.elvezo.foundation.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.util.ThreadUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Pays an order through Alipay off the main thread, then posts its answer (resultStatus, result,
 * memo) as the "AliPayResult" notification on the main thread.
 */
public class AlipayPayHelper {

	public static void pay(final Activity activity, final String orderInfo) {
		ThreadUtils.runOnWorkThread(new Runnable() {
			@Override
			public void run() {
				// payV2 blocks until the user is done with the payment, hence the worker thread;
				// true lets the SDK show its loading view.
				final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				ThreadUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Listeners receive the SDK's map turned into a JSONObject.
						NotificationCenter.defaultCenter.postNotification("AliPayResult", new JSONObject(result));
					}
				});
			}
		});
	}
}
