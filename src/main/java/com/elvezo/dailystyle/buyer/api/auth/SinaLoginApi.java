/*
 * Sends a Weibo sign-in as a POST to users/user/sso/weibo_login carrying the openid, nickname,
 * access token and avatar URL together with a device block. The reply is mapped to a User
 * available through getUser. Fields are set once in the constructor and read by requestJson, and
 * parseJsonResponse stores the result in user_info.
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

public class SinaLoginApi extends BaseRestApi implements ILoginApi {
    public String access_token;
    public String openid;
    public String nickname;
    public String headimgurl;
    public User user_info;

    /**
     * The argument order is openid, nickname, access_token, headimgurl, which differs from the
     * field declaration order, so callers must follow the parameter list.
     */
    public SinaLoginApi(String openid, String nickname, String access_token, String headimgurl) {
        super(UrlHelper.getRestApiUrl("users/user/sso/weibo_login?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
        this.openid = openid;
        this.nickname = nickname;
        this.access_token = access_token;
        this.headimgurl = headimgurl;
    }

    @Override
    protected JSONObject requestJson() throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("openid", openid);
        requestJson.put("nickname", nickname);
        requestJson.put("access_token", access_token);
        requestJson.put("headimgurl", headimgurl);
        // The nested static_info object carries the device model from Build.MODEL and two flags
        // that are fixed at 0 on every call.
        JSONObject staticinfo = new JSONObject();
        staticinfo.put("mobile_type", Build.MODEL);
        staticinfo.put("isreceivemsg", 0);
        staticinfo.put("isgetaddress", 0);
        requestJson.put("static_info", staticinfo);
        return requestJson;
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        // Returns false when the reply does not map to a User, leaving getUser to return null.
        user_info = JSONUtils.getObject(json, User.class);
        return user_info != null;
    }

    @Override
    public User getUser() {
        return user_info;
    }
}
