/*
 * Sets the user's password by sending an HTTP POST to users/v1/user/pwd with a one-field JSON
 * body. The constructor stores the password, requestJson builds the body from it, and
 * parseJsonResponse reports success whatever the response holds.
 */
package com.elvezo.dailystyle.buyer.api.auth;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置用户的密码
 */
public class SetPasswordApi extends BaseRestApi {

    public String password;
    public SetPasswordApi(String password) {
        super(UrlHelper.getRestApiUrl("users/v1/user/pwd"), RestApi.HttpMethod.POST);
        this.password = password;
    }

    @Override
    public JSONObject requestJson() throws JSONException {
        JSONObject request = new JSONObject();
        // A null password drops the key under org.json, leaving an empty object as the body.
        request.put("password", password);
        return request;
    }

    @Override
    public boolean parseJsonResponse(JSONObject jsonObject) throws JSONException {
        return true;
    }

    @Override
    public boolean isMock() {
        return false;
    }

    @Override
    public String mockFile() {
        return "simple_response.json";
    }
}
