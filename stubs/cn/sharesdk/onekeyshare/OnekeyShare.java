// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): the share sheet. show() shares at
// once to the platform set with setPlatform; otherwise it lists the platforms not hidden (and the
// app's own logo items) in a dialog, and the one picked gets the share. The share itself goes
// through the ShareSDK stand-in's Platform.share, which reports its result to the callback.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
    private static final String[] PLATFORMS = {SinaWeibo.NAME, QZone.NAME, Wechat.NAME,
            WechatMoments.NAME, QQ.NAME};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private final List<String> hidden = new ArrayList<String>();
    private final List<String> logoLabels = new ArrayList<String>();
    private final List<View.OnClickListener> logoListeners = new ArrayList<View.OnClickListener>();
    private String platform;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setComment(String comment) {
        params.setComment(comment);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void addHiddenPlatform(String platform) {
        hidden.add(platform);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setSilent(boolean silent) {
        // the stand-in has no edit page to skip
    }

    public void setDialogMode() {
        // the platform list is always a dialog
    }

    public void disableSSOWhenAuthorize() {
        // there is no client app to sign in through
    }

    /**
     * The logo bitmap is ignored and only the label is listed, unlike OnekeyShare, which shows the
     * logo in its platform grid.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        logoLabels.add(label);
        logoListeners.add(listener);
    }

    public void show(final Context context) {
        if (platform != null) {
            share(context, platform);
            return;
        }
        final List<String> items = new ArrayList<String>();
        for (String name : PLATFORMS) {
            if (!hidden.contains(name)) {
                items.add(name);
            }
        }
        final int platformCount = items.size();
        items.addAll(logoLabels);
        new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < platformCount) {
                            share(context, items.get(which));
                        } else {
                            logoListeners.get(which - platformCount).onClick(null);
                        }
                    }
                })
                .show();
    }

    private void share(Context context, String name) {
        Platform target = ShareSDK.getPlatform(context, name);
        Platform.ShareParams sp = new Platform.ShareParams(params);
        if (customizeCallback != null) {
            customizeCallback.onShare(target, sp);
        }
        target.setPlatformActionListener(callback);
        target.share(sp);
    }
}
