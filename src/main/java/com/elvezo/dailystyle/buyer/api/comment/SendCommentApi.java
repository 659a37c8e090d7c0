/*
 * Posts a caller-built JSON body to upvote/feedback/cms/{id} on the second REST base URL
 * (getRestApiUrl2). The body is sent as given, and the reply is not examined.
 */
package com.elvezo.dailystyle.buyer.api.comment;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCommentApi extends BaseRestApi {
	public JSONObject json;
	public SendCommentApi(String id, JSONObject json) {
		super(UrlHelper.getRestApiUrl2("/upvote/feedback/cms/" + id + "?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
		this.json = json;
	}

	@Override
	protected JSONObject requestJson() throws JSONException {
		// No new object is built: the body is exactly the JSONObject the caller passed in.
		return json;
	}

	@Override
	protected boolean parseJsonResponse(JSONObject jsonObject) throws JSONException {
		// Always true, so any parsed reply counts as success.
		return true;
	}

	@Override
	protected boolean isMock() {
		return false;
	}
}
