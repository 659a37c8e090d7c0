/*
 * Builds a POST registration request to users/user/register from a mobile number, an SMS code and
 * optionally a password, and turns the reply into a User returned by getUser. The URL is fixed
 * when the object is constructed. requestJson later reads the fields to form the body, and
 * parseJsonResponse fills user_info.
 */
package com.elvezo.dailystyle.buyer.api.auth;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.foundation.util.AppUtils;
import com.elvezo.foundation.util.JSONUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterApi extends BaseRestApi implements ILoginApi {
    public String mobile;
    public String code;
    public String pwd;
    public User user_info;

    public RegisterApi(String mobile, String code) {
        // The timestamp query is taken in milliseconds when the object is constructed, so an
        // object sent later still carries that earlier time.
        super(UrlHelper.getRestApiUrl("users/user/register?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
        this.mobile = mobile;
        this.code = code;
    }

    /**
     * Registers with a password as well as the SMS code.
     */
    public RegisterApi(String mobile, String pwd, String code) {
        this(mobile, code);
        this.pwd = pwd;
    }

    @Override
    protected JSONObject requestJson() throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("mobile", mobile);
        requestJson.put("code", code);
        // pwd stays null under the two-argument constructor, so the key is left out of the body
        // rather than sent empty.
        if (pwd != null) {
            requestJson.put("pwd", pwd);
        }
        // The channel from AppUtils is read each time the body is built, not stored on the object.
        requestJson.put("channel", AppUtils.getChannel());
        return requestJson;
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        // Success is reported only when the reply maps to a User; a null mapping makes the call
        // count as failed and getUser returns null.
        user_info = JSONUtils.getObject(json, User.class);
        return user_info != null;
    }

    @Override
    protected String mockFile() {
        // Names the canned reply for mock mode; this class does not override isMock, so whether
        // the file is used rests with the base class.
        return "login_response.json";
    }

    @Override
    public User getUser() {
        return user_info;
    }
}
