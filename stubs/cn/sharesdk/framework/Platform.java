// Stand-in for ShareSDK (cn.sharesdk): a sign-in platform (QQ, Weibo, WeChat). No real sign-in service
// is reachable here: showUser reports the account that ShareSDK.setAccount gave this platform, and
// with none set it reports that the sign-in did not happen (onError), as the real SDK does when
// authorization fails.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Drops the stored authorization, so the next showUser authorizes afresh. */
    public void removeAccount() {
        db.token = null;
        db.userId = null;
    }

    /** Authorizes if needed and reports the profile of user {@code account} (null: the signed-in user). */
    public void showUser(String account) {
        ShareSDK.Account signedIn = ShareSDK.accounts.get(name);
        if (listener == null) {
            return;
        }
        if (signedIn == null) {
            listener.onError(this, ACTION_USER_INFOR, ShareSDK.notSignedIn(name));
            return;
        }
        db.token = signedIn.token;
        db.userId = signedIn.userId;
        listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(signedIn.profile));
    }
}
