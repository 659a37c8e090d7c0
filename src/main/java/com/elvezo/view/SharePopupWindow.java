/*
 * A full-screen popup that lists share targets in a grid and sends the chosen content through
 * ShareSDK. showShareWindow builds the view and installs a click listener; a click calls
 * share(position) and then dismisses the popup. Positions 0, 1 and 4 build their parameters from
 * the ShareValue passed to the constructor. Other positions use the shareParams set by
 * initShareParams and a platform name from getPlatform. The optional platformActionListener is
 * handed to the platform on each path; the default path skips it when it is null.
 */
package com.elvezo.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.foundation.hybrid.webview.component.ShareValue;

public class SharePopupWindow extends PopupWindow {

	private Context context;
	private PlatformActionListener platformActionListener;
	private Platform.ShareParams shareParams;
	private ShareValue value;

	/**
	 * Needed before showShareWindow and the share paths for positions 0, 1 and 4, since they all
	 * read fields of value.
	 */
	public SharePopupWindow(Context context, ShareValue value) {
		super();
		this.context = context;
		this.value = value;
	}

	/**
	 * Leaves value null, while showShareWindow and the share methods for positions 0, 1 and 4 read
	 * its fields.
	 */
	public SharePopupWindow(Context context) {
		this.context = context;
	}

	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	/**
	 * Must be called before the popup is shown, since it sets the content view, size, focus,
	 * animation and background. It puts the coin count from value into the share_right text.
	 */
	public void showShareWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.share_right);
		tv.setText(value.v_coin + "团子币");
		view.findViewById(R.id.llyt_share_dismiss).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		ShareAdapter adapter = new ShareAdapter(context);
		gridView.setAdapter(adapter);
		// 设置布局
		this.setContentView(view);
		// 设置弹出窗体的宽和高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 点击外面可以取消掉
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// 0xb0000000 is black at alpha 0xb0 (176 of 255), dimming what lies under the full-screen
		// popup.
		ColorDrawable background = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(background);
		// 设置popwindow点击事件
		gridView.setOnItemClickListener(new ShareItemClickListener(this));
	}

	/**
	 * Holds the popup so the click handler can dismiss it once share(position) has been called.
	 */
	private class ShareItemClickListener implements AdapterView.OnItemClickListener {
		private PopupWindow pop;

		public ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			share(position);
			pop.dismiss();
		}
	}

	/**
	 * Positions 0, 1 and 4 go to methods that build parameters from value. Every other position
	 * uses shareParams, which initShareParams must have set first, and the name from getPlatform.
	 * For example, position 5 shares through ShortMessage.
	 */
	private void share(int position) {
		switch (position) {
		case 0:
			// 新浪微博
			sinaWeibo();
			break;
		case 1:
			// QZONE
			qzone();
			break;
		case 4:
			qq();
			break;
		default:
			// A position outside 0 to 5 gets an empty platform name from getPlatform.
			Platform plat = ShareSDK.getPlatform(context,
					getPlatform(position));
			if (platformActionListener != null) {
				plat.setPlatformActionListener(platformActionListener);
			}
			plat.share(shareParams);
			break;
		}
	}

	/**
	 * A null model leaves any earlier shareParams in place. Otherwise a new ShareParams is built
	 * from the model's getters and replaces the earlier one.
	 */
	public void initShareParams(ShareModel shareModel) {
		if (shareModel != null) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(shareModel.getTitle());
			sp.setText(shareModel.getText());
			sp.setUrl(shareModel.getUrl());
			sp.setImageUrl(shareModel.getImageUrl());
			shareParams = sp;
		}
	}

	/**
	 * Maps grid positions 0 to 5 to ShareSDK platform names; any other position returns an empty
	 * string.
	 */
	private String getPlatform(int position) {
		String platform = "";
		switch (position) {
		case 0:
			platform = "SinaWeibo";
			break;
		case 1:
			platform = "QZone";
			break;
		case 2:
			platform = "Wechat";
			break;
		case 3:
			platform = "WechatMoments";
			break;
		case 4:
			platform = "QQ";
			break;
		case 5:
			platform = "ShortMessage";
			break;
		default:
			break;
		}
		return platform;
	}

	private void sinaWeibo() {
		// Title and site both take share_title, and title URL and site URL both take share_url.
		// weChatMoments, weChat, qzone and qq fill their parameters the same way.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(value.share_title);
		sp.setTitleUrl(value.share_url);
		sp.setText(value.share_content);
		sp.setImageUrl(value.share_image);
		sp.setSite(value.share_title);
		sp.setSiteUrl(value.share_url);
		Platform sina = ShareSDK.getPlatform(context, "SinaWeibo");
		sina.setPlatformActionListener(platformActionListener);
		// Calls authorize only when isAuthValid is false, then shares the same parameters either
		// way.
		if (!sina.isAuthValid()) {
			sina.authorize();
		}
		sina.share(sp);
	}

	public void weChatMoments() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(value.share_title);
		sp.setTitleUrl(value.share_url);
		sp.setText(value.share_content);
		sp.setImageUrl(value.share_image);
		sp.setSite(value.share_title);
		sp.setSiteUrl(value.share_url);
		Platform wechat = ShareSDK.getPlatform(context, "Wechat");
		wechat.setPlatformActionListener(platformActionListener);
		if (!wechat.isAuthValid()) {
			wechat.authorize();
		}
		wechat.share(sp);
	}

	public void weChat() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(value.share_title);
		sp.setTitleUrl(value.share_url);
		sp.setText(value.share_content);
		sp.setImageUrl(value.share_image);
		sp.setSite(value.share_title);
		sp.setSiteUrl(value.share_url);
		Platform moments = ShareSDK.getPlatform(context,
				"WechatMoments");
		moments.setPlatformActionListener(platformActionListener);
		if (!moments.isAuthValid()) {
			moments.authorize();
		}
		moments.share(sp);
	}

	/**
	 * Unlike sinaWeibo, weChatMoments and weChat, this method and qq share without checking
	 * authorization.
	 */
	private void qzone() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(value.share_title);
		sp.setTitleUrl(value.share_url);
		sp.setText(value.share_content);
		sp.setImageUrl(value.share_image);
		sp.setSite(value.share_title);
		sp.setSiteUrl(value.share_url);
		Platform qzone = ShareSDK.getPlatform(context, "QZone");
		qzone.setPlatformActionListener(platformActionListener);
		qzone.share(sp);
	}

	private void qq() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(value.share_title);
		sp.setTitleUrl(value.share_url);
		sp.setText(value.share_content);
		sp.setImageUrl(value.share_image);
		sp.setSite(value.share_title);
		sp.setSiteUrl(value.share_url);
		Platform qq = ShareSDK.getPlatform(context, "QQ");
		qq.setPlatformActionListener(platformActionListener);
		qq.share(sp);
	}

	private void shortMessage() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setAddress("");
		Platform shortMessage = ShareSDK.getPlatform(context, "ShortMessage");
		shortMessage.setPlatformActionListener(platformActionListener);
		shortMessage.share(sp);
	}

}
