/*
 * Binds a mobile number to an account described by profile fields: unionid, nickname, sex,
 * location, avatar URL and subscription data. The constructor stores its arguments in public
 * fields. requestJson turns them into the body together with the app channel and a static_info
 * block. parseJsonResponse maps the reply to a User, which getUser returns through ILoginApi.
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

public class BindMobileApi extends BaseRestApi implements ILoginApi {
    public String unionid;
    public String mobile;
    public String nickname;
    public int sex;
    public String language;
    public String city;
    public String province;
    public String country;
    public String headimgurl;
    public String subscribe_time;
    public String code;
    public int subscribe;
    public User user_info;

    /**
     * Argument order differs from field order: mobile and code come first and the two ints sex and
     * subscribe come last. Swapped String arguments still compile, so check positions when
     * calling.
     */
    public BindMobileApi(String mobile, String code, String nickname, String language, String city, String province, String country, String headimgurl, String subscribe_time, String unionid,int sex,int subscribe) {
        super(UrlHelper.getRestApiUrl("users/user/bindmobile?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
        this.unionid = unionid;
        this.mobile = mobile;
        this.code = code;
        this.nickname = nickname;
        this.language = language;
        this.city = city;
        this.province = province;
        this.country = country;
        this.headimgurl = headimgurl;
        this.subscribe_time = subscribe_time;
        this.sex = sex;
        this.subscribe = subscribe;
    }

    @Override
    protected JSONObject requestJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("unionid", this.unionid);
        object.put("mobile", this.mobile);
        object.put("code",this.code);
        // The ints go out as strings, for example subscribe 1 becomes "1". The String fields are
        // put as they are; org.json's put removes a key whose value is null, so a null city is
        // simply absent from the body.
        object.put("subscribe",""+this.subscribe);
        object.put("nickname", this.nickname);
        object.put("sex", ""+this.sex);
        object.put("language", this.language);
        object.put("city", this.city);
        object.put("province", this.province);
        object.put("country", this.country);
        object.put("headimgurl", this.headimgurl);
        object.put("subscribe_time", this.subscribe_time);
        // The channel is read from AppUtils.getChannel() each time the body is built, not when the
        // object is constructed.
        object.put("channel", AppUtils.getChannel());
        JSONObject staticObject = new JSONObject();
        // static_info carries the device model from Build.MODEL plus isreceivemsg and
        // isgetaddress, which this request always sends as 0.
        staticObject.put("mobile_type", Build.MODEL);
        staticObject.put("isreceivemsg",0);
        staticObject.put("isgetaddress",0);
        object.put("static_info",staticObject);
        return object;
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        // user_info is overwritten on every parse. getUser returns null until a parse yields a
        // User, and again after a parse where JSONUtils.getObject returns null, which this method
        // reports by returning false.
        user_info = JSONUtils.getObject(json,User.class);
        if(user_info == null){
            return false;
        }
        return true;
    }

    @Override
    protected boolean isMock() {
        return false;
    }

    /**
     * BindWxApi returns the same file name; isMock above returns false for this class.
     */
    @Override
    protected String mockFile() {
        return "wx_login_response.json";
    }

    @Override
    public User getUser() {
        return user_info;
    }
}
