/*
 * Fetches one live-video draft by id with a GET and maps the whole response body onto a LiveInfo
 * with Gson. The constructor fixes the URL, and parseJsonResponse stores the result in the public
 * field mLiveInfo for the caller to read afterwards.
 */
package com.elvezo.dailystyle.buyer.api.live_video;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveInfo extends BaseRestApi {

	/**
	 * Stays null until parseJsonResponse has run on a response.
	 */
	public LiveInfo mLiveInfo;
	public GetLiveInfo(String liveId){
		// The timestamp query value is the current epoch milliseconds, so two instances built at
		// different moments get different URLs; liveId is concatenated as is, with no encoding.
		super(UrlHelper.getRestApiUrl2("cms/draft/"+liveId+"?timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
	}
	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		Gson gson = new Gson();
		Type type = new TypeToken<LiveInfo>() {
		}.getType();
		// JSON keys with no matching field are dropped, and fields with no matching key keep their
		// defaults; the method reports success whatever was mapped.
		mLiveInfo= gson.fromJson(json.toString(), type);
		return true;
	}

	@Override
	protected boolean isMock() {
		return false;
	}
}
