/*
 * Sends a PUT to orders/back_refunds/news, next to the news2 path that GetBackInfoApi reads. It
 * defines no request fields of its own and ignores the response body.
 */
package com.elvezo.dailystyle.buyer.api.users;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBackInfo extends BaseRestApi {

	public UpdateBackInfo() {
		// Here the timestamp rides in the query, while the other PUTs in this package send it in
		// the body.
		super(UrlHelper.getRestApiUrl("orders/back_refunds/news?timestamp=" + new Date().getTime()),
				RestApi.HttpMethod.PUT);
	}


	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		return true;
	}


	@Override
	protected boolean isMock() {
		return false;
	}


}
