/*
 * Updates the user's head image URL with a PUT whose JSON body holds the URL and the current epoch
 * milliseconds. From the response it copies aid, mobile, tokencode, unionid and nickname into
 * public fields, each falling back to an empty string. The call always reports success, so these
 * fields hold empty strings when the server omits them.
 */
package com.elvezo.dailystyle.buyer.api.users;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.util.JSONUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserHeadApi extends BaseRestApi {
	public String headimgurl;

	public SetUserHeadApi(String headimgurl) {
		super(UrlHelper.getRestApiUrl("users/user/headimg"), RestApi.HttpMethod.PUT);
		this.headimgurl=headimgurl;
	}
	@Override
	protected JSONObject requestJson() throws JSONException {
		JSONObject requestJson = new JSONObject();
		requestJson.put("headimgurl", headimgurl);
		// Taken when the body is built, so a retry of the same instance sends a newer value.
		requestJson.put("timestamp", new Date().getTime());
		return requestJson;
	}
	
	/**
	 * All five stay null until a response is parsed, and hold empty strings after any parse.
	 */
	public String aid,mobile,tokencode,unionid,nickname;

	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		// Each read passes "" as the fallback, so a missing key becomes an empty string instead of
		// throwing.
		aid = JSONUtils.getString(json, "aid","");
		mobile = JSONUtils.getString(json, "mobile","");
		tokencode = JSONUtils.getString(json, "tokencode","");
		unionid = JSONUtils.getString(json, "unionid","");
		nickname = JSONUtils.getString(json, "nickname","");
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
