// Stand-in for ShareSDK (cn.sharesdk): a sign-in platform (QQ, Weibo, WeChat). No real sign-in service
// is reachable here: showUser reports the account that ShareSDK.setAccount gave this platform, and
// with none set it reports that the sign-in did not happen (onError), as the real SDK does when
// authorization fails. share() posts nothing anywhere: it reports a completed share, except on the
// WeChat platforms, whose client is not on this device (onError, as the real SDK reports it).
package cn.sharesdk.framework;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;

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

    public boolean isAuthValid() {
        return db.token != null;
    }

    /** Signs in with the account ShareSDK.setAccount gave this platform, as showUser does. */
    public void authorize() {
        ShareSDK.Account signedIn = ShareSDK.accounts.get(name);
        if (signedIn != null) {
            db.token = signedIn.token;
            db.userId = signedIn.userId;
        }
        if (listener == null) {
            return;
        }
        if (signedIn == null) {
            listener.onError(this, ACTION_AUTHORIZING, ShareSDK.notSignedIn(name));
        } else {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        }
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (name.startsWith("Wechat")) {
            listener.onError(this, ACTION_SHARE, new WechatClientNotExistException());
        } else {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** What a share sends, by field name as in the real SDK. */
    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public ShareParams() {
        }

        public ShareParams(ShareParams other) {
            values.putAll(other.values);
        }

        private String text(String key) {
            return (String) values.get(key);
        }

        public void setShareType(int type) {
            values.put("shareType", type);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public String getTitle() {
            return text("title");
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public String getTitleUrl() {
            return text("titleUrl");
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public String getText() {
            return text("text");
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public String getImageUrl() {
            return text("imageUrl");
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public String getUrl() {
            return text("url");
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setComment(String comment) {
            values.put("comment", comment);
        }

        public String getComment() {
            return text("comment");
        }

        public void setAddress(String address) {
            values.put("address", address);
        }
    }
}
