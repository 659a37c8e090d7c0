package com.elvezo.foundation.wxpay;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.Map;

/**
 * Builds the WeChat payment request from the order the server signed (appid, partnerid,
 * prepayid, noncestr, timestamp, package, sign); sb gets the signature for the log.
 */
public class WxPayHelper {

	/**
	 * Fields are copied as sent, since the server's sign covers them; a missing key leaves that
	 * field null.
	 */
	public static PayReq genPayReq(StringBuilder sb, Map<String, String> data) {
		PayReq req = new PayReq();
		req.appId = data.get("appid");
		req.partnerId = data.get("partnerid");
		req.prepayId = data.get("prepayid");
		req.nonceStr = data.get("noncestr");
		req.timeStamp = data.get("timestamp");
		req.packageValue = data.get("package");
		req.sign = data.get("sign");
		// sb gets only the signature, nothing else.
		sb.append("sign\n").append(req.sign).append("\n\n");
		return req;
	}
}
