/*
 * Stand-in for the Alibaba IM SDK's kit (com.alibaba.mobileim.YWIMKit): login state of one user,
 * an unread count (always what was received: nothing, as there is no IM server) and the intent of
 * the chat screen (ChattingActivity) with a contact.
 */
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;

public class YWIMKit {
    private final Context context;
    private final String userId;
    private boolean loggedIn;
    private int unread;

    YWIMKit(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** Answers onError(1, ...) for an empty user id or password, else logs in. */
    public void login(String password, IWxCallback callback) {
        if (userId == null || userId.length() == 0 || password == null || password.length() == 0) {
            if (callback != null) {
                callback.onError(1, "empty user id or password");
            }
            return;
        }
        // Any non-empty password logs in here; the SDK checks it with the IM server.
        loggedIn = true;
        if (callback != null) {
            callback.onSuccess(userId);
        }
    }

    public void logout(IWxCallback callback) {
        loggedIn = false;
        unread = 0;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public int getUnreadCount() {
        return loggedIn ? unread : 0;
    }

    public Intent getChattingActivityIntent(String contactId) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra(ChattingActivity.EXTRA_CONTACT, contactId);
        return intent;
    }
}
