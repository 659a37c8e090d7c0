/*
 * Fetches one product's detail with a GET to products/products/detail/{pid} and maps the reply's
 * data object to a Product.
 */
package com.elvezo.dailystyle.buyer.api.goods;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.Product;
import com.elvezo.foundation.util.JSONUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsDetailApi extends BaseRestApi {

	public Product product;

	public GetGoodsDetailApi(String pid) {
		super(UrlHelper.getRestApiUrl( "products/products/detail/"+pid+"?timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
	}

	@Override
	protected boolean parseJsonResponse(JSONObject jsonObject) throws JSONException {
		// A missing data key throws JSONException and a non-object value throws
		// ClassCastException; neither is caught here.
		JSONObject data = (JSONObject) jsonObject.get("data");
		product = JSONUtils.getObject(data, Product.class);
		// Success only when the mapping yields a Product.
		return product != null;
	}

	@Override
	protected boolean isMock() {
		return false;
	}
}
