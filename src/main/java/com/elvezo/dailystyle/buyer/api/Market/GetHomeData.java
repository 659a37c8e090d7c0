/*
 * Loads home page data with a GET to /cms/index/getData and maps the whole response body onto a
 * Market through Gson. The result is exposed in the public market field; no raw text is kept.
 */
package com.elvezo.dailystyle.buyer.api.Market;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.logic.Market;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHomeData extends BaseRestApi {

    public Market market;
    public GetHomeData() {
        super(UrlHelper.getRestApiUrl2("/cms/index/getData?timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<Market>(){}.getType();
        // Keys missing from the body leave Market fields at their defaults instead of failing. The
        // method then returns true, so a sparse body still counts as parsed.
        market = gson.fromJson(json.toString(),type);
        return true;
    }

    @Override
    protected boolean isMock() {
        return false;
    }

}
