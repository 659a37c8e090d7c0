/*
 * Links a QQ identity to an account by POSTing mobile, nickname, avatar URL, openid and access
 * token to users/user/sso/bind_qq. The reply is mapped to a User that getUser returns through
 * ILoginApi. Unlike BindMobileQQApi, it sends no code, channel or static_info.
 */
package com.elvezo.dailystyle.buyer.api.auth;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.foundation.util.JSONUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BindQQApi extends BaseRestApi implements ILoginApi {

    public String mobile;
    public String nickname;
    public String headimgurl;
    public String openid;
    public User user_info;
    public String access_token;

    /**
     * Every field stays null here. Unless the fields are set before the body is built, only
     * nickname and openid are sent, both as the string "null".
     */
    public BindQQApi() {
        super(UrlHelper.getRestApiUrl("users/user/sso/bind_qq?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
    }

    public BindQQApi(String mobile, String nickName, String headImgUrl, String openId,String access_token) {
        super(UrlHelper.getRestApiUrl("users/user/sso/bind_qq?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
        this.mobile = mobile;
        this.nickname = nickName;
        this.headimgurl = headImgUrl;
        this.openid = openId;
        this.access_token = access_token;
    }

    @Override
    protected JSONObject requestJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        // ""+ turns a null nickname or openid into "null", keeping those keys. A null mobile,
        // headimgurl or access_token is dropped by org.json's put.
        object.put("nickname", ""+this.nickname);
        object.put("headimgurl",this.headimgurl);
        object.put("openid",""+this.openid);
        object.put("access_token",this.access_token);
        return object;
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        // user_info is replaced on each parse; false signals that JSONUtils.getObject produced no
        // User.
        user_info = JSONUtils.getObject(json,User.class);
        if(user_info == null){
            return false;
        }
        return true;
    }

    @Override
    public User getUser() {
        return user_info;
    }

}
