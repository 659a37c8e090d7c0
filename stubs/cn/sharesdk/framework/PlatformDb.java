// Stand-in for ShareSDK (cn.sharesdk): the authorization data a Platform holds for its signed-in account.
package cn.sharesdk.framework;

public class PlatformDb {

    String token;
    String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
