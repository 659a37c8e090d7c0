/*
 * Opens share UIs built on ShareSDK's OnekeyShare or the app's SharePopupWindow. Each method
 * builds a fresh OnekeyShare, fills in the title, text, link and image, and calls show. Every
 * shareContent callback in this file handles Sina Weibo the same way: the link is appended to the
 * text and the separate URL is cleared. shareInfo hides each platform whose code is missing from
 * share_methods. shareGoodDetailInfo reports each completed share to a statistics endpoint. has is
 * the linear search behind the platform filtering.
 */
package com.elvezo.dailystyle.buyer.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.foundation.hybrid.webview.component.ShareValue;
import com.elvezo.view.ShareModel;
import com.elvezo.view.SharePopupWindow;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.droidparts.util.AppUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {

	/** 弹出底部分享窗口 */
	public static void shareStyle2(Context context, ShareValue shareValue, PlatformActionListener listener) {
		// The popup is anchored to the decor view of AppContext's mActivity, not the passed
		// context, so that activity must be set and showing.
		SharePopupWindow shareWindow = new SharePopupWindow(context,shareValue);
		shareWindow.setPlatformActionListener(listener);

		ShareModel model = new ShareModel();
		model.setImageUrl(shareValue.share_image);
		model.setText(shareValue.share_content);
		model.setTitle(shareValue.share_title);
		model.setUrl(shareValue.share_url);

		shareWindow.initShareParams(model);
		shareWindow.showShareWindow();
		// 显示窗口 (设置layout在PopupWindow中显示的位置)
		shareWindow.showAtLocation(AppContext.getInstance().mActivity.getWindow()
				.getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 分享内容
	 *
	 * @param ctx
	 * @param value
	 */
	public static void shareInfo(final Context ctx, ShareValue value, PlatformActionListener listener) {
		OnekeyShare oks = new OnekeyShare();

		if (listener != null) {
			oks.setCallback(listener);
		}

		// Silent mode skips the edit page, matching the "是否显示编辑页" note in showShare below.
		oks.setSilent(true);
		oks.setTitle(value.share_title);
		oks.setTitleUrl(value.share_url);
		oks.setText(value.share_content);
		oks.setImageUrl(value.share_image);
		oks.setUrl(value.share_url);
		oks.setSite(ctx.getString(R.string.app_name));

		// Each code in share_methods keeps one platform visible, so share_methods must not be
		// null. For example, {"4","5"} hides Weibo, QZone and QQ and leaves both WeChat targets.
		if (has(value.share_methods, "1") == -1) {
			oks.addHiddenPlatform(SinaWeibo.NAME);
		}
		if (has(value.share_methods, "2") == -1) {
			oks.addHiddenPlatform(QZone.NAME);
		}
		if (has(value.share_methods, "4") == -1) {
			oks.addHiddenPlatform(Wechat.NAME);
		}
		if (has(value.share_methods, "5") == -1) {
			oks.addHiddenPlatform(WechatMoments.NAME);
		}
		if (has(value.share_methods, "7") == -1) {
			oks.addHiddenPlatform(QQ.NAME);
		}

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// For Weibo, the link is moved into the post text and the separate URL is dropped.
				if (platform.getName().equals(SinaWeibo.NAME)) {
					paramsToShare.setText(paramsToShare.getText()
							+ paramsToShare.getUrl());
					paramsToShare.setUrl(null);
				}

			}
		});

		oks.show(ctx);
	}
	/**
	 * Uses dialog mode and the same link for the title, site and body. Only the Weibo branch also
	 * resets the image URL.
	 */
	public static void shareGoodDetailInfo(final Context ctx, final String title, final String imageurl, final String url, String content) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);
		oks.setSite(ctx.getString(R.string.app_name));
		oks.setImageUrl(imageurl);
		oks.setSiteUrl(url);
		oks.setUrl(url);
		oks.setDialogMode();

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (platform.getName().equals(SinaWeibo.NAME)) {
					paramsToShare.setText(paramsToShare.getText()
							+ paramsToShare.getUrl());
					paramsToShare.setUrl(null);
					paramsToShare.setImageUrl(imageurl);
				}
			}
		});
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onComplete(final Platform platform , int action, HashMap<String, Object> hashMap) {
				//统计分享channel
				JSONObject jsonObject = new JSONObject();
				// The event carries aid when logged in and otherwise the device id, plus the
				// source URL, the local time and the platform name. If a JSONException occurs, the
				// event is still sent with the fields added so far.
				try {
					if(AppContext.getInstance().isLogin())
						jsonObject.put("aid", AppContext.getInstance().userPref().getUserInfo().aid);
					else
						jsonObject.put("mobile_id", AppUtils.getDeviceId(AppContext.getInstance()));
					jsonObject.put("from", url);
					jsonObject.put("time", new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date()));
					jsonObject.put("channel_name", platform.getName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// JSONObject.toString escapes "/" as "\/", and this replace undoes that, so "a\/b"
				// becomes "a/b" in the posted payload.
				PostStatictics postStatictics = new PostStatictics("商品详情", "分享", jsonObject.toString().replace("\\/","/"));
				postStatictics.send();
				Toast.makeText(ctx, "分享成功", Toast.LENGTH_SHORT).show();
			}

			// Failed and cancelled shares send no statistics and show no toast.
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {

			}

			@Override
			public void onCancel(Platform platform, int i) {

			}
		});

		oks.show(ctx);
	}
	/**
	 * Matches shareGoodDetailInfo except that the caller's listener receives the results and no
	 * statistics are posted.
	 */
	public static void shareLiveVieo(final Context ctx, final String title, final String imageurl, final String url, String content,final PlatformActionListener mPlatformActionListener) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);
		oks.setSite(ctx.getString(R.string.app_name));
		oks.setImageUrl(imageurl);
		oks.setSiteUrl(url);
		oks.setUrl(url);
		oks.setDialogMode();

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (platform.getName().equals(SinaWeibo.NAME)) {
					paramsToShare.setText(paramsToShare.getText()
							+ paramsToShare.getUrl());
					paramsToShare.setUrl(null);
					paramsToShare.setImageUrl(imageurl);
				}
			}
		});
		oks.setCallback(mPlatformActionListener);

		oks.show(ctx);
	}

	/**
	 * 打开微信客户端
	 *
	 * @param context
	 */
	public static void shareWechatMoments(Context context) {
		// Only launches the WeChat client through the SDK, using the application context from
		// AppContext. No content is shared.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(AppContext.getInstance(), "YOUR_WECHAT_APP_ID");
		msgApi.openWXApp();
	}


	/**
	 * 包含
	 *
	 * @param arr
	 * @param targetValue
	 * @return 下标
	 */
	public static int has(String[] arr, String targetValue) {
		// Returns the first index whose element equals targetValue, or -1. A null array or a null
		// element reached before a match throws.
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equals(targetValue))
				return i;
		}
		return -1;
	}

	/**
	 * @param sp       分享数据
	 * @param platform 分享平台
	 */
	public static void showShare(final String platform, final Platform.ShareParams sp, final PlatformActionListener listener) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(sp.getTitle());
		oks.setTitleUrl(sp.getTitleUrl());
		oks.setSilent(true);

		// A null or empty platform leaves no target fixed. The share is shown on AppContext's
		// mActivity rather than a passed context.
		if (platform != null && !platform.equals("")) {
			oks.setPlatform(platform);
		}

		// 添加该代码，可启用一个对话框模式分享
		oks.setDialogMode();

		// 添加该代码可禁用SSO授权
		oks.disableSSOWhenAuthorize();

		oks.setText(sp.getText());
		oks.setImageUrl(sp.getImageUrl());
		oks.setUrl(sp.getUrl());
		oks.setComment(sp.getComment());
		oks.setCallback(listener);

		oks.show(AppContext.getInstance().mActivity);
	}

	/**
	 * The content here is fixed, and showContentEdit only switches silent mode. The custom logo
	 * decodes ic_launcher, labels it "ShareSDK" and does nothing when clicked.
	 */
	public static void showShare(Context context, String platformToShare, boolean showContentEdit) {
		OnekeyShare oks = new OnekeyShare();
		// 是否显示编辑页
		oks.setSilent(!showContentEdit);
		// 平台设置信息
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}

		// 添加该代码，可启用一个对话框模式分享
		oks.setDialogMode();

		// 添加该代码可禁用SSO授权
		oks.disableSSOWhenAuthorize();


		oks.setText("自定义图片");
		oks.setImageUrl("http://p0.so.qhimg.com/bdr/200_200_/t0112b8ca672e39baf0.jpg");
		oks.setUrl("http://www.mob.com");
		oks.setComment("分享");

		Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		String label = "ShareSDK";
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
			}
		};
		oks.setCustomerLogo(enableLogo, label, listener);


		// 启动分享GUI
		oks.show(context);

	}

}
