/*
 * Logs in with a mobile number and code through a POST to users/user/quick_login. The body also
 * carries the app channel and a static_info block with the device model. parseJsonResponse maps
 * the reply to a User that getUser exposes through ILoginApi.
 */
package com.elvezo.dailystyle.buyer.api.auth;

import android.os.Build;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.foundation.util.AppUtils;
import com.elvezo.foundation.util.JSONUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi extends BaseRestApi implements ILoginApi {


    public String mobile;
    public String code;
    public User user_info;

    public LoginApi(String mobile,String code) {
        super(UrlHelper.getRestApiUrl("users/user/quick_login?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
        this.mobile = mobile;
        this.code = code;
    }

    @Override
    protected JSONObject requestJson() throws JSONException {
        JSONObject object = new JSONObject();
        // A null mobile or code is dropped from the body by org.json's put rather than sent as a
        // null value.
        object.put("mobile", mobile);
        object.put("code",this.code);
        object.put("channel", AppUtils.getChannel());
        JSONObject staticObject = new JSONObject();
        // static_info has the same three keys as in the bind-mobile requests, with both flags
        // fixed at 0.
        staticObject.put("mobile_type", Build.MODEL);
        staticObject.put("isreceivemsg",0);
        staticObject.put("isgetaddress",0);
        object.put("static_info",staticObject);
        return object;
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        // user_info is replaced on every parse. Returning false when JSONUtils.getObject yields
        // null leaves getUser returning null.
        user_info = JSONUtils.getObject(json,User.class);
        if(user_info == null){
            return false;
        }
        return true;
    }

    /**
     * Unlike BindMobileApi and BindWxApi, this class does not override isMock.
     */
    @Override
    protected String mockFile() {
        return "login_response.json";
    }

    @Override
    public User getUser() {
        return user_info;
    }
}
