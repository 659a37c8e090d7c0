/*
 * Persists the signed-in User as JSON in a preference file chosen by the caller and keeps the last
 * saved or loaded User in tempuser, so reads after the first skip the file until clear() drops the
 * cache.
 */
package com.elvezo.dailystyle.buyer.app.preference;

import android.content.Context;

import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.foundation.util.JSONUtils;
import com.elvezo.foundation.util.StringUtils;

public class UserPref extends BasePref {

    public UserPref(Context context, String file) {
        super(context, file);
    }

    public boolean WaitWifi() {
        return getBoolean(KEY_WAIT_WIFI, false);
    }

    private final String KEY_WAIT_WIFI = "key_wait_wifi";

    private final String USER = "User";

    public void saveUserInfo(User user) {
        User old = getUserInfo();
        // When the new user has the same aid as the stored one, non-empty unionid, weibo_openid
        // and qq_openid are copied over, so saving a User without them keeps the earlier values.
        if (user != null && old != null && old.aid.equals(user.aid) && !StringUtils.isEmpty(old.unionid)){
            user.unionid = old.unionid;
        }
        if (user != null && old != null && old.aid.equals(user.aid) && !StringUtils.isEmpty(old.weibo_openid)){
            user.weibo_openid = old.weibo_openid;
        }
        if (user != null && old != null && old.aid.equals(user.aid) && !StringUtils.isEmpty(old.qq_openid)){
            user.qq_openid = old.qq_openid;
        }
        // The cache is updated before the write; saving null clears both.
        tempuser = user;
        putString(USER, user != null ? JSONUtils.toJson(user, false) : null);
    }

    private User tempuser;
    public User getUserInfo() {

        if (tempuser == null) {
            String userData = getString(USER, null);
            if (userData != null) {
                tempuser = JSONUtils.fromJson(userData, User.class);
            }
        }
        return tempuser;
    }

    @Override
    public void clear() {
        super.clear();
        tempuser = null;
    }
}
