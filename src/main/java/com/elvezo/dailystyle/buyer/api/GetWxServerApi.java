/*
 * Fetches the WeChat contact config by GET and, once the base class finds ret OK, stores the data
 * object's contact and describe strings in public fields.
 */
package com.elvezo.dailystyle.buyer.api;

import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWxServerApi extends BaseRestApi{

	public  String contact;
	public  String describe;

	public GetWxServerApi() {
		// The current millisecond timestamp makes each request URL distinct.
		super(UrlHelper.getRestApiUrl2("/config/wxContact?timestamp="+new Date().getTime()), HttpMethod.GET);                                        
	}            

	@Override
	protected boolean parseJsonResponse(JSONObject jsonData) throws JSONException {
		
		 // A missing data, contact or describe key throws JSONException, which the base class
		 // reports through onError.
		 JSONObject jsonObject = jsonData.getJSONObject("data");

		 contact = jsonObject.getString("contact");

		 describe = jsonObject.getString("describe");
		
		return true;
	}
}
