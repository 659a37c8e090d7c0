/*
 * Fetches version-update information with a GET to checkversion and deserialises the whole reply
 * with Gson into CheckUpdateLogic, which nests an UpdateInfo. Callers read mLogic after the call;
 * it stays null until a reply is parsed.
 */
package com.elvezo.dailystyle.buyer.api.checkversion;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateApi extends BaseRestApi {


    public CheckUpdateLogic mLogic;

    public CheckUpdateApi() {
        super(UrlHelper.getRestApiUrl("checkversion?timestamp=" + new Date().getTime()), RestApi.HttpMethod.GET);
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        // Gson matches JSON keys to the public field names of CheckUpdateLogic and UpdateInfo, so
        // renaming any of those fields breaks its mapping; absent keys leave fields null or 0.
        mLogic = new Gson().fromJson(json.toString(),
                new TypeToken<CheckUpdateLogic>() {
                }.getType());

        // True whatever ret holds, so callers must check mLogic.ret and msg themselves.
        return true;
    }

    @Override
    protected boolean isMock() {
        return false;
    }

    @Override
    protected String mockFile() {
        return "update_response.json";
    }


    /**
     * Every field is a String, including version, size and time, so any numeric comparison is left
     * to the caller.
     */
    public static class UpdateInfo {
        public String update_description;
        public String update_title;
        public String update_time;
        public String update_url;
        public String update_version;
        public String udpate_size;
        public String app_name;
        public String update_version_min;
    }


    /**
     * ret and msg carry the server's status, and update_info holds the details.
     */
    public static class CheckUpdateLogic {
        public int ret;
        public String msg;
        public UpdateInfo update_info;

    }

}
