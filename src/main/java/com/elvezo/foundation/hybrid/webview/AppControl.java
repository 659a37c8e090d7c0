/*
 * Bridges JavaScript calls from the app's Cordova web pages to native Android screens, payment and
 * share SDKs, notifications and app state. Cordova calls execute with an action name and a JSON
 * argument array. The switch routes it to a method here and turns any thrown
 * IllegalAccessException message into a numeric error code on the page's callback. Most methods
 * find the hosting activity through WebViewManager, either from the active web view or from the
 * face that owns this plugin's webView. Results that arrive later are held in fileUpload (image
 * upload) and the static mCallBackContext (QR scan) until an activity result or SDK listener
 * completes them. The static helpers push JavaScript into a CordovaWebView as javascript: URLs.
 */
package com.elvezo.foundation.hybrid.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elvezo.dailystyle.buyer.BuildConfig;
import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.api.upload.UploadPicApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.common.helper.ShareHelper;
import com.elvezo.dailystyle.buyer.common.helper.UIHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.common.im.IMHelp;
import com.elvezo.dailystyle.buyer.model.Address;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.dailystyle.buyer.model.VersionInfo;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.dailystyle.buyer.ui_comment.CommentActivity;
import com.elvezo.dailystyle.buyer.ui_good.GoodsDetailActivity;
import com.elvezo.dailystyle.buyer.ui_livevideo.LiveVideoActivity;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;
import com.elvezo.dailystyle.buyer.ui_market.ImagePagerActivity;
import com.elvezo.dailystyle.buyer.ui_qrcode.MipcaActivityCapture;
import com.elvezo.dailystyle.buyer.ui_webview.DownloadDialog;
import com.elvezo.dailystyle.buyer.vendors.choose.ChoosePhotoActivity;
import com.elvezo.foundation.alipay.AlipayPayHelper;
import com.elvezo.foundation.LoadingHandler;
import com.elvezo.foundation.callback.ICallback1;
import com.elvezo.foundation.hybrid.webview.component.ShareValue;
import com.elvezo.foundation.hybrid.webview.component.WebViewInterface;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;
import com.elvezo.foundation.image.ImageResource;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.util.DownloadHelper;
import com.elvezo.foundation.util.JSONUtils;
import com.elvezo.foundation.util.NetWorkUtils;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.foundation.util.UpdateUtils;
import com.elvezo.foundation.widget.CustomAlertDialog;
import com.elvezo.foundation.wxpay.WxPayHelper;
import com.elvezo.help.Defines;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.droidparts.util.AppUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin whose public action names are listed in execute; argument errors are signalled by
 * throwing IllegalAccessException with one of the fixed message strings that execute matches
 * exactly, so a new message text falls through to code 50.
 */
public class AppControl extends CordovaPlugin {
	/**
	 * The first %s becomes the event name suffix and the second is pasted in raw as a JavaScript
	 * expression, so data must already be valid script such as JSON text or null;
	 * dispatchEvent(view, "login", "{\"a\":1}") fires _webview_login on window with event.data set
	 * to {a:1}.
	 */
	public static final String dispatchEventJS = "javascript:var event = document.createEvent('Event');event.initEvent('_webview_%s', true, true);event.data=%s;window.dispatchEvent(event);";
	/**
	 * Calls a page function by name with one raw argument; execJs(view, "cb", "0") loads
	 * javascript:cb(0); and the page function must be reachable by that name.
	 */
	public static final String execJS = "javascript:%s(%s);";
	/**
	 * In this class only scanQRCode assigns it, storing the caller's context before the capture
	 * activity starts; being static it is shared by every plugin instance, and each new scan
	 * replaces the previous context.
	 */
	public static CallbackContext mCallBackContext;
	/**
	 * Pending callback for selectAndUploadImage, matched in onActivityResult by request code 678
	 * and set back to null once that result is handled.
	 */
	private CallbackContext fileUpload;
	/**
	 * Returns an empty object when nobody is logged in, so the page must test for missing fields
	 * rather than expect an error; otherwise the stored User is serialised through JSONUtils and
	 * parsed back into a JSONObject.
	 */
	public JSONObject getUserInfo() throws JSONException, IllegalAccessException {
		JSONObject jsonObject;
		if (!AppContext.getInstance().isLogin()) {
			jsonObject = new JSONObject();
		} else {
			User user = AppContext.getInstance().userPref().getUserInfo();
			user.tokencode = AppContext.getInstance().userPref().getUserInfo().tokencode;
			jsonObject = new JSONObject(JSONUtils.toJson(user, false));
		}
		return jsonObject;
	}

	/**
	 * Starts LoginActivity over the activity of the currently active web view, which need not be
	 * the one that made the call; notifyInvalidToken also uses this.
	 */
	public void gotoLogin() {
		UIHelper.startActivity(WebViewManager.getInstance().getActiveWebView().getActivity(), LoginActivity.class);
	}

