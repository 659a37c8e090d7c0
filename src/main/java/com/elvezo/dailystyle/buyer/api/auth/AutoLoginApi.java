/*
 * Sends a POST with an empty JSON object to users/user/automaticlogin. Nothing from the response
 * is stored, and this request does not implement ILoginApi, so it exposes no User.
 */
package com.elvezo.dailystyle.buyer.api.auth;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginApi extends BaseRestApi {
    public AutoLoginApi() {
        super(UrlHelper.getRestApiUrl("users/user/automaticlogin?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
    }

    @Override
    protected JSONObject requestJson() throws JSONException {
        return new JSONObject();
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        // Returns false whatever the response contains, without reading any key.
        return false;
    }

}
