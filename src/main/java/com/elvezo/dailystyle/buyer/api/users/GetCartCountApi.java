/*
 * Fetches the number of items in the cart with a GET and keeps it as text in count, which reads
 * "0" until a response has been parsed.
 */
package com.elvezo.dailystyle.buyer.api.users;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCartCountApi extends BaseRestApi {
	public GetCartCountApi() {
		super(UrlHelper.getRestApiUrl("orders/cart/getcount?timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
	}

	public String count = "0";

	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		// getString throws when count is absent, leaving the default; numbers arrive as text, for
		// example 3 becomes "3".
		count = json.getString("count");
		return true;
	}

	@Override
	protected boolean isMock() {
		return false;
	}
}
