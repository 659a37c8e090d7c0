/*
 * Fetches the launch configuration with a GET to /config/launch. It keeps the raw response text in
 * respone, maps the same text to an AppStart through Gson, and passes that object to
 * AppStart.putAppStart.
 */
package com.elvezo.dailystyle.buyer.api.Guide;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.logic.AppStart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGuide extends BaseRestApi {

    public AppStart mAppStart;
    public String respone;

    public GetGuide() {
        // The timestamp is milliseconds since the epoch, taken once when the instance is built.
        // Each new instance therefore gets a distinct URL, but reusing one instance repeats the
        // same value.
        super(UrlHelper.getRestApiUrl2("/config/launch?timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        respone = json.toString();
        Gson gson = new Gson();
        // A TypeToken of the non-generic AppStart gives the same Type as AppStart.class. Gson
        // ignores keys that AppStart does not declare and leaves absent fields at their defaults.
        Type type = new TypeToken<AppStart>() {
        }.getType();
        mAppStart = gson.fromJson(json.toString(), type);
        AppStart.putAppStart(mAppStart);
        return true;
    }

    @Override
    protected boolean isMock() {
        return false;
    }
}
