/*
 * Posts a login keyed only by a unionid to users/user/loginwx, with the same static_info device
 * block the Sina login sends. The reply is mapped to a User returned by getUser.
 */
package com.elvezo.dailystyle.buyer.api.auth;

import android.os.Build;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.foundation.util.JSONUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginApi extends BaseRestApi implements ILoginApi {
    public String unionid;
    public User user_info;

    public WxLoginApi(String unionid) {
        super(UrlHelper.getRestApiUrl("users/user/loginwx?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
        this.unionid = unionid;
    }

    @Override
    protected JSONObject requestJson() throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("unionid", unionid);
        // The device model comes from Build.MODEL, and both flags are fixed at 0 for every
        // request.
        JSONObject staticinfo = new JSONObject();
        staticinfo.put("mobile_type", Build.MODEL);
        staticinfo.put("isreceivemsg", 0);
        staticinfo.put("isgetaddress", 0);
        requestJson.put("static_info", staticinfo);
        return requestJson;
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        // Success requires a non-null User; otherwise user_info is null and the call counts as
        // failed.
        user_info = JSONUtils.getObject(json, User.class);
        return user_info != null;
    }

    /**
     * Because this returns false, the wx_login_response.json named in mockFile is not selected
     * through this class's own setting.
     */
    @Override
    protected boolean isMock() {
        return false;
    }

    @Override
    protected String mockFile() {
        return "wx_login_response.json";
    }

    @Override
    public User getUser() {
        return user_info;
    }
}
