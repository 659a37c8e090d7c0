/*
 * Loads a product's reviews with a GET on the second REST base URL, reading the average grade, the
 * total count and a Feedback list from the reply into public fields.
 */
package com.elvezo.dailystyle.buyer.api.goods;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.Feedback;
import com.elvezo.foundation.util.JSONUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedbackApi extends BaseRestApi {
	public List<Feedback> data;
	public Integer av_grade;
	public Integer total;

	public GetFeedbackApi(String pid) {
		super(UrlHelper.getRestApiUrl2("/feedback/product/" + pid + "?timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
	}

	@Override
	protected boolean parseJsonResponse(JSONObject jsonObject) throws JSONException {

		// Keys are read in order. If av_grade is missing, all three fields stay unset except
		// total, which becomes 0. If only data is missing, av_grade keeps its value, total is
		// reset to 0 and data stays null on first use.
		try {
			av_grade = jsonObject.getInt("av_grade");
			total = jsonObject.getInt("total");
			data = JSONUtils.getObjectList(jsonObject.getJSONArray("data"), Feedback.class);
		} catch (Exception e) {
			total = 0;
			e.printStackTrace();
		}
		// True even when parsing failed; callers can recognise that case by total being 0.
		return true;
	}
}
