/*
 * Adds a quantity of one SKU of a product to the cart with a POST to orders/cart/addcart. The body
 * wraps that single SKU in a one-element skulist array under the product id.
 */
package com.elvezo.dailystyle.buyer.api.cart;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddToCartApi extends BaseRestApi {
	private String pid;
	private String skuid;
	private int count;

	public AddToCartApi(String pid, String skuid, int count) {
		super(UrlHelper.getRestApiUrl("/orders/cart/addcart?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
		this.pid = pid;
		this.skuid = skuid;
		this.count = count;
	}

	@Override
	protected JSONObject requestJson() throws JSONException {
		// For pid "p1", skuid "s2" and count 3 the body is
		// {"pid":"p1","skulist":[{"skuid":"s2","count":3}]}.
		JSONObject jsonObject = new JSONObject();
		JSONObject skulist = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		skulist.put("skuid", skuid);
		skulist.put("count", count);
		jsonObject.put("pid", pid);
		jsonArray.put(skulist);
		jsonObject.put("skulist", jsonArray);
		return jsonObject;
	}

	@Override
	protected boolean parseJsonResponse(JSONObject jsonObject) throws JSONException {
		// The reply is not inspected, so any parsed reply counts as success.
		return true;
	}
}
