/*
 * Loads the signed-in user's profile with a GET and maps the response onto a User through
 * JSONUtils.getObject. The call counts as successful only when that mapping produces an object.
 */
package com.elvezo.dailystyle.buyer.api.users;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.foundation.util.JSONUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoApi extends BaseRestApi {

	public GetUserInfoApi(String aid) {
		// The timestamp is appended after getRestApiUrl builds the base URL.
		super(UrlHelper.getRestApiUrl("users/user") +"?timestamp=" + new Date().getTime(), RestApi.HttpMethod.GET);
	}

	public User user_info;

	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		user_info = JSONUtils.getObject(json, User.class);
		// A null result is reported as failure, so user_info is non-null whenever the call
		// succeeds.
		return user_info != null;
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
