/*
 * Removes one collected item by sending an HTTP DELETE to products/collect/delcollect/{item_id}.
 * The id travels only in the path, no request body is defined here, and any parsed reply counts as
 * success.
 */
package com.elvezo.dailystyle.buyer.api.goods;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delete a collect item
 * 
 */
public class DeleteCollectApi extends BaseRestApi {

	/**
	 * item_id is concatenated as given, so it must not contain characters that need URL encoding.
	 */
	public DeleteCollectApi(String item_id) {
		super(UrlHelper.getRestApiUrl("/products/collect/delcollect/" + item_id + "?timestamp=" + new Date().getTime()), RestApi.HttpMethod.DELETE);
	}

	@Override
	protected boolean parseJsonResponse(JSONObject jsonObject) throws JSONException {
		return true;
	}

	@Override
	protected boolean isMock() {
		return false;
	}
}
