/*
 * Requests the tab configuration with a GET to /config/tabs. It stores the raw JSON text in
 * respone and a Gson-mapped Tab in mTab.
 */
package com.elvezo.dailystyle.buyer.api.Market;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.logic.Tab;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTab extends BaseRestApi {

    public Tab mTab;
    public String respone;

    public GetTab() {
        super(UrlHelper.getRestApiUrl2("/config/tabs?timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        // The raw text is kept beside the mapped object, so the exact body stays available even
        // for keys Tab does not declare.
        respone = json.toString();
        Gson gson = new Gson();
        Type type = new TypeToken<Tab>(){}.getType();
        // The whole body maps onto Tab, not a nested key. The method returns true whenever Gson
        // produces an object.
        mTab = gson.fromJson(json.toString(),type);
        return true;
    }

    @Override
    protected boolean isMock() {
        return false;
    }
}
