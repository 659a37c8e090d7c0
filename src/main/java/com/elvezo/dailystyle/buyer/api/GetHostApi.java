/*
 * Builds a GET request for host configuration whose query carries the app id, app type, installed
 * version name and an environment code taken from the current API type, then maps the JSON reply
 * into a HostInfo. Mock mode is off, so the canned reply is not used.
 */
package com.elvezo.dailystyle.buyer.api;

import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.HostInfo;
import com.elvezo.foundation.util.JSONUtils;

import org.droidparts.util.AppUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHostApi extends BaseRestApi {

    /**
     * Set by parseJsonResponse; stays null until a response has been parsed.
     */
    public HostInfo host;

    public GetHostApi() {
        super("https://open.hostconfig.example/config/hostname?appid=hot"
                        + "&apptype=" + 1
                        + "&appver="
                        + AppUtils.getVersionName(AppContext.getInstance(), false),
                RestApi.HttpMethod.GET);
        //应用环境:服务器类型  0开发、1测试、2预发布、3正式
        int env=0;
        // Any other API type leaves env at 0, the same code as development.
        switch (UrlHelper.apIType) {
            case DEVELOP:
                env = 0;
                break;
            case TEST:
                env = 1;
                break;
            case PREANNOUNCEMENT:
                env = 2;
                break;
            case Formal:
                env = 3;
                break;
        }
        // Appended after super has built the query, so "&env=" adds one more parameter, giving
        // "&env=3" for Formal.
        _url +="&env="+env;
    }

    @Override
    public boolean isMock() {
        return false;
    }

    @Override
    public String mockData() {
        return "{\n" +
                "    \"ret\": 0,\n" +
                "    \"msg\": \"成功\",\n" +
                "    \"api_base\": \"http://open2.shopapi.example\",\n" +
                "    \"img_base\": \"http://m2.shopapi.example\",\n" +
                "    \"app_base\": \"http://192.168.0.136\"\n" +
                "}\n";
    }

    @Override
    public boolean parseJsonResponse(JSONObject rawJson) throws JSONException {
        host = JSONUtils.getObject(rawJson, HostInfo.class);
        // Returns true whatever the mapped result holds.
        return true;
    }
}
