/*
 * Sends a password reset as an HTTP PUT to the users/v1/user/restpwd endpoint. The constructor
 * fixes the URL and method and stores the mobile number, verification code and new password, which
 * requestJson later copies into the JSON body. parseJsonResponse treats any response as success.
 */
package com.elvezo.dailystyle.buyer.api.auth;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class PasswordResetApi extends BaseRestApi {

    public String mobile;
    public String code;
    public String newpwd;

    /**
     * Arguments come in the order mobile, newpwd, code, which differs from the field order, so
     * callers must pass the new password second.
     */
    public PasswordResetApi(String mobile, String newpwd, String code) {
        super(UrlHelper.getRestApiUrl("users/v1/user/restpwd"), RestApi.HttpMethod.PUT);
        this.mobile = mobile;
        this.code = code;
        this.newpwd = newpwd;
    }

    @Override
    public JSONObject requestJson() throws JSONException {
        // With org.json, putting a null value removes the key, so a null field is left out of the
        // body rather than sent as null.
        JSONObject request = new JSONObject();
        request.put("mobile", mobile);
        request.put("code", code);
        request.put("newpwd", newpwd);
        return request;
    }

    @Override
    public boolean parseJsonResponse(JSONObject jsonObject) throws JSONException {
        // Returns true without reading the body.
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
