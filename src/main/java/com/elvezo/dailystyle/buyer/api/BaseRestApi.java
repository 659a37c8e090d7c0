/*
 * Base for the app's REST calls. call either serves mock data in develop mode or hands off to
 * RestApi, which passes the raw body to doSuccess. doSuccess reads the shared ret and msg fields,
 * posts an updateApp notification when update info arrives, then asks the subclass's
 * parseJsonResponse (or parseResponseData for non-JSON) to fill its own fields. The result goes to
 * onSuccess, onFail, onInvalidToken or onError; each logs a Umeng event and forwards to the
 * optional listener. setHeaders adds client and device headers, plus auth headers when the user is
 * logged in.
 */
package com.elvezo.dailystyle.buyer.api;

import android.os.Build;
import android.os.Looper;

import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.enums.RestApiCode;
import com.elvezo.dailystyle.buyer.enums.UmengEvenStatistics;
import com.elvezo.dailystyle.buyer.model.VersionInfo;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.util.AppUtils;
import com.elvezo.foundation.util.JSONUtils;
import com.elvezo.foundation.util.NetWorkUtils;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.util.ThreadUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpMessage;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.droidparts.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRestApi extends RestApi {
	
	protected static final String SimpleResponse="{\"ret\":0, \"0\":\"成功\"}";
	
	/**
	 * Sent as the Client_Type header on every request.
	 */
	public static final String PLATFORM="1";
	
	/**
	 * Set from the response's ret field in doSuccess, or to an internal code on parse or transport
	 * errors; null until a response or error arrives.
	 */
	public RestApiCode code ;// 状态码
	public String msg ;// 消息
	/**
	 * Filled only when the response carries update_info or ret maps to RestApi_UnCompatible.
	 */
	public VersionInfo update_info;

	public interface BaseRestApiListener {
		void onSuccessed(BaseRestApi api);
		void onCancelled(BaseRestApi api);
		void onTimeout(BaseRestApi api);
		void onError(BaseRestApi api, Exception exp);
		void onFailed(BaseRestApi api, RestApiCode code, String msg);
	}
	
	/**
	 * Optional; every outcome callback checks it for null before calling it.
	 */
	protected BaseRestApiListener _listener;
	
	public void setListener(BaseRestApiListener listener) {
		_listener = listener;
	}
	
	protected BaseRestApi(String url, HttpMethod method) {
		super(url, method);
	}
	
	@Override
	public void call(boolean async, int timeout) {
		// A synchronous call blocks its caller, so running one on the main looper's thread is
		// rejected with RestApiException.
		if(!async && Thread.currentThread() == Looper.getMainLooper().getThread()){
			throw new RestApiException("不允许在主线程中使用同步方式调用此接口");
		}
		
		// Mocking needs both a subclass that returns true from isMock and the DEVELOP API type;
		// otherwise the real request goes through RestApi.
		if(isMock() && UrlHelper.apIType == UrlHelper.ApIType.DEVELOP) {
			if(async) {
				// Async mocks run on a work thread; sync mocks run on the calling thread.
				ThreadUtils.runOnWorkThread(new Runnable() {
					@Override
					public void run() {
						mockResponse();
					}
				});
			}else {
				mockResponse();
			}
			return;
		}
		super.call(async, timeout);
	}
	
	/**
	 * An asset file named by mockFile wins over mockData. The chosen text goes through doSuccess
	 * with status 200, so mocks take the same parsing and callback path as real responses.
	 */
	private void mockResponse() {
		String mock = null;
		String file = mockFile();
		if(!StringUtils.isEmpty(file)) {
			mock = AppUtils.readAssets(AppContext.getInstance(), file);
		}
		if(StringUtils.isEmpty(mock)) {
			mock = mockData();
		}
		if(StringUtils.isEmpty(mock)) {
			throw new RestApiException(getClass().getName() + "no mock data");
		}
		doSuccess(mock, HttpStatus.SC_OK);
	}
	
	@Override
	protected void setHeaders(HttpMessage request) {
		super.setHeaders(request);
		// Subclasses with non-JSON bodies override responseIsJson, which also drops this Accept
		// header.
		if(responseIsJson()) {
			request.setHeader("Accept", "application/json");
		}
		// Auth headers are added only for a logged-in user and are read from the stored user info.
		if (AppContext.getInstance().isLogin()) {
			String tokencode = AppContext.getInstance().userPref().getUserInfo().tokencode;
			String auth_account = AppContext.getInstance().userPref().getUserInfo().aid;
			request.setHeader("Auth_Account", auth_account);
			request.setHeader("Auth_Token",tokencode);
		}
		request.setHeader("Client_Version", ""+ org.droidparts.util.AppUtils.getVersionName(AppContext.getInstance(), false));
		request.setHeader("Client_Type", PLATFORM);
		request.setHeader("System_Version", Build.VERSION.SDK_INT+"");
		request.setHeader("Device_ID", org.droidparts.util.AppUtils.getDeviceId(AppContext.getInstance())+"");
		request.setHeader("Device_Name", Build.MODEL+"");
		request.setHeader("Environment_Network", NetWorkUtils.getNetworkTypeName(AppContext.getInstance())+"");
		
	}
	
	@Override
	protected void onSuccess() {
		super.onSuccess();
		// Each outcome callback logs its own Umeng event before it notifies the listener.
		MobclickAgent.onEvent(AppContext.getInstance(), "Restful_API_Success", getInfoMap());
		if(_listener != null) {
			_listener.onSuccessed(BaseRestApi.this);
		}
	}
	
	@Override
	protected void onCancel() {
		super.onCancel();
		MobclickAgent.onEvent(AppContext.getInstance(), "Restful_API_Cancel", getInfoMap());
		if(_listener != null) {
			_listener.onCancelled(BaseRestApi.this);
		}
	}
	
	/**
	 * code+"" gives "null" when no code has been set yet.
	 */
	private HashMap<String, String> getInfoMap(){
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("action", getClass().getName());
		info.put("code", code+"");
		info.put("msg", msg);
		return info;
	}
	
	@Override
	protected void onTimeout() {
		super.onTimeout();
		MobclickAgent.onEvent(AppContext.getInstance(), "Restful_API_Timeout", getInfoMap());
		if(_listener != null) {
			_listener.onTimeout(BaseRestApi.this);
		}
	}
	
	@Override
	protected void onError(Exception exp) {
		super.onError(exp);
		// Only these four exception types get an internal code. Any other type keeps the code
		// already set, such as RestApi_Internal_JSONException from doSuccess.
		if(exp instanceof UnsupportedEncodingException){
			code = RestApiCode.RestApi_Internal_UnsupportedEncodingException;
		}
		if(exp instanceof JSONException){
			code = RestApiCode.RestApi_Internal_JSONException;
		}
		if(exp instanceof UnknownHostException){
			code = RestApiCode.RestApi_Internal_UnknownHostException;
		}
		if(exp instanceof ClientProtocolException){
			code = RestApiCode.RestApi_Internal_ClientProtocolException;
		}
		MobclickAgent.onEvent(AppContext.getInstance(), "Restful_API_Error", getInfoMap());
		if(_listener != null) {
			_listener.onError(BaseRestApi.this, exp);
		}
	}
	
	@Override
	protected void onFail() {
		super.onFail();
		MobclickAgent.onEvent(AppContext.getInstance(), "Restful_API_Fail", getInfoMap());
		if(_listener != null) {
			_listener.onFailed(BaseRestApi.this, code, msg);
		}
	}
	
	protected String mockFile() {
		return null;
	}
	
	protected String mockData() {
		return null;
	}
	
	protected boolean isMock() {
		return false;
	}
	
	/**
	 * Pauses the current thread for one second; an interrupt ends the wait early and is ignored.
	 */
	protected void mockSleep() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
		}
	}
	
	protected boolean responseIsJson() {
		return true;
	}
	
	/**
	 * Used only when responseIsJson returns false; returning false sends the call to onFail.
	 */
	protected boolean parseResponseData(String data) {
		return false;
	}

	/**
	 * Called only when ret maps to RestApi_OK; returning false ends the call as a failure with
	 * RestApi_Internal_JSONInvalid.
	 */
	protected abstract boolean parseJsonResponse(JSONObject jsonData) throws JSONException;
	
	@Override
	protected void doSuccess(String data, int statusCode) {
		// Elapsed time is measured from the inherited timeStart.
		timeEnd=System.currentTimeMillis();
		time=timeEnd-timeStart;
		printResponse(data);
		try {
			if(responseIsJson()) {
				JSONObject jsonData = new JSONObject(data);
				msg = JSONUtils.getString(jsonData, "msg", "");
				// A missing ret defaults to -1 before it is turned into a RestApiCode.
				int icode = JSONUtils.getStringAsInt(jsonData, "ret", -1);
				code = RestApiCode.createCode(icode);
				// Update info is handled before the outcome, so updateApp is posted even when the
				// call fails. The last argument is 1 for RestApi_UnCompatible and 0 otherwise; for
				// example, ret OK with update_info posts 0.
				if (JSONUtils.hasNonNull(jsonData, "update_info")||code==RestApiCode.RestApi_UnCompatible) {//版本更新
					update_info = JSONUtils.getObject(jsonData.getJSONObject("update_info"), VersionInfo.class);
					if (update_info!=null&&Strings.isNotEmpty(update_info.update_version)) {
						if (code==RestApiCode.RestApi_UnCompatible) {
							NotificationCenter.defaultCenter.postNotification("updateApp",update_info,1);
						}else{
							NotificationCenter.defaultCenter.postNotification("updateApp",update_info,0);
						}
					}
				}
				// Success needs both ret OK and a true parse result; because && short-circuits,
				// the subclass parser runs only when ret is OK.
				if(code == RestApiCode.RestApi_OK && parseJsonResponse(jsonData)) {
					onSuccess();
				}else{
					if(code == RestApiCode.RestApi_InvalidToken){
						onInvalidToken();
					}else{
						// 在解析数据出错的情况下显示为JSON错误
						if(code == RestApiCode.RestApi_OK){
							code = RestApiCode.RestApi_Internal_JSONInvalid;
						}
						onFail();
					}
				}
			}else {
				if(parseResponseData(data)) {
					onSuccess();
				}else {
					onFail();
				}
			}
		} catch (JSONException e) {
			// Malformed JSON, or a required key missing in a subclass parser, lands here and is
			// reported through onError, which keeps this code.
			code = RestApiCode.RestApi_Internal_JSONException;
			msg = "服务器返回数据异常";
			onError(e);
		}
	}
	// token过期
	protected void onInvalidToken() {
		// The listener's onFailed runs first; then onLogout clears the session and InvalidToken is
		// posted.
		onFail();
		// 清理掉之前的session
		AppContext.getInstance().onLogout();
		// 发消息给登录者
		NotificationCenter.defaultCenter.postNotification("InvalidToken");
	}
	
	/** 事件统计 **/
	void statistics(UmengEvenStatistics staticsCode) {
		// Logs a Umeng event under the enum's code string.
		MobclickAgent.onEvent(AppContext.getInstance(),staticsCode.getCode());
	}
	
	/**
	 * 整理参数
	 * @param mapParams
	 * @return
	 */
	public String buildParameter(Map<String,String> mapParams) {
		
        // Pairs follow the key set's iteration order and values are appended as given; for
        // example, {a=1, b=2} iterated in that order gives a=1&b=2.
        Set<String> set = mapParams.keySet();
		StringBuffer sb = new StringBuffer();
		
		for (String key : set) {
			sb.append(key).append("=").append(mapParams.get(key)).append("&");
		}
        String params = sb.toString();
        
        // Trims the trailing &; an empty map returns an empty string.
        if (params.length() > 0) {
            params = params.substring(0,params.length()-1);
        }
        
		return params;
	}
}
