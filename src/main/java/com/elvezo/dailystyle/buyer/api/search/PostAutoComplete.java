/*
 * Posts the typed keyword and collects the suggested completions into mList, keeping the raw
 * response text in respone. requestJson sends the key given to the constructor. parseJsonResponse
 * reads each entry's keyword from the keywordlist array and always reports success. Afterwards
 * mList is non-null.
 */
package com.elvezo.dailystyle.buyer.api.search;

import android.annotation.TargetApi;
import android.os.Build;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostAutoComplete extends BaseRestApi {

	public LinkedList<String> mList;
	/**
	 * The constructor overwrites this default, so a null argument is sent as a null keyword.
	 */
	public String key = "";
	public PostAutoComplete(String key) {
		super(UrlHelper.getOpenUrl("searchserver/search/autocomplete?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
		this.key = key;
	}

	@Override
	protected JSONObject requestJson() throws JSONException {
		JSONObject requestJson = new JSONObject();
		requestJson.put("keyword", key);
		return requestJson;
	}
	/**
	 * Raw response text, set before any field is read, so it is filled even when keyword
	 * extraction fails.
	 */
	public String respone;
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		respone  = json.toString();
		try {
			JSONArray keywords = json.getJSONArray("keywordlist");
			// The list is created once and then only appended to, so parsing twice on the same
			// instance repeats entries.
			if (mList==null) {
				mList = new LinkedList<String>();
			}
			// A missing keywordlist or a malformed entry throws into the catch below; entries
			// added before the failure stay in the list, so the result can be partial.
			for (int i = 0; i < keywords.length(); i++) {
				mList.add(keywords.getJSONObject(i).getString("keyword"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		// Covers the case where getJSONArray threw before the list was created, so callers still
		// get an empty list.
		if (mList==null) {
			mList = new LinkedList<String>();
		}
		return true;
	}

	@Override
	protected boolean isMock() {
		return false;
	}

}
