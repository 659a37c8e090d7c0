/*
 * Sends a mobile number and password as a JSON POST body to the users token endpoint, then maps
 * the JSON reply onto a User stored in user_info. Parsing reports success only when that mapping
 * yields a non-null object.
 */
package com.elvezo.dailystyle.buyer.api.auth;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.foundation.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get Token Api
 */


public class GetTokenApi extends BaseRestApi {

    public String mobile;
    public String password;

    public GetTokenApi(String mobile,String password)
    {
        super(UrlHelper.getRestApiUrl("users/v1/auth/gettoken"), RestApi.HttpMethod.POST);
        this.mobile = mobile;
        this.password = password;
    }

    @Override
    public JSONObject requestJson() throws JSONException {

        JSONObject postData =  new JSONObject();
        postData.put("mobile",mobile);
        postData.put("password",password);

        return postData;
    }

    public User user_info;

    @Override
    public boolean parseJsonResponse(JSONObject response) throws JSONException {

        // user_info is overwritten on every parse, so if getObject returns null the field becomes
        // null rather than keeping a user from an earlier response.
        user_info = JSONUtils.getObject(response, User.class);

        return user_info != null;
    }

    @Override
    public boolean isMock() {
        return false;
    }

    @Override
    public String mockFile() {
        return "login_response.json";
    }
}
