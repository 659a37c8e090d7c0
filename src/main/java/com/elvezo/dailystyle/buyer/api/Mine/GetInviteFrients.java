/*
 * Reads the mine-page button configuration with a GET to /config/mineButton. It copies the ret,
 * text, icon and href values into public fields and keeps the raw JSON in respone.
 */
package com.elvezo.dailystyle.buyer.api.Mine;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInviteFrients extends BaseRestApi {

    public int ret;
    public String text;
    public String icon;
    public String href;
    public String respone;

    public GetInviteFrients() {
        super(UrlHelper.getRestApiUrl2("/config/mineButton?timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        respone = json.toString();
        // Each getter throws JSONException when its key is absent. Because respone is assigned
        // first, a body missing, say, icon leaves respone, ret and text filled but icon and href
        // unset.
        ret = json.getInt("ret");
        text = json.getString("text");
        icon = json.getString("icon");
        href = json.getString("href");
        return true;
    }

    @Override
    protected boolean isMock() {
        return false;
    }
}
