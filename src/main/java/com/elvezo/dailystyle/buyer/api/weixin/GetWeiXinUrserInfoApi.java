/*
 * Fetches the profile for an access token and openid from sns/userinfo, mapping the whole answer
 * onto a User.
 */
package com.elvezo.dailystyle.buyer.api.weixin;

import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.foundation.util.JSONUtils;

import org.droidparts.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WeChat profile (nickname, head image, unionid) of a signed-in WeChat user.
 */
public class GetWeiXinUrserInfoApi extends BaseWeiXinRestApi {

    public User user_info;

    public GetWeiXinUrserInfoApi(String accessToken, String openid) {
        // Both values are URL-encoded, since both come from an earlier answer.
        super(UrlHelper.getWeiXinApiUrl("sns/userinfo?access_token=" + Strings.urlEncode(accessToken)
                + "&openid=" + Strings.urlEncode(openid)));
    }

    @Override
    protected boolean parseJsonResponse(JSONObject json) throws JSONException {
        user_info = JSONUtils.getObject(json, User.class);
        // Unlike the token exchange, success here needs a unionid.
        return user_info != null && !Strings.isEmpty(user_info.unionid);
    }
}
