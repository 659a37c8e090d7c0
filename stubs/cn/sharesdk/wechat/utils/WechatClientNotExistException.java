// Stand-in for ShareSDK (cn.sharesdk): reported when WeChat sign-in needs a WeChat client that is not installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
