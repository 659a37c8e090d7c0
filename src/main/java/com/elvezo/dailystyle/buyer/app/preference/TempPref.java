/*
 * Caches one User as JSON in the "remote.pref" file; saving null stores null, which makes
 * getUserInfo return null.
 */
package com.elvezo.dailystyle.buyer.app.preference;

import android.content.Context;

import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.foundation.util.JSONUtils;

public class TempPref extends BasePref {
    private final String SUPPLYCATEGORY = "SupplyCategory";

    private final String USER = "User";
    public TempPref(Context context) {
        super(context, "remote.pref");
    }

    String _welcomeMessage = null;

    public void saveUserInfo(User user) {
        putString(USER, user != null ? JSONUtils.toJson(user, false) : null);
    }

    public User getUserInfo() {
        User userResult = null;
        String userData = getString(USER, null);
        if (userData != null) {
            // Parses anew on each call, so every caller gets its own User object rather than a
            // shared one.
            userResult = JSONUtils.fromJson(userData, User.class);
        }
        return userResult;
    }
}
