/*
 * Reports one statistics event, made of a category, an event name and event values, with a POST
 * whose body holds those three strings. Callers build an instance and call send, which runs the
 * blocking request on a worker thread. The response body is ignored.
 */
package com.elvezo.dailystyle.buyer.api.statictics;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.util.ThreadUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PostStatictics extends BaseRestApi {
	/**
	 * Package-private and set only by the constructor; requestJson reads them when the body is
	 * built.
	 */
	String category, event_name, event_values;

	public PostStatictics(String category, String event_name, String event_values) {
		super(UrlHelper.getRestApiUrl("statictics?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
		this.category = category;
		this.event_name = event_name;
		this.event_values = event_values;
	}

	@Override
	protected JSONObject requestJson() throws JSONException {
		JSONObject requestJson = new JSONObject();
		// org.json's put drops a key whose value is null, so null arguments leave that field out
		// of the body.
		requestJson.put("category", category);
		requestJson.put("event_name", event_name);
		requestJson.put("event_values", event_values);
		return requestJson;
	}

	@Override
	protected boolean isMock() {
		return false;
	}

	@Override
	protected String mockData() {
		// Canned success body with ret 0 and msg success; isMock returns false in this class.
		return "{\n" + "	\"ret\":0,\n" + "	\"msg\":\"success\"\n" + "}";
	}

	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		return true;
	}

	/**
	 * The call runs with async false inside a worker thread, so the caller's thread is not blocked
	 * and errors are not reported back to it.
	 */
	public void send() {
		ThreadUtils.runOnWorkThread(new Runnable() {

			@Override
			public void run() {
				// The second argument is 2000 here, against the 60000 that UploadPicApi passes for
				// its uploads.
				call(false, 2000);
			}
		});
	}
}
