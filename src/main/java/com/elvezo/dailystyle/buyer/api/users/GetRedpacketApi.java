/*
 * Asks the red-packet endpoint for an integer result with a GET and keeps it in result, which is 0
 * until a response is parsed.
 */
package com.elvezo.dailystyle.buyer.api.users;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRedpacketApi extends BaseRestApi {

	public GetRedpacketApi() {
		// Unlike most calls here, the timestamp is appended outside getRestApiUrl, after the base
		// URL is built.
		super(UrlHelper.getRestApiUrl("redpacket") +"?timestamp=" + new Date().getTime(), RestApi.HttpMethod.GET);
	}

	public int result;

	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		// getInt throws if result is missing or not numeric, so the field keeps 0 and the parse
		// fails.
		result = json.getInt("result");
		return true;
	}

	@Override
	protected boolean isMock() {
		return false;
	}
}
