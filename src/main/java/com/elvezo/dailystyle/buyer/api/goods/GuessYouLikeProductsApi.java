/*
 * Loads recommended products for a user with a GET to SearchServer/search/hotproducts/{user_id}
 * and maps the reply's data array to Product objects.
 */
package com.elvezo.dailystyle.buyer.api.goods;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.Product;
import com.elvezo.foundation.util.JSONUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessYouLikeProductsApi extends BaseRestApi {
    public ArrayList<Product> products;

    public GuessYouLikeProductsApi(String user_id) {
        super(UrlHelper.getRestApiUrl("SearchServer/search/hotproducts/" + user_id + "?timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
    }

    @Override
    protected boolean parseJsonResponse(JSONObject jsonObject) throws JSONException {
        // Any failure, such as a missing data key or a bad mapping, is caught and printed, which
        // leaves products unchanged and null on first use.
        try {
            JSONArray jsonarray = jsonObject.getJSONArray("data");
            products = JSONUtils.getObjectList(jsonarray,Product.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success depends only on whether a list was obtained; an empty list still counts.
        return products != null;
    }

    @Override
    protected boolean isMock() {
        return false;
    }
}
