/*
 * Adds a product to the user's collection with a POST whose body carries only its pid. The
 * response body is not read, and success rests on the base request.
 */
package com.elvezo.dailystyle.buyer.api.users;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCollectApi extends BaseRestApi {
	
	String pid;
	public AddCollectApi(String pid) {
		// The path starts with a slash and has another before the query, unlike most other
		// endpoints here.
		super(UrlHelper.getRestApiUrl("/products/collect/addcollect/?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
		this.pid=pid;
	}
	@Override
	protected JSONObject requestJson() throws JSONException {
		JSONObject requestJson = new JSONObject();
		// org.json drops a null value, so a null pid produces an empty body.
		requestJson.put("pid", pid);
		return requestJson;
	}

	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		return true;
	}

	@Override
	protected boolean isMock() {
		return false;
	}

	@Override
	protected String mockFile() {
		return "nikename_response.json";
	}
}
