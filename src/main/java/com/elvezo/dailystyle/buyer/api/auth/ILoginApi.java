/*
 * Common accessor that returns the User mapped by a login or binding request.
 */
package com.elvezo.dailystyle.buyer.api.auth;

import com.elvezo.dailystyle.buyer.model.User;

public interface ILoginApi {
    public User getUser();
}
