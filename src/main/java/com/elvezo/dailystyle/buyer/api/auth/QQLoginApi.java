/*
 * Signs in with a QQ identity by POSTing openid, nickname, access token and avatar URL to
 * users/user/sso/qq_login. A static_info block is included, but no channel is sent. The reply is
 * mapped to a User that getUser returns through ILoginApi.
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

public class QQLoginApi extends BaseRestApi implements ILoginApi {


    public String openid;
    public String nickname;
    public String headimgurl;
    public String access_token;
    public User user_info;


    /**
     * Argument order is openId, nickName, access_token, headImgUrl: the access token comes before
     * the avatar URL, unlike the bind constructors.
     */
    public QQLoginApi(String openId, String nickName,String access_token,String headImgUrl) {
        super(UrlHelper.getRestApiUrl("users/user/sso/qq_login?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
        this.openid = openId;
        this.nickname = nickName;
        this.access_token = access_token;
        this.headimgurl = headImgUrl;
    }

    @Override
    protected JSONObject requestJson() throws JSONException {
        JSONObject object = new JSONObject();

        object.put("openid", this.openid);
        // These values are put directly, so a null nickname or openid drops the key instead of
        // sending the string "null" as the bind requests do.
        object.put("nickname", this.nickname);
        object.put("access_token", this.access_token);
        object.put("headimgurl", this.headimgurl);
        JSONObject staticObject = new JSONObject();
        // static_info sends Build.MODEL, with isreceivemsg and isgetaddress fixed at 0.
        staticObject.put("mobile_type", Build.MODEL);
        staticObject.put("isreceivemsg",0);
        staticObject.put("isgetaddress",0);
        object.put("static_info",staticObject);
        return object;
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        // Returns false when no User can be mapped; user_info is overwritten either way.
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
