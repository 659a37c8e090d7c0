/*
 * Posts a batch of statistics events to the statictics2 endpoint. The constructor snapshots the
 * caller's Statictis2 through setStatictis. requestJson serializes that snapshot with Gson, and
 * send performs the request on a worker thread. The response body is ignored.
 */
package com.elvezo.dailystyle.buyer.api.statictics;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.logic.statistic.Statictis2;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PostStatictics2 extends BaseRestApi {
	/**
	 * Public, so code that assigns it directly replaces the snapshot and skips the copy.
	 */
	public Statictis2 statictis;

	/**
	 * Copies the event list into a new Statictis2, so later changes to the caller's list do not
	 * alter what is sent. Throws if source or source.events is null.
	 */
	public void setStatictis(Statictis2 source) {
		// Only events is carried over. The copy is shallow, so the event objects themselves are
		// shared with the caller.
		Statictis2 copy= new Statictis2();
		copy.events= new ArrayList<>();
		for (int i = 0; i < source.events.size(); i++) {
			copy.events.add(source.events.get(i));
		}
		statictis = copy;
	}

	public Statictis2 getStatictis() {
		return statictis;
	}

	public PostStatictics2(Statictis2 statictis) {
		super(UrlHelper.getRestApiUrl("statictics2"), RestApi.HttpMethod.POST);
		// A null argument, or one with null events, throws here, during construction.
		setStatictis(statictis);
	}

	@Override
	protected JSONObject requestJson() throws JSONException {
		// Any backslash-slash sequence in the Gson output is turned into a plain slash before the
		// string is parsed back into the request JSONObject.
		return new JSONObject(new Gson().toJson(getStatictis()).replace("\\/", "/"));
	}

	@Override
	protected boolean isMock() {
		return false;
	}

	@Override
	protected String mockData() {
		return "{\n" + "	\"ret\":0,\n" + "	\"msg\":\"success\"\n" + "}";
	}

	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		return true;
	}

	public void send() {
		ThreadUtils.runOnWorkThread(new Runnable() {

			@Override
			public void run() {
				// Blocking call inside the worker thread, matching PostStatictics; failures stay
				// on that thread.
				call(false, 2000);
			}
		});
	}
}
