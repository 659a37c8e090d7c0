/*
 * Keeps app-wide settings in a preference file named after the app, through BasePref's typed
 * get/put helpers, and maps the current UrlHelper.apIType to server base addresses. setSmsLast and
 * getSmsLast store the time of the last SMS code as epoch milliseconds. setShowed and showGuide
 * share a per-version key and the AppContext "repeatInApp" flag, so showGuide stops returning true
 * for the current AppStart version only after setShowed has run. The four address getters each
 * switch on the same type and fall back to the Formal address for any value not listed.
 */
package com.elvezo.dailystyle.buyer.app.preference;

import android.content.Context;

import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.util.AppUtils;
import com.elvezo.logic.AppStart;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

public class AppPref extends BasePref {
	private final String KEY_UserAccount = "key_user_account";
	private final String KEY_UserPassword = "key_user_password";
	private final String SHOW_UPDATE_DIALOG = "show_update_dialog";
	/**
	 * The current version name is appended to this key, so each installed version name reads and
	 * writes its own stored guide version.
	 */
	private static final String KEY_FIRST_LAUNCH = "first_launch_2.4.0";
	private static final String SMS_CODE_LAST = "sms_code";

	public AppPref(Context context) {
		super(context, AppUtils.getAppName(context));
	}

	public void setSmsLast() {
		putLong(SMS_CODE_LAST, (new Date()).getTime());
	}

	/**
	 * 获取验证码最后时间
	 */
	public long getSmsLast() {
		// Returns 0 until setSmsLast has been called at least once.
		return getLong(SMS_CODE_LAST, 0L);
	}

	public void setShowed() {
		AppStart mAppStart = AppStart.getAppSart();
		// Stores AppStart's guide version, which showGuide compares against when every guide image
		// is cached; with 4 stored, a later AppStart.version of 5 makes the guide show again.
		putInt(KEY_FIRST_LAUNCH + AppUtils.getVersionName(AppContext.getInstance()),
				mAppStart.version);
		AppContext.getInstance().putBoolean("repeatInApp", true);
	}

	public boolean showGuide() {
		AppStart mAppStart = AppStart.getAppSart();
		boolean showApp = true;
		// The guide counts as ready only when the guide list is non-empty and every entry is
		// already in the image loader's disk cache; the first missing file stops the scan.
		if (mAppStart.guides.size() != 0) {
			for (int i = 0; i < mAppStart.guides.size(); i++) {
				if (!ImageLoader.getInstance().getDiskCache()
						.get(mAppStart.guides.get(i)).exists()) {
					showApp = false;
					break;
				}
			}
		} else
			showApp = false;

		// If the guide images are not ready, the result depends only on the "repeatInApp" flag
		// that setShowed sets to true.
		if (showApp) {
			int current = getInt(KEY_FIRST_LAUNCH + AppUtils.getVersionName(AppContext.getInstance()), -1);
			// -1 means nothing was stored for this version name; e.g. stored 3 with
			// AppStart.version 4 returns true, while stored 4 returns false.
			if (current == -1 || (current < mAppStart.version && showApp))
				return true;
		} else if (!AppContext.getInstance().getBoolean("repeatInApp"))
			return true;
		return false;
	}

	/**
	 * 设置用户帐号信息
	 */
	public void setUserAccount(String userAccount) {
		putString(KEY_UserAccount, userAccount);
	}

	/**
	 * 获取用户帐号信息
	 */
	public String userAccount() {
		return getString(KEY_UserAccount, null);
	}

	/**
	 * 保存用户密码
	 */
	public void setUserPassword(String password) {
		putString(KEY_UserPassword, password);
	}

	/**
	 * 设置是否显示升级Dialog
	 */
	public void setShowUpdateDialog(boolean isShow) {
		putBoolean(SHOW_UPDATE_DIALOG, isShow);
	}

	public String getApi_base() {
		String api_base = "";
		switch (UrlHelper.apIType) {
			case DEVELOP:
				api_base = "https://opendev.appserver.example";
				break;
			case TEST:
				api_base = "https://open2.appserver.example";
				break;
			case PREANNOUNCEMENT:
				api_base = "https://open1.appserver.example";
				break;
			case Formal:
				api_base = "https://open9.appserver.example";
				break;
			// Any other apIType value gets the Formal address.
			default:
				api_base = "https://open9.appserver.example";
				break;
		}
		return api_base;
	}

	public String getUploadImgUrl() {
		String uploadImgUrl = "";
		switch (UrlHelper.apIType) {
			case DEVELOP:
				uploadImgUrl = "https://uploadpicserverdev.appserver.example/";
				break;
			case TEST:
				uploadImgUrl = "https://uploadpicserver2.appserver.example/";
				break;
			case PREANNOUNCEMENT:
				uploadImgUrl = "https://uploadpicserver1.appserver.example/";
				break;
			case Formal:
				uploadImgUrl = "https://uploadpicserver.appserver.example/";
				break;
			default:
				uploadImgUrl = "https://uploadpicserver.appserver.example/";
				break;
		}
		return uploadImgUrl;
	}

	public String getImg_base() {
		String img_base = "";
		switch (UrlHelper.apIType) {
			case DEVELOP:
				img_base = "https://picserverdev.appserver.example";
				break;
			case TEST:
				img_base = "https://picservertest.appserver.example";
				break;
			// PREANNOUNCEMENT reuses the TEST image host.
			case PREANNOUNCEMENT:
				img_base = "https://picservertest.appserver.example";
				break;
			case Formal:
				img_base = "https://picserver.appserver.example";
				break;
			default:
				img_base = "https://picserver.appserver.example";
				break;
		}
		return img_base;
	}

	public String getImgBase() {
		String imgBase = "";
		// Same hosts as getImg_base, but over http instead of https.
		switch (UrlHelper.apIType) {
			case DEVELOP:
				imgBase = "http://picserverdev.appserver.example";
				break;
			case TEST:
				imgBase = "http://picservertest.appserver.example";
				break;
			case PREANNOUNCEMENT:
				imgBase = "http://picservertest.appserver.example";
				break;
			case Formal:
				imgBase = "http://picserver.appserver.example";
				break;
			default:
				imgBase = "http://picserver.appserver.example";
				break;
		}
		return imgBase;
	}



}