	/**
	 * The parsed Address serves only as a check: a first element that is not an object gives the
	 * parse-error message (code 1), and a null mapping gives the parameter-error message (code 0).
	 * The notification posted afterwards carries no payload.
	 */
	public void setAddressCompleted(final JSONArray params) throws IllegalAccessException {
		Address address;
		try {
			address = JSONUtils.getObject(params.getJSONObject(0), Address.class);
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
		if (address == null) {
			throw new IllegalAccessException("传参数错误");
		}
		NotificationCenter.defaultCenter
				.postNotification("setAddressCompleted");
	}
	
	/**
	 * 跳转商品详情
	 * @param params
	 * @throws IllegalAccessException
	 */
	public void gotoProduct(final JSONArray params) throws IllegalAccessException {
		String pid;
		try {
			// The pattern strips all whitespace, so " 12 34 " becomes "1234" before it is passed
			// as the product id extra.
			pid = params.getString(0).replaceAll("\\s*", "");
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
		UIHelper.startActivity(WebViewManager.getInstance().getActiveWebView().getActivity(),GoodsDetailActivity.class,pid);
	}

	/**
	 * An empty token is rejected with code 0; otherwise the token is stored in AppContext before
	 * the "updateToken" broadcast, so listeners that read AppContext already see the new value.
	 */
	public void updateToken(final JSONArray params) throws IllegalAccessException {
		String token;
		try {
			token = params.getString(0);
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
		if (StringUtils.isEmpty(token)) {
			throw new IllegalAccessException("传参数错误");
		}
		AppContext.getInstance().updateToken(token);
		NotificationCenter.defaultCenter.postNotification("updateToken", token);
	}

	/**
	 * The first argument must be present and non-empty, and a second argument is read only when
	 * the array holds more than one element; on success the same IM screen as openConversationList
	 * is opened.
	 */
	public void openConversation(final JSONArray params) throws IllegalAccessException {
		String cid;
		String p1;
		try {
			cid = params.getString(0);
			if (params.length() > 1) {
				p1 = params.getString(1);
			}
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
		if (StringUtils.isEmpty(cid)) {
			throw new IllegalAccessException("传参数错误");
		}
		IMHelp.getInstance().openServer(WebViewManager.getInstance().getActiveWebView().getActivity());
	}

	public void openConversationList() throws IllegalAccessException {
		IMHelp.getInstance().openServer(WebViewManager.getInstance().getActiveWebView().getActivity());
	}

	public void updateContact() throws IllegalAccessException {
	}

	/**
	 * The count is turned into text by string concatenation because execute hands it to
	 * callbackContext.success as a String.
	 */
	public String getUnreadCount() throws JSONException {
		return "" + IMHelp.getInstance().getUnReadCount();
	}

	/**
	 * Both arguments must be present, the header string included, because getString(1) throws on a
	 * missing index and turns into code 1; an empty header string is allowed.
	 */
	public void openURL(final JSONArray params) throws IllegalAccessException, JSONException, MalformedURLException {
		String url;
		String headers;
		try {
			url = params.getString(0);
			headers = params.getString(1);
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
		if (StringUtils.isEmpty(url)) {
			throw new IllegalAccessException("传参数错误");
		}
		//处理相对路径
		URL base = new URL(WebViewManager.getInstance().getFaceByView(webView.getView()).getUrl());
		if (!url.startsWith("http:") && !url.startsWith("https:")) {
			url = new URL(base, url).toString();
		}
		//添加Referer头部
		JSONObject headerJson;
		// A non-empty header string that is not valid JSON throws from the JSONObject constructor
		// outside the try block, so execute replies with code 50 rather than 1.
		if (StringUtils.isEmpty(headers)) {
			headerJson = new JSONObject();
		}else {
			headerJson = new JSONObject(headers);
		}
		// getString throws when the key is absent, and only then is the base URL added, so a
		// Referer given by the page is kept unchanged.
		try {
			headerJson.getString("Referer");
		}catch (JSONException e1) {
			headerJson.put("Referer",base.toString());
		}
		WebViewActivity.startActivity(
				WebViewManager.getInstance().getFaceByView(webView.getView())
						.getActivity(), url, true,headerJson);
	}

	/**
	 * Acts on the face that owns this plugin's view, whereas quit and returnInitWebView below act
	 * on whichever component is active.
	 */
	void close() {
		WebViewManager.getInstance().getFaceByView(webView.getView()).close();
	}

	void quit() {
		WebViewManager.getInstance().getActiveWebViewComponent().quit();
	}

	void returnInitWebView() {
		WebViewManager.getInstance().getActiveWebViewComponent().returnInitWebView();
	}

	public JSONObject getParamString() throws JSONException {
		return WebViewManager.getInstance().getActiveWebView().getParamString();
	}

	/**
	 * The message is optional and stays null when only a key is passed; an empty key is rejected
	 * with code 0 before anything is posted.
	 */
	public void postNotify(final JSONArray params) throws IllegalAccessException {
		String key;
		String message = null;
		try {
			key = params.getString(0);
			if (params.length() > 1) {
				message = params.getString(1);
			}
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
		if (StringUtils.isEmpty(key)) {
			throw new IllegalAccessException("传参数错误");
		}
		WebViewManager.getInstance()
				.getFaceByView(webView.getView())
				.postMessage(key, message);
	}

	/**
	 * Both arguments must exist, but only the key is checked for emptiness, so an empty callback
	 * name is still registered with the owning face.
	 */
	public void addNotify(final JSONArray params) throws IllegalAccessException {
		String key;
		String callback;
		try {
			key = params.getString(0);
			callback = params.getString(1);
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
		if (StringUtils.isEmpty(key)) {
			throw new IllegalAccessException("传参数错误");
		}
		WebViewManager.getInstance()
				.getFaceByView(webView.getView())
				.addObserver(key, callback);
	}

	/**
	 * Each value concatenated with "" becomes a string, and a null from the helpers turns into the
	 * text "null"; System_Version is the API level, for example "29", and Client_Type is fixed at
	 * 1.
	 */
	public JSONObject getAppInfo() throws JSONException {
		JSONObject ret = new JSONObject();
		ret.put("Client_Version", AppUtils.getVersionName(AppContext.getInstance(),false));
		ret.put("Client_Type", 1);
		ret.put("System_Version", "" + android.os.Build.VERSION.SDK_INT);
		ret.put("Device_ID", "" + AppUtils.getDeviceId(AppContext.getInstance()));
		ret.put("Device_Name", "" + android.os.Build.MODEL);
		ret.put("Environment_Network", "" + NetWorkUtils.getNetworkTypeName(AppContext.getInstance()));
		return ret;
	}

	/**
	 * All three arguments must exist, and cid and data must be non-empty. An empty callback skips
	 * the result subscription, so the page then gets only the immediate success that execute sends
	 * once the payment screen has been started.
	 */
	public void alipay(final JSONArray params) throws Exception {
		String cid;
		String data;
		String callback;
		try {
			cid = params.getString(0);
			data = params.getString(1);
			callback = params.getString(2);
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
		if (StringUtils.isEmpty(data)||StringUtils.isEmpty(cid)) {
			throw new IllegalAccessException("传参数错误");
		}
		if (!StringUtils.isEmpty(callback)) {
			// Subscribes the owning face to the app-wide "AliPayResult" notification and links
			// that key to the page's callback name; each call with a callback repeats both
			// registrations.
			WebViewInterface face = WebViewManager.getInstance().getFaceByView(webView.getView());
			NotificationCenter.defaultCenter.addListener("AliPayResult", face);
			face.addObserver("AliPayResult", callback);
		}
		AlipayPayHelper.pay(
				WebViewManager.getInstance().getActiveWebView().getActivity(),
				data);
	}

	/**
	 * Takes the same three arguments and checks the same ones as alipay; the result subscription
	 * uses the "WxPayResult" key.
	 */
	public void wxpay(final JSONArray params) throws IllegalAccessException {
		String data;
		String callback;
		String cid;
		try {
			cid = params.getString(0);
			data = params.getString(1);
			callback = params.getString(2);
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
		if (StringUtils.isEmpty(data)||StringUtils.isEmpty(cid)) {
			throw new IllegalAccessException("传参数错误");
		}
		if (!StringUtils.isEmpty(callback)) {
			WebViewInterface face = WebViewManager.getInstance().getFaceByView(webView.getView());
			NotificationCenter.defaultCenter.addListener("WxPayResult", face);
			face.addObserver("WxPayResult", callback);
		}
		// data is a JSON text of key/value pairs that becomes a flat string map, from which
		// WxPayHelper.genPayReq builds the PayReq, with sb passed in as a working buffer.
		Map<String, String> data_map = JSONUtils.parseKeyAndValueToMap(data);
		StringBuilder sb = new StringBuilder();
		PayReq req = WxPayHelper.genPayReq(sb, data_map);
		// The API object is made without an app id, and registerApp is called before sendReq so
		// the request is sent under that id.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(AppContext.getInstance(), null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
	}

	/**
	 * A sort value of 0 or empty options gives code 0; a non-integer first element or a missing
	 * second element gives code 1 from the JSONException branch.
	 */
	public void setSort(final JSONArray params) throws IllegalAccessException {
		int sort;
		String options;
		try {
			sort = params.getInt(0);
			options = params.getString(1);
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
		if (StringUtils.isEmpty(options) || sort == 0) {
			throw new IllegalAccessException("传参数错误");
		}
	}

	public JSONObject getSort() throws JSONException {
		return new JSONObject();
	}

	/**
	 * The single argument is a JSON text of key/value pairs from which only "scope" and "state"
	 * are copied into the auth request, and a missing key leaves that field null. The false passed
	 * to createWXAPI turns off the SDK's signature check.
	 */
	public void bindWeixin(final JSONArray params) throws IllegalAccessException {
		String mapJson;
		try {
			mapJson = params.getString(0);
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
		if (StringUtils.isEmpty(mapJson)) {
			throw new IllegalAccessException("传参数错误");
		}
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(mapJson);
		IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getInstance(), "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		SendAuth.Req req = new SendAuth.Req();
		req.scope = map.get("scope");
		req.state = map.get("state");
		api.sendReq(req);
	}

	/**
	 * distribution also calls this, falling back to the plain dialog when the check returns false.
	 */
	public boolean isWXAppInstalled() throws JSONException {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(AppContext.getInstance(), "YOUR_WECHAT_APP_ID");
		return msgApi.isWXAppInstalled();
	}

	/**
	 * The first argument maps to ShareValue and the second must be a JSON array of method ids,
	 * with "1" to "9" passed to getStringArray as the default. This method answers callbackContext
	 * itself from the listener, which is why execute does not call success for share.
	 */
	public void share(final JSONArray params, final CallbackContext callbackContext) throws IllegalAccessException {
		ShareValue shareValue;
		try {
			shareValue = JSONUtils.getObject(params.getJSONObject(0),ShareValue.class);
			shareValue.share_methods = JSONUtils.getStringArray(params.getJSONArray(1),new String[]{"1","2","3","4","5","6","7","8","9"});
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
		if (shareValue == null || shareValue.share_methods == null) {
			throw new IllegalAccessException("传参数错误");
		}
		ShareHelper.shareInfo(
				WebViewManager.getInstance().getActiveWebView().getActivity(),
				shareValue, new PlatformActionListener() {
					@Override
					public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
						// Codes follow execute's table: success on completion, 50 on an SDK error
						// and 1 on cancel, and only a completed share reaches the statistics post
						// below.
						callbackContext.success();
						if(BuildConfig.DEBUG){
							Log.d("AppControl","分享完成+onComplete");
						}
						// The statistics record names the logged-in user by aid and anyone else by
						// device id, with the shared URL, the local time in the fixed pattern and
						// the platform name.
						JSONObject json = new JSONObject();
						try {
							if (AppContext.getInstance().isLogin())
								json.put("aid", AppContext.getInstance().userPref().getUserInfo().aid);
							else
								json.put("mobile_id", AppUtils.getDeviceId(AppContext.getInstance()));
							json.put("from", shareValue.share_url);
							json.put("time", new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date()));
							json.put("channel_name",platform.getName());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(shareValue.share_from!=null && !shareValue.share_from.equals("")){
							String shareFrom = shareValue.share_from;
						}

						PostStatictics postStatictics = new PostStatictics("从web分享", "分享", json.toString().replace("\\/", "/"));
						postStatictics.send();


					}

					@Override
					public void onError(Platform platform, int i, Throwable throwable) {
						callbackContext.error(50);
						if(BuildConfig.DEBUG){
							Log.d("AppControl","分享失败+onError");
						}

					}

					@Override
					public void onCancel(Platform platform, int i) {
						callbackContext.error(1);
						if(BuildConfig.DEBUG){
							Log.d("AppControl","分享取消+onCancel");

						}

					}
				});
	}

	/**
	 * Opens MainActivity with index 0; gotoClass, gotoCart and gotoMe pass 1, 2 and 3.
	 */
	public void gotoIndex() {
		MainActivity.startActivity(
				WebViewManager.getInstance().getActiveWebView().getActivity(),
				0);
	}

	public void gotoClass() {
		MainActivity.startActivity(
				WebViewManager.getInstance().getActiveWebView().getActivity(),
				1);
	}

	public void gotoCart() {
		MainActivity.startActivity(
				WebViewManager.getInstance().getActiveWebView().getActivity(),
				2);
	}

	public void gotoMe() {
		MainActivity.startActivity(
				WebViewManager.getInstance().getActiveWebView().getActivity(),
				3);
	}

	/**
	 * Expects one object holding an "imageURLs" array and the current "imageURL"; a missing key
	 * throws JSONException, which execute reports as code 50.
	 */
	public void showPhoto(JSONArray params) throws JSONException {
		ArrayList<ImageResource> imageResources = new ArrayList<>();
		JSONArray urlJson = params.getJSONObject(0).getJSONArray("imageURLs");
		String currentUrl = params.getJSONObject(0).getString("imageURL");
		int currentIndex = 0;
		for (int i = 0; i < urlJson.length(); i++) {
			imageResources.add(new ImageResource(urlJson.getString(i), false));
			// With URLs [x, y, z] and imageURL y, the index becomes 1; when nothing matches, the
			// pager opens at index 0.
			if (currentIndex == 0&&urlJson.getString(i).equals(currentUrl)) {
				currentIndex = i;
			}
		}
		ImagePagerActivity.startActivity(WebViewManager.getInstance().getActiveWebView().getActivity(), imageResources, currentIndex);
	}

	/**
	 * force_update equal to 1 always shows the dialog in its forced mode; any other value shows
	 * the optional dialog unless AppContext.ignoreUpdateApp is set. execute sends no success for
	 * this action.
	 */
	public void notifyUpdate(JSONArray params) throws JSONException {
		VersionInfo info = JSONUtils.getObject(params.getJSONObject(0), VersionInfo.class);
		if (info.force_update == 1) {
			UpdateUtils.showAutoUpdateDialogActivity(WebViewManager.getInstance().getFaceByView(webView.getView()).getActivity(), info, true);
		}else if (!AppContext.getInstance().ignoreUpdateApp){
			UpdateUtils.showAutoUpdateDialogActivity(WebViewManager.getInstance().getFaceByView(webView.getView()).getActivity(), info, false);
		}
	}
	
	/**
	 * Needs an object with "URLs", "text" and "type"; only an empty type is rejected. Downloads
	 * start and the text is copied before the dialog is built, so both happen whatever the button
	 * choice.
	 */
	@Deprecated
	private void distribution(JSONArray params)throws Exception{
		String[] urls;
		String txt;
		String type;
		try {
			JSONArray urlJson = params.getJSONObject(0).getJSONArray(
					"URLs");
			urls = new String[urlJson.length()];
			for (int i = 0; i < urlJson.length(); i++) {
				urls[i] = urlJson.getString(i);
			}
			txt = params.getJSONObject(0).getString(
					"text");

			type = params.getJSONObject(0)
					.getString("type");
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
		if (StringUtils.isEmpty(type)) {
			throw new IllegalAccessException("传参数错误");
		}

		final Activity activity = WebViewManager
				.getInstance().getFaceByView(webView.getView())
				.getActivity();

		for (String url : urls) {
			DownloadHelper.download(url);
		}
		if (!StringUtils.isEmpty(txt)) {
			ClipboardManager clipboard = (ClipboardManager) AppContext
					.getInstance().getSystemService(
							Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(null, txt);
			clipboard.setPrimaryClip(clip);
		}
		final CustomAlertDialog dialog = new CustomAlertDialog(activity);
		dialog.setMessage(StringUtils.isEmpty(txt) ? "图片已经开始下载"
				: "图片已经开始下载,内容已复制到剪贴板");

		// Forcing type "0" when the WeChat app is missing leaves only a dismiss button, so no
		// Moments share can be offered.
		if(!isWXAppInstalled()){
			type="0";
		}
		switch (type) {
			// Type "1" has one button that opens the Moments share and then dismisses; "2" pairs a
			// dismiss button with a share button; "0" only dismisses. Any other type reaches show
			// without buttons registered here.
			case "1":
				dialog.registerLeftButton("知道了",
						R.color.text_color,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ShareHelper.shareWechatMoments(activity);
								dialog.dismiss();
							}

						});
				dialog.removeCancelBtn();
				break;
			case "2":
				dialog.registerRightButton("知道了",
						R.color.text_color,
						new View.OnClickListener() {

							@Override
							public void onClick(
									View v) {
								dialog.dismiss();
							}
						});
				dialog.registerLeftButton("去分享",
						new View.OnClickListener() {

							@Override
							public void onClick(
									View v) {
								ShareHelper.shareWechatMoments(activity);
								dialog.dismiss();
							}

						});
				break;
			case "0":
				dialog.registerLeftButton("知道了",
						R.color.text_color,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}

						});
				dialog.removeCancelBtn();
				break;
		}
		dialog.show();
	}

	/**
	 * Needs "URLs", "title" and "pid" in the first object, and any missing key is reported as code
	 * 1; the downloads and their UI are left to DownloadDialog, with no emptiness checks here.
	 */
	private void distribution2(JSONArray params)throws Exception{
		String[] urls;
		String title;
		String id;
		try {
			JSONArray urlJson = params.getJSONObject(0).getJSONArray(
					"URLs");
			urls = new String[urlJson.length()];
			for (int i = 0; i < urlJson.length(); i++) {
				urls[i] = urlJson.getString(i);
			}
			title = params.getJSONObject(0).getString(
					"title");

			id = params.getJSONObject(0).getString("pid");
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
		final Activity activity = WebViewManager
				.getInstance().getFaceByView(webView.getView())
				.getActivity();
		new DownloadDialog(activity,title,id,urls).show();

	}


	/**
	 * Arguments are read on the calling thread so that parse errors reach execute, while the
	 * toolbar change is posted to the UI thread; with no owning face nothing happens and no error
	 * is raised.
	 */
	public void setLeftButton(JSONArray params) throws JSONException {
		String title=params.getString(0);
		String callback=params.getString(1);
		final WebViewInterface face = WebViewManager.getInstance().getFaceByView(webView.getView());
		if(face!=null){
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					face.setLeftButton(title, callback);
				}
			});
		}
	}

	/**
	 * 1 shows the contact button, and any other integer hides it.
	 */
	public void showContactButton(JSONArray params) throws JSONException {
		int show = params.getInt(0);
		final WebViewInterface face = WebViewManager.getInstance().getFaceByView(webView.getView());
		if(face!=null){
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					face.showContactButton(show==1);
				}
			});
		}
	}


	/**
	 * Parses exactly as showShareButton does and differs only in handing the ShareValue to
	 * showShare2; "share_methods" falls back to the "1" to "9" list passed as its default.
	 */
	public void showShareButton2(JSONArray params) throws JSONException {
		final WebViewInterface face = WebViewManager.getInstance().getFaceByView(webView.getView());
		if(face!=null){
			final ShareValue shareValue = JSONUtils.getObject(params.getJSONObject(0).getJSONObject("share_object"),ShareValue.class);
			shareValue.callback = params.getJSONObject(0).getString("callback");
			shareValue.share_methods = JSONUtils.getStringArray(params.getJSONObject(0),"share_methods",new String[]{"1","2","3","4","5","6","7","8","9"});
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					face.showShare2(shareValue);
				}
			});
		}
	}


	/**
	 * The ShareValue comes from "share_object", while the callback name and method list come from
	 * the outer first object; the face is told on the UI thread.
	 */
	public void showShareButton(JSONArray params) throws JSONException {
		final WebViewInterface face = WebViewManager.getInstance().getFaceByView(webView.getView());
		if(face!=null){
			final ShareValue shareValue = JSONUtils.getObject(params.getJSONObject(0).getJSONObject("share_object"),ShareValue.class);
			shareValue.callback = params.getJSONObject(0).getString("callback");
			shareValue.share_methods = JSONUtils.getStringArray(params.getJSONObject(0),"share_methods",new String[]{"1","2","3","4","5","6","7","8","9"});
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					face.showShare(shareValue);
				}
			});
		}
	}

	/**
	 * The fully qualified name is needed because the simple name AppUtils already refers to the
	 * imported org.droidparts class; without an owning face the value is neither read nor copied.
	 */
	public void copyPasteboard(JSONArray params) throws JSONException, IllegalAccessException {
		final WebViewInterface face = WebViewManager.getInstance().getFaceByView(webView.getView());
		if(face!=null){
			String value;
			try {
				value = params.getString(0);
			} catch (JSONException e) {
				throw new IllegalAccessException("解析错误");
			}
			com.elvezo.foundation.util.AppUtils.copy(face.getActivity(),value);
		}
	}

	/**
	 * params is ignored; the cart badge is refreshed through MainActivity's static method.
	 */
	public void notifyCartChanged(JSONArray params) throws JSONException, IllegalAccessException {
		MainActivity.showCartCount();
	}

	/**
	 * The callback is kept in fileUpload and answered in onActivityResult, so execute sends
	 * nothing now; 678 is the request code that onActivityResult checks.
	 */
	public void selectAndUploadImage(CallbackContext callbackContext) {
		fileUpload=callbackContext;
		ChoosePhotoActivity.startActivityForResult(
				WebViewManager.getInstance().getFaceByView(webView.getView()).getActivity(),
				1,true, 678);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request 678 with a pending callback are handled; anything else is left
		// to the superclass call above.
		if(requestCode==678&&fileUpload!=null){
			final LoadingHandler loading = new LoadingHandler(WebViewManager.getInstance().getFaceByView(webView.getView()).getActivity());
			// A local copy is kept because the upload finishes asynchronously after fileUpload has
			// already been cleared below.
			final CallbackContext upload = fileUpload;
			// A cancelled pick, or one without a "path" extra, ends the request with an error
			// carrying an empty message.
			if(data==null|| StringUtils.isEmpty(data.getStringExtra("path"))){
				fileUpload.error("");
				fileUpload=null;
				return;
			}
			loading.showLoading("正在上传图片...");
			UploadPicApi uploadPicApi = UploadPicApi.uploadApiForGoods(data.getStringExtra("path"));
			// The upload runs asynchronously; the loading indicator is hidden in every case, and
			// the page receives the filename only when ApiHelper.filterError accepts the response.
			ApiHelper.callApi(uploadPicApi, new ICallback1<UploadPicApi>() {
				@Override
				public void callback(UploadPicApi uploadPicApi) {
					loading.hideLoading();
					if (ApiHelper.filterError(uploadPicApi)) {
						upload.success(uploadPicApi.filename);
					}
				}
			});
			// Cleared as soon as the upload starts, so a later 678 result is not matched to this
			// finished request.
			fileUpload=null;
		}
	}


	/**
	 * Parse failures map to code 1; the face is looked up again inside the UI-thread task, so a
	 * face that has gone away by then is skipped.
	 */
	public void showCallback(JSONArray params) throws JSONException, IllegalAccessException {
		final String title,callback;
		try {
			title=params.getString(0);
			callback=params.getString(1);
		} catch (JSONException e) {
			throw new IllegalAccessException("解析错误");
		}
 		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(WebViewManager.getInstance().getFaceByView(webView.getView())!=null){
					WebViewManager.getInstance().getFaceByView(webView.getView()).setCallback(title,callback);
				}
			}
		});
	}


	/**
	 * Most actions reply success right after their method returns; share, selectAndUploadImage,
	 * getUnreadCount, showInput and scanQRCode reply on their own path, and the remaining action
	 * cases send nothing on success. Unknown actions get code 2.
	 */
	@Override
	public boolean execute(String action, JSONArray params, final CallbackContext callbackContext) throws JSONException {
		Log.i("AppControl", action);
		try {
			switch (action) {
				// The action name "setBottomTabBarDisabled0" maps to a call with true.
				case "setBottomTabBarDisabled0":
					setBottomTabBarDisabled(true);
					break;
				case "showInput":
					showInput(params,callbackContext);
					break;
				case "selectAndUploadImage":
					selectAndUploadImage(callbackContext);
					break;
				case "openURL":
					openURL(params);
					callbackContext.success();
					break;
				case "close":
					close();
					callbackContext.success();
					break;
				case "returnInitWebView":
					returnInitWebView();
					callbackContext.success();
					break;
				case "quit":
					quit();
					callbackContext.success();
					break;
				case "addNotify":
					addNotify(params);
					callbackContext.success();
					break;
				case "postNotify":
					postNotify(params);
					callbackContext.success();
					break;
				case "getParamString":
					callbackContext.success(getParamString());
					break;
				case "gotoLogin":
					gotoLogin();
					callbackContext.success();
					break;
				case "getUserInfo":
					callbackContext.success(getUserInfo());
					break;
				case "getAppInfo":
					callbackContext.success(getAppInfo());
					break;
				case "setAddressCompleted":
					setAddressCompleted(params);
					callbackContext.success();
					break;
				case "updateToken":
					updateToken(params);
					callbackContext.success();
					break;
				case "setSort":
					setSort(params);
					callbackContext.success();
					break;
				case "getSort":
					callbackContext.success(getSort());
					break;
				case "alipay":
					alipay(params);
					callbackContext.success();
					break;
				case "isWXAppInstalled":
					callbackContext.success(isWXAppInstalled()?"true":"false");
					break;
				case "bindWeixin":
					bindWeixin(params);
					callbackContext.success();
					break;
				case "wxpay":
					wxpay(params);
					callbackContext.success();
					break;
				case "share":
					share(params,callbackContext);
					break;
				case "showImages":
					showPhoto(params);
					callbackContext.success();
					break;
				case "gotoIndex":
					gotoIndex();
					callbackContext.success();
					break;
				case "gotoClass":
					gotoClass();
					callbackContext.success();
					break;
				case "gotoCart":
					gotoCart();
					callbackContext.success();
					break;
				case "gotoMe":
					gotoMe();
					callbackContext.success();
					break;
				case "notifyUpdate":
					notifyUpdate(params);
					break;
				case "notifyApp":
					notifyApp(params);
					break;
				// Clears the login state and broadcasts "update_userInfo" before navigating; the
				// main screen at index 3 is started first and login last, so the login screen is
				// launched after it.
				case "notifyInvalidToken":
					AppContext.getInstance().onLogout();
					NotificationCenter.defaultCenter.postNotification("update_userInfo");
					gotoMe();
					gotoLogin();
					break;
				case "distribution":
					distribution(params);
					break;
				case "distribution2":
					distribution2(params);
					break;
				case "setLeftButton":
					setLeftButton(params);
					break;
				case "showContactButton":
					showContactButton(params);
					break;
				case "openConversation":
					openConversation(params);
					break;
				case "gotoProduct":
					gotoProduct(params);
					break;
				case "openConversationList":
					openConversationList();
					break;
				case "getUnreadCount":

					// The count is read and sent on the UI thread; an exception there is caught
					// inside the task, and the page then receives no reply.
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								callbackContext.success(getUnreadCount());
							}catch (Exception e){

							}
						}
					});
					break;
				case "showShareButton":
					showShareButton(params);
					break;
				case "copyPasteboard":
					copyPasteboard(params);
					break;
				case "notifyCartChanged":
					notifyCartChanged(params);
					break;
				case "showCallbackButton":
					showCallback(params);
					break;
				case "showShareButton2":
					showShareButton2(params);
					break;
				case "gotoLiveVideo":
					gotoLiveVideo(params);
					break;
				case "shareByWeiXin":
					shareByWeiXin(params, callbackContext);
					break;
                case "scanQRCode":
                    scanQRCode(params, callbackContext);
                    break;
				default:
					callbackContext.error(2);
					break;
			}
	    } catch (IllegalAccessException e) {
			Log.e("AppControl", e.getMessage());
			switch (e.getMessage()) {
				case "当前页面不支持该方法":
					callbackContext.error(2);
					break;
				case "解析错误":
					callbackContext.error(1);
					break;
				case "传参数错误":
					callbackContext.error(0);
					break;
				case "需要登录":
					callbackContext.error(3);
					break;
				default:
					callbackContext.error(50);
			}
		} catch (Exception e) {
			Log.e("AppControl", e.getMessage());
			callbackContext.error(50);
		}
		return true;
	}

	/**
	 * The first argument is used directly as the notification name, with no payload and no reply
	 * to the page.
	 */
	public void notifyApp(JSONArray params) throws JSONException {
	NotificationCenter.defaultCenter.postNotification(params.getString(0));
	}

	/**
	 * Returning true tells Cordova the URL has been handled, here by loading it into this same web
	 * view.
	 */
	@Override
    public boolean onOverrideUrlLoading(String url) {
        // Only the app's own pages load in place (with the bridge); other links open outside.
        if (url.startsWith(UrlHelper.baseUrl())) {
            this.webView.loadUrl(url);
            return true;
        }
        return false;
    }

	/**
	 * Only mqqwpa: links get special handling: if the package checked is not installed the link is
	 * not opened externally. If it is installed and the active page starts with the prefix
	 * checked, the owning page is closed before the link opens. Every other URL returns true.
	 */
	@Override
	public Boolean shouldOpenExternalUrl(String url)
    {
        if(url.startsWith("mqqwpa:"))
        {
            if (!isApkInstalled(webView.getContext(), "com.tencent.mobileqq"))
            {
            	return false;
            }
            else {
				if (WebViewManager.getInstance().getActiveWebView().getUrl().startsWith("http://wpa.qq.com")){
					close();
                }
            }
        }
        return true;
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, and that exception
     * is the only path that leaves the result false.
     */
    public static final boolean isApkInstalled(Context context, String packageName)
    {
        boolean flag = false;
        try
        {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            flag = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return flag;
    }

    /**
     * A plain prefix test, so only pages whose URL begins with UrlHelper.baseUrl() get the native
     * bridge; the same test decides in-place loading above.
     */
    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        return url.startsWith(UrlHelper.baseUrl());
    }

	/**
	 * Passes the literal null as the event data.
	 */
	public static void dispatchEvent(CordovaWebView appView, String event) {
		appView.loadUrl(String.format(dispatchEventJS, event, "null"));
	}

	public static void dispatchEvent(CordovaWebView appView, String event, String data) {
		appView.loadUrl(String.format(dispatchEventJS, event, data));
	}

	/**
	 * Calls the function with the literal argument null.
	 */
	public static void execJs(CordovaWebView appView, String func) {
		appView.loadUrl(String.format(execJS, func, "null"));
	}

	public static void execJs(CordovaWebView appView, String func, String arg) {
		appView.loadUrl(String.format(execJS, func, arg));
	}

	/**
	 * Success is sent before the comment screen starts, so the page learns only that it opened;
	 * the raw argument array travels as the "args" extra, and the result returns to the host
	 * activity under Defines.COMMENT_RESULT.
	 */
	public void showInput(final JSONArray params,final CallbackContext callbackContext) {
		Context context = WebViewManager.getInstance().getFaceByView(webView.getView()).getActivity();
		Intent intent=new Intent(context, CommentActivity.class);
		intent.putExtra("args",params.toString());
		callbackContext.success();
		((Activity) context).startActivityForResult(intent, Defines.COMMENT_RESULT);
	}

	public void setBottomTabBarDisabled(boolean disabled) {};

	/**
	 * get(i).toString accepts numbers as well as strings; a missing index prints the exception and
	 * the screen is not opened, and execute sends no reply either way.
	 */
	public void gotoLiveVideo(JSONArray params) {
		Context context = WebViewManager.getInstance().getFaceByView(webView.getView()).getActivity();
		Intent intent=new Intent(context, LiveVideoActivity.class);
		try {
			intent.putExtra("id",params.get(0).toString());
			intent.putExtra("url",params.get(1).toString());
			context.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Reads the same structure as showShareButton but shares straight to WeChat Moments as a web
	 * page. Results go to the page function named in "callback" through execJs, with 0 for
	 * completion, 50 for an error and 1 for cancel, and callbackContext is not used.
	 */
	public void shareByWeiXin(JSONArray params, final CallbackContext callbackContext) throws JSONException {
		final WebViewInterface face = WebViewManager.getInstance().getFaceByView(webView.getView());
		if (face != null) {
			final ShareValue shareValue = JSONUtils.getObject(params.getJSONObject(0).getJSONObject("share_object"),ShareValue.class);
			shareValue.callback = params.getJSONObject(0).getString("callback");
			shareValue.share_methods = JSONUtils.getStringArray(params.getJSONObject(0),"share_methods",new String[]{"1","2","3","4","5","6","7","8","9"});
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(shareValue.share_title);
			sp.setTitleUrl(shareValue.share_url);
			sp.setText(shareValue.share_content);
			sp.setImageUrl(shareValue.share_image);
			sp.setSite(shareValue.share_title);
			sp.setSiteUrl(shareValue.share_url);
			sp.setUrl(shareValue.share_url);
			ShareHelper.showShare(WechatMoments.NAME,sp, new PlatformActionListener() {
				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
					AppControl.execJs(webView, shareValue.callback, "0");
				}

				@Override
				public void onError(Platform platform, int i, Throwable throwable) {
					AppControl.execJs(webView, shareValue.callback, "50");
				}

				@Override
				public void onCancel(Platform platform, int i) {
					AppControl.execJs(webView, shareValue.callback, "1");
				}
			});
		}
	}
	public void promptBack(JSONArray params) {}

	public void takePhoto(JSONArray params) {}
	
	/**
	 * The callback is stored in the static mCallBackContext before the capture activity starts for
	 * Defines.QRCODE, and the raw arguments travel as the "args" extra.
	 */
	public void scanQRCode(JSONArray args, final CallbackContext callbackContext) {
        Context context = WebViewManager.getInstance().getFaceByView(webView.getView()).getActivity();
        Intent intent = new Intent(context, MipcaActivityCapture.class);
        intent.putExtra("args", args.toString());
        mCallBackContext = callbackContext;
        ((Activity) context).startActivityForResult(intent, Defines.QRCODE);
    }

}
