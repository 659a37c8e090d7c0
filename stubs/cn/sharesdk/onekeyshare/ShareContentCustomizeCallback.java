// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): lets the app change the share
// parameters for the platform chosen, just before the share is sent.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
