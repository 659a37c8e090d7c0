// Stand-in for ShareSDK (cn.sharesdk): hands out the Platform objects by name. There is no sign-in
// service here; setAccount (for a test) gives a platform a signed-in account, which
// Platform.showUser then reports. Without one, sign-in reports that it did not happen.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    static class Account {
        String userId;
        String token;
        Map<String, Object> profile;
    }

    static final Map<String, Account> accounts = new HashMap<String, Account>();

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /** Called by AppContext.init; the platforms need nothing set up here. */
    public static void initSDK(Context context, String key, boolean enableStatistics) {
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /** Signs {@code userId} in on platform {@code name}; a null userId signs the platform out. */
    public static synchronized void setAccount(String name, String userId, String token,
                                               Map<String, Object> profile) {
        if (userId == null) {
            accounts.remove(name);
            return;
        }
        Account account = new Account();
        account.userId = userId;
        account.token = token;
        account.profile = profile != null ? profile : new HashMap<String, Object>();
        accounts.put(name, account);
    }

    static Throwable notSignedIn(String name) {
        // WeChat sign-in needs the WeChat client, which is not on this device.
        if (Wechat.NAME.equals(name)) {
            return new WechatClientNotExistException();
        }
        return new Throwable(name + ": no signed-in account");
    }
}
