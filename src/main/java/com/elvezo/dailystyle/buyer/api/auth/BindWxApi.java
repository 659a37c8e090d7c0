/*
 * Binds a profile identified by unionid and openid to the current account through a POST to
 * users/user/bindwx. The mobile number is not passed in: requestJson reads it from the stored user
 * info in AppContext each time the body is built. The reply is mapped to a User that getUser
 * returns through ILoginApi.
 */
package com.elvezo.dailystyle.buyer.api.auth;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.foundation.util.JSONUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BindWxApi extends BaseRestApi implements ILoginApi {

    public String unionid;
    public String nickname;
    public int sex;
    public String language;
    public String city;
    public String province;
    public String country;
    public String headimgurl;
    public String subscribe_time;
    public int subscribe;
    public String openid;
    public User user_info;


    /**
     * Takes eleven arguments. unionid and openid follow subscribe_time, and the ints sex and
     * subscribe come last, so a swap among the String arguments still compiles.
     */
    public BindWxApi(String nickname, String language, String city, String province, String country, String headimgurl, String subscribe_time, String unionid,String openid,int sex,int subscribe) {
        super(UrlHelper.getRestApiUrl("users/user/bindwx?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
        this.unionid = unionid;
        this.nickname = nickname;
        this.language = language;
        this.city = city;
        this.province = province;
        this.country = country;
        this.headimgurl = headimgurl;
        this.subscribe_time = subscribe_time;
        this.sex = sex;
        this.openid = openid;
        this.subscribe = subscribe;
    }

    @Override
    protected JSONObject requestJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("unionid", this.unionid);
        // subscribe and sex are sent as strings, for example sex 2 becomes "2". The other String
        // fields go in unchanged, and a null one is dropped by org.json's put.
        object.put("subscribe",""+this.subscribe);
        object.put("nickname", this.nickname);
        object.put("sex", ""+this.sex);
        object.put("language", this.language);
        object.put("city", this.city);
        object.put("province", this.province);
        object.put("country", this.country);
        object.put("headimgurl", this.headimgurl);
        // The mobile comes from user preferences at the moment the body is built, not when this
        // object was created, so it reflects whichever user is stored then. No channel or
        // static_info is sent.
        String mobile = AppContext.getInstance().userPref().getUserInfo().mobile;
        object.put("mobile",mobile);
        object.put("subscribe_time", this.subscribe_time);
        object.put("openid",this.openid);
        return object;
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        // Each parse overwrites user_info; a null mapping result gives false and a null getUser.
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
     * Returns the same file name as BindMobileApi; isMock above returns false.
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
