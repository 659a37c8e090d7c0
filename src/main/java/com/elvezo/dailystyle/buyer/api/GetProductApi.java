/*
 * Fetches the platform-support config by GET and, once the base class finds ret OK, stores the
 * data object's icon and url strings in public fields.
 */
package com.elvezo.dailystyle.buyer.api;

import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProductApi extends BaseRestApi{

	public  String icon;
	public  String url;

	public GetProductApi() {
		// The current millisecond timestamp makes each request URL distinct.
		super(UrlHelper.getRestApiUrl2("/config/PlatformSupport?timestamp="+new Date().getTime()), HttpMethod.GET);                                        
	}

	@Override
	protected boolean parseJsonResponse(JSONObject jsonData) throws JSONException {
		
		 // A missing data, icon or url key throws JSONException, which the base class reports
		 // through onError.
		 JSONObject jsonObject = jsonData.getJSONObject("data");

		 icon = jsonObject.getString("icon");

		 url = jsonObject.getString("url");
		
		return true;
	}
}
