/*
 * Loads the list of hot search tags with a GET and maps the body onto the inner HotData type with
 * Gson. After parseJsonResponse, hot and hot.hot_tags are both non-null, so callers can iterate
 * the tags without null checks.
 */
package com.elvezo.dailystyle.buyer.api.search;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询热词
 * 
 */
public class GetHotSearch extends BaseRestApi {
	public HotData hot;
	public GetHotSearch() {
		super(UrlHelper.getOpenUrl("/products/search/hot_tags?timestamp="+new Date().getTime()), RestApi.HttpMethod.GET);
	}
	
	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		
		Gson gson = new Gson();
		Type type = new TypeToken<HotData>() {}.getType();
		hot = gson.fromJson(json.toString(), type);
		// A body without a hot_tags key yields a HotData with a null list, and Gson can also
		// return null outright, so both cases fall through to an empty replacement.
		if (hot==null||hot.hot_tags==null) {
			hot  = new HotData();
			// When only hot_tags is missing, the ret and msg values that were parsed are discarded
			// together with the rest of the object.
			hot.hot_tags = new LinkedList<String>();
		}
		return true;
	}

	@Override
	protected boolean isMock() {
		return false;
	}
	
	public class HotData{
		public String ret;
		public String msg;
		public LinkedList<String> hot_tags;
	}
	
	
}
