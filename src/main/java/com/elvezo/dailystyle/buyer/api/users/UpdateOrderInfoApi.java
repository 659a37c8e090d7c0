package com.elvezo.dailystyle.buyer.api.users;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a PUT to orders/order carrying a message type and the current epoch milliseconds in its
 * body. The response body is not read, and the outcome depends only on the base request.
 */
public class UpdateOrderInfoApi extends BaseRestApi {
	
	private int msgtype;
	public UpdateOrderInfoApi(int msgtype) {
		super(UrlHelper.getRestApiUrl("orders/order"), RestApi.HttpMethod.PUT);
		this.msgtype=msgtype;
	}
	@Override
	protected JSONObject requestJson() throws JSONException {
		JSONObject requestJson = new JSONObject();
		// The int is sent as text, for example 2 becomes "2".
		requestJson.put("msgtype", msgtype+"");
		// Taken when the body is built, so each call sends the current time.
		requestJson.put("timestamp", new Date().getTime());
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
		return "login_response.json";
	}
}
