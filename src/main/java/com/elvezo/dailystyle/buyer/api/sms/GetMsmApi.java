/*
 * Requests an SMS code for a mobile number with a GET, passing the number in the path and the SMS
 * type in the query. The same two values are kept in fields because setHeaders, which runs after
 * construction, needs them to compute the sign header. The response body is not read.
 */
package com.elvezo.dailystyle.buyer.api.sms;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.SMSHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.apache.http.HttpMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMsmApi extends BaseRestApi {
	private String mobile;
	private String  smstype;
	public GetMsmApi(String mobile,String  smstype) {
		// mobile and smstype are concatenated without encoding, so they must already be safe for a
		// URL path and query.
		super(UrlHelper.getRestApiUrl("smscode/" + mobile + "?smstype="+smstype+"&timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
		this.mobile = mobile;
		this.smstype = smstype;
	}

	@Override
	protected void setHeaders(HttpMessage httpMessage) {
		// The base headers are set first, so the sign header is added on top of them.
		super.setHeaders(httpMessage);
		// The signature is derived from the same mobile and smstype that appear in the URL; if the
		// two disagree, the header will not match the request.
		httpMessage.setHeader("sign", SMSHelper.getToken(mobile, smstype));
	}

	@Override
	protected boolean isMock() {
		return false;
	}

	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		// Success does not depend on the body; any outcome is decided before this point.
		return true;
	}
}
