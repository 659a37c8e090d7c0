/*
 * Sends the old and new password in a PUT to the user password endpoint and keeps the token code
 * from the reply, counting the call as successful only when that token is non-empty.
 */
package com.elvezo.dailystyle.buyer.api.auth;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.util.JSONUtils;

import org.droidparts.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordApi  extends  BaseRestApi{

    public String oldpwd;

    public String newpwd;

    public String tokencode;

    /**
     * The new password comes first and the old one second, the reverse of the field order in the
     * request body.
     */
    public ChangePasswordApi(String newpwd,String oldpwd){
        super(UrlHelper.getRestApiUrl("users/v1/user/pwd"),RestApi.HttpMethod.PUT);
        this.newpwd = newpwd;
        this.oldpwd = oldpwd;
    }

    @Override
    public JSONObject requestJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("oldpwd",this.oldpwd);
        object.put("newpwd",this.newpwd);
        return  object;
    }

    @Override
    public boolean isMock() {
        return false;
    }

    @Override
    public boolean parseJsonResponse(JSONObject responseJson) throws JSONException {
        // Stored in the public field so callers can read the token after parsing.
        tokencode = JSONUtils.getString(responseJson,"tokencode");
        return Strings.isNotEmpty(tokencode);
    }
}
