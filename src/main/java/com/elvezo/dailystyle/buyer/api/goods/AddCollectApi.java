/*
 * Adds a product to the user's collection with a POST to products/collect/addcollect/. The body is
 * just {"pid": pid}, the reply is ignored, and mock mode is off.
 */
package com.elvezo.dailystyle.buyer.api.goods;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCollectApi extends BaseRestApi {
	public String pid;

	public AddCollectApi(String pid) {
		super(UrlHelper.getRestApiUrl("/products/collect/addcollect/?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
		this.pid = pid;
	}

	@Override
	protected JSONObject requestJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pid", pid);
		return jsonObject;
	}

	@Override
	protected boolean parseJsonResponse(JSONObject jsonObject) throws JSONException {
		// Success does not depend on anything in the reply.
		return true;
	}

	@Override
	protected boolean isMock() {
		return false;
	}
}
