/*
 * Exchanges a WeChat sign-in code for access_token, openid and unionid through
 * sns/oauth2/access_token. The request carries the app id, the app secret and the code. The call
 * succeeds only when both the token and openid came back.
 */
package com.elvezo.dailystyle.buyer.api.weixin;

import com.elvezo.dailystyle.buyer.app.AppConfig;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.util.JSONUtils;

import org.droidparts.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Swaps the code of a WeChat sign-in for an access token and the user's openid.
 */
public class GetWeiXinInfoApi extends BaseWeiXinRestApi {

    public String access_token;
    public String openid;
    public String unionid;

    public GetWeiXinInfoApi(String code) {
        // Only the code comes from outside, so only it is URL-encoded; the app id and secret go in
        // as AppConfig returns them.
        super(UrlHelper.getWeiXinApiUrl("sns/oauth2/access_token?appid=" + AppConfig.WeiXin_AppId()
                + "&secret=" + AppConfig.WeiXin_AppSecret() + "&code=" + Strings.urlEncode(code)
                + "&grant_type=authorization_code"));
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        access_token = JSONUtils.getString(json, "access_token");
        openid = JSONUtils.getString(json, "openid");
        unionid = JSONUtils.getString(json, "unionid");
        // unionid is read but not required, so an answer without it still succeeds.
        return !Strings.isEmpty(access_token) && !Strings.isEmpty(openid);
    }
}
