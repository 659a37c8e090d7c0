/*
 * Fetches settings from the v1/config REST endpoint with a GET and copies four values from the
 * response's config object into public fields that callers read after parsing.
 */
package com.elvezo.dailystyle.buyer.api;

import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.DynamicMenuItem;
import com.elvezo.foundation.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

//获取配置
public class GetConfigApi extends BaseRestApi {

    public int wm_merge = 1;//1：合并  0：不合并
    public int show_red_envelops = 0;//=1,显示领券，0，不显示
    /**
     * Both stay null until a response supplies them.
     */
    public String get_coupon_url;
    public DynamicMenuItem dynamic_menu_item;

    public GetConfigApi() {
        super(UrlHelper.getRestApiUrl("v1/config"), HttpMethod.GET);
    }

    @Override
    public boolean isMock() {
        return false;
    }

    @Override
    public String mockFile() {
        return "get_config.json";
    }

    @Override
    public boolean parseJsonResponse(JSONObject jsonResponse)
            throws JSONException {
        // Each key is read in its own try block, so a missing or mistyped key leaves only that
        // field at its previous value, such as 1 for wm_merge.
        try {
            wm_merge = jsonResponse.getJSONObject("config")
                    .getInt("wm_merge");
        } catch (Exception e) {
        }

        try {
            show_red_envelops = jsonResponse.getJSONObject("config")
                    .getInt("show_red_envelops");
        } catch (Exception e) {
        }

        try {
            dynamic_menu_item = JSONUtils.getObject(jsonResponse.getJSONObject("config").getJSONObject("dynamic_menu_item"),DynamicMenuItem.class);
        } catch (Exception e) {
        }

        try {
            get_coupon_url = jsonResponse.getJSONObject("config")
                    .getString("get_coupon_url");
        } catch (Exception e) {
        }

        // Parsing reports success even when the config object is absent and no field changed.
        return true;
    }

}
