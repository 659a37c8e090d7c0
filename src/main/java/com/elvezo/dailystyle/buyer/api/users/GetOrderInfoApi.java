/*
 * Fetches the counts for each order state with a GET and keeps them as strings in four public
 * fields. Each field is read with "0" as its fallback. Only the waitcomment read is guarded, so a
 * failure there is swallowed, while the other three reads are already done.
 */
package com.elvezo.dailystyle.buyer.api.users;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.util.JSONUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderInfoApi extends BaseRestApi {

	public GetOrderInfoApi() {
		// String.format with no arguments returns its pattern unchanged, so the path is literally
		// orders/order2.
		super(UrlHelper.getRestApiUrl(String.format("orders/order2")+"?timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
	}

	/**
	 * All four stay null until a response is parsed.
	 */
	public String waitpay,waitsend,waitcheck,waitcomment;

	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		waitpay = JSONUtils.getString(json, "waitpay","0");
		waitsend = JSONUtils.getString(json, "waitsend","0");
		waitcheck = JSONUtils.getString(json, "waitcheck","0");
		try {
			// If this throws, waitcomment stays null while the three counts above are already set,
			// so readers should allow for null here.
			waitcomment = JSONUtils.getString(json, "waitcomment","0");
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	protected boolean isMock() {
		return false;
	}

	@Override
	protected String mockFile() {
		return "login_response.json";
	}
}
