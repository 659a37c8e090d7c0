/*
 * Binds a mobile number to a Weibo-linked account through a POST to
 * users/user/sso/weibo_bind_mobile. Its body has the same shape as BindMobileQQApi: mobile,
 * nickname, avatar URL, openid, access token and code, plus channel and static_info.
 * parseJsonResponse maps the reply to a User returned by getUser.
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

public class BindMobileSinaApi extends BaseRestApi implements ILoginApi {

    public String mobile;
    public String nickname;
    public String headimgurl;
    public String openid;
    public User user_info;
    public String access_token;
    public String code;

    /**
     * With this constructor every field starts null, and requestJson then sends nickname and
     * openid as "null" while omitting the other request keys.
     */
    public BindMobileSinaApi() {
        super(UrlHelper.getRestApiUrl("users/user/sso/weibo_bind_mobile?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
    }

    /**
     * Argument order is mobile, code, nickName, headImgUrl, openId, access_token; the fields are
     * declared in a different order.
     */
    public BindMobileSinaApi(String mobile,String code, String nickName, String headImgUrl, String openId,String access_token) {
        super(UrlHelper.getRestApiUrl("users/user/sso/weibo_bind_mobile?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
        this.mobile = mobile;
        this.nickname = nickName;
        this.headimgurl = headImgUrl;
        this.openid = openId;
        this.access_token = access_token;
        this.code = code;
    }

    @Override
    protected JSONObject requestJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        // The empty-string prefix turns a null nickname or openid into the string "null" instead
        // of dropping the key, which org.json's put does for plain nulls.
        object.put("nickname", ""+this.nickname);
        object.put("headimgurl",this.headimgurl);
        object.put("openid",""+this.openid);
        object.put("access_token",this.access_token);
        object.put("code",this.code);
        object.put("channel", AppUtils.getChannel());
        // static_info sends Build.MODEL and fixes both isreceivemsg and isgetaddress at 0.
        JSONObject staticObject = new JSONObject();
        staticObject.put("mobile_type", Build.MODEL);
        staticObject.put("isreceivemsg",0);
        staticObject.put("isgetaddress",0);
        object.put("static_info",staticObject);
        return object;
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        // A null mapping result makes the method return false and leaves user_info null for
        // getUser.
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
