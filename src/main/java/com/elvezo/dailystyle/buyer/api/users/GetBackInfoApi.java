/*
 * Reads the refund-news value for the current user with a GET and keeps it as a string in news.
 * The value starts at "0", so readers see "0" until a response is parsed.
 */
package com.elvezo.dailystyle.buyer.api.users;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBackInfoApi extends BaseRestApi {

	public GetBackInfoApi() {
		super(UrlHelper.getRestApiUrl("orders/back_refunds/news2?timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
	}

	public String news = "0";

	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		// getString throws if the key is missing, leaving news at "0"; a numeric value is turned
		// into its text.
		news = json.getString("news");
		return true;
	}


	@Override
	protected boolean isMock() {
		return false;
	}


}
