/*
 * Changes the user's nickname with a PUT. The new name and the current epoch milliseconds go in
 * the JSON body instead of the URL query, and requestJson builds that body fresh each time it is
 * called. The response body is not read, and the method reports success whatever the body holds.
 */
package com.elvezo.dailystyle.buyer.api.users;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNickNameApi extends BaseRestApi {
	public String nickname;

	public SetNickNameApi(String nickName) {
		super(UrlHelper.getRestApiUrl("users/user/nickname"), RestApi.HttpMethod.PUT);
		this.nickname=nickName;
	}
	@Override
	protected JSONObject requestJson() throws JSONException {
		JSONObject requestJson = new JSONObject();
		requestJson.put("nickname", nickname);
		// The timestamp is taken when the body is built, not when the object is constructed.
		requestJson.put("timestamp", new Date().getTime());
		return requestJson;
	}
	
	public String aid,mobile,tokencode,unionid,headimgurl;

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
