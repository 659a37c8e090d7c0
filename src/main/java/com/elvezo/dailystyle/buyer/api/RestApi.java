/*
 * Sends one HTTP request per object through the Apache HttpClient and records the outcome in flags
 * that callers poll, with protected hooks for subclasses to extend. A call first appends
 * queryParameters() to the URL and creates the request object for the method. It then applies
 * headers and, for POST and PUT, a body from requestJson() or requestStream(), and runs
 * request(type, timeout) on a worker thread or on the caller's thread. Any exception from
 * execution goes to doFailure, which routes to onTimeout, onCancel or onError; onSuccess,
 * onTimeout, onCancel and onError set completion flags and send an analytics event.
 */
package com.elvezo.dailystyle.buyer.api;

import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.foundation.L;
import com.elvezo.foundation.util.ThreadUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Set;

import junit.framework.Assert;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RestApi {

	/**
	 * Timeout in milliseconds (15 000) used for both connecting and reading when call is made
	 * without an explicit timeout.
	 */
	protected static final int TIMEOUT = 1000 * 15;
	/**
	 * Threshold in milliseconds for isShowLoad; for example, 600 ms elapsed exceeds 500, so it
	 * returns true.
	 */
	protected static final int MAXTIME = 500;
	protected static final String Tag = "RestAPI";
	protected static final String CHARSET = "UTF-8";
	protected long time;
	protected long timeStart;
	protected long timeEnd;
	/**
	 * Replaced by setMethod on every call, so cancel aborts only the request built by the most
	 * recent call.
	 */
	protected HttpUriRequest _httpRequest;
	/**
	 * Set only by cancel; doFailure reads it to report a non-timeout exception as a cancellation
	 * rather than an error.
	 */
	private boolean _callCancel = false;
	protected boolean _isCompleted;
	protected boolean _isCancelled;
	protected boolean _isSuccessed;
	protected boolean _isTimeout;
	protected Exception _exception;
	protected HttpMethod _method;
	protected String _url;

	protected void log(String format, Object... args) {
		L.log(Tag, format, args);
	}

	protected void printResponse(String responseString) {
		log("response: %s", responseString);
	}

	/**
	 * Stores the base URL and method only; nothing is built until call runs setUrl and setMethod.
	 */
	protected RestApi(String url, HttpMethod method) {
		_url = url;
		_method = method;
	}

	/**
	 * Creates the request object matching the method; any other value throws RestApiException.
	 */
	private void setMethod(HttpMethod method) {
		switch (method) {
		case POST:
			_httpRequest = new HttpPost(_url);
			break;
		case PUT:
			_httpRequest = new HttpPut(_url);
			break;
		case GET:
			_httpRequest = new HttpGet(_url);
			break;

		case DELETE:
			_httpRequest = new HttpDelete(_url);
			break;
		default:
			throw new RestApiException("不支持的HTTP方法");
		}

		_method = method;
	}

	/**
	 * Appends each parameter as key=value, with "?" before the first and "&" before the rest, in
	 * HashMap iteration order and with values as given; for example, "/x" with {a:1} becomes
	 * "/x?a=1".
	 */
	private void setUrl(String url) {
		HashMap<String, String> params = queryParameters();
		StringBuilder strUrl = new StringBuilder(url);
		if (params != null) {
			Set<String> keys = params.keySet();
			boolean first = true;
			for (String key : keys) {
				String value = params.get(key);
				if (first) {
					strUrl.append("?");
					first = false;
				} else {
					strUrl.append("&");
				}
				strUrl.append(key);
				strUrl.append("=");
				strUrl.append(value);
			}
		}

		_url = strUrl.toString();
	}

	public void call() {
		call(true);
	}

	public void call(boolean async) {
		call(async, TIMEOUT);
		// Set after call(async, TIMEOUT) returns, so for an async call it marks the moment of
		// dispatch.
		timeStart = System.currentTimeMillis();
	}

	/**
	 * For the async path, the transport type comes from the "getHttpMode" integer in AppContext
	 * and is read on the worker thread when the Runnable runs.
	 */
	public void call(final boolean async, final int timeout) {
		setUrl(_url);
		setMethod(_method);
		log("%s - %s", _url, _method.toString());
		try {
			// A synchronous call blocks on network I/O, so it is refused on the main thread;
			// RestApiException extends AssertionError, not Exception, so it passes the catch below
			// unchanged.
			if (!async && ThreadUtils.isMainThread()) {
				throw new RestApiException("不允许在主线程中使用同步方式调用此接口");
			}
			// Headers and body are attached on the calling thread before dispatch, so setHeaders,
			// requestJson and requestStream run there even for async calls.
			setHeaders(_httpRequest);
			setHttpEntity();
			if (async) {
				ThreadUtils.runOnWorkThread(new Runnable() {
					@Override
					public void run() {
						request(
								AppContext.getInstance().getInteger(
										"getHttpMode"), timeout);
					}
				});
			} else {
				request(
						AppContext.getInstance().getInteger("getHttpMode"),
						timeout);
			}
		} catch (Exception e) {
			// Only failures while preparing the request arrive here; failures during execution are
			// passed to doFailure inside request.
			throw new RestApiException("客户端API内部异常:"
					+ e.getLocalizedMessage());
		}
	}

	/**
	 * Same flow as call(async, timeout), but the caller supplies the transport type instead of
	 * AppContext.
	 */
	public void call(final boolean async, final int timeout, final int type) {
		setUrl(_url);
		setMethod(_method);
		log("%s - %s", _url, _method.toString());
		try {
			if (!async && ThreadUtils.isMainThread()) {
				throw new RestApiException("不允许在主线程中使用同步方式调用此接口");
			}
			setHeaders(_httpRequest);
			setHttpEntity();
			if (async) {
				ThreadUtils.runOnWorkThread(new Runnable() {
					@Override
					public void run() {
						request(type, timeout);
					}
				});
			} else {
				request(type, timeout);
			}
		} catch (Exception e) {
			throw new RestApiException("客户端API内部异常:"
					+ e.getLocalizedMessage());
		}
	}

	public void cancel() {
		// The flag is set before abort, so the exception the abort raises in the executing thread
		// reaches doFailure with _callCancel already true and is reported through onCancel.
		_callCancel = true;
		if (_httpRequest != null && !_httpRequest.isAborted()) {
			_httpRequest.abort();
		}
	}

	/**
	 * A new DefaultHttpClient is built for each request, with the connect and socket timeouts both
	 * set to timeout.
	 */
	private void request(final int timeout) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		try {
			HttpResponse httpResponse = httpClient.execute(_httpRequest);
			// A non-200 status is only logged; the body is still read and handed to doSuccess with
			// the status code, so overrides must check statusCode themselves.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				L.error("API_ERROR",
						_httpRequest.getMethod()
								+ _httpRequest.getURI()
								+ httpResponse.getStatusLine().getStatusCode());
			}
			String responseString = EntityUtils.toString(
					httpResponse.getEntity(), CHARSET);
			doSuccess(responseString, httpResponse.getStatusLine()
					.getStatusCode());
		} catch (Exception e) {
			doFailure(e);
		}
	}

	/**
	 * Type 0 uses request(timeout) and 1 uses requestByHTTPS(timeout); any value not matched by a
	 * case also goes to request(timeout).
	 */
	public void request(final int type, final int timeout) {
		switch (type) {
		case 0:
			request(timeout);
			break;
		case 1:
			requestByHTTPS(timeout);
			break;
		case 2:
			switch (type) {
			case 0:
				request(timeout);
				break;
			case 1:
				requestByHTTPS(timeout);
				break;

			default:
				break;
			}
			break;
		default:
			request(timeout);
			break;
		}
	}

	public void requestByHTTPS(final int timeout) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		// The shared client from HttpClientHelper is used; the timeout params built above go on
		// the request, whose params come before the client's.
		HttpClient httpClient = HttpClientHelper.getHttpClient();
		_httpRequest.setParams(httpParameters);
		try {
			HttpResponse httpResponse = httpClient.execute(_httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				L.error("API_ERROR",
						_httpRequest.getMethod()
								+ _httpRequest.getURI()
								+ httpResponse.getStatusLine().getStatusCode());
			}
			String responseString = EntityUtils.toString(
					httpResponse.getEntity(), CHARSET);
			doSuccess(responseString, httpResponse.getStatusLine()
					.getStatusCode());
		} catch (Exception e) {
			doFailure(e);
		}
	}

	/**
	 * Only POST and PUT carry a body; the cast holds because setMethod built an HttpPost or
	 * HttpPut for those methods.
	 */
	private void setHttpEntity() {
		HttpEntityEnclosingRequestBase httpEntityEnclosingRequestBase = null;
		if (_method == HttpMethod.POST || _method == HttpMethod.PUT) {
			httpEntityEnclosingRequestBase = (HttpEntityEnclosingRequestBase) _httpRequest;
		}

		if (httpEntityEnclosingRequestBase != null) {
			httpEntityEnclosingRequestBase.setEntity(prepareHttpEntity());
		}
	}

	/**
	 * In JSON mode the body is requestJson() serialised as a UTF-8 string; otherwise it wraps
	 * requestStream(). An IOException from available() or an exception raised while building the
	 * JSON entity is logged, and the result is then null.
	 */
	private HttpEntity prepareHttpEntity() {
		HttpEntity httpEntity = null;

		if (requestIsJson()) {
			JSONObject requestJson = null;
			try {
				requestJson = requestJson();
				// The junit assertion throws an Error on null, which the catch of Exception below
				// does not handle, so it leaves call.
				Assert.assertTrue(requestJson != null);

				log("request: %s", requestJson.toString());
				httpEntity = new StringEntity(requestJson.toString(), CHARSET);
			} catch (Exception e) {
				log("requestJson returned uncorrect data: %s, exception: %s",
						String.valueOf(requestJson), e.getLocalizedMessage());
			}
		} else {
			InputStream requestStream = requestStream();
			Assert.assertTrue(requestStream != null);

			try {
				// available() is taken as the content length, so the stream must report its whole
				// remaining size up front; chunking is turned off so that length is sent.
				httpEntity = new InputStreamEntity(requestStream,
						requestStream.available());
				((InputStreamEntity) httpEntity).setChunked(false);
			} catch (IOException e) {
				log("requestStream error, exception: %s",
						e.getLocalizedMessage());
			}
		}

		return httpEntity;
	}

	public boolean isCancelled() {
		return _isCancelled;
	}

	public boolean isTimeout() {
		return _isTimeout;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Stores timeEnd minus timeStart in time, which getTime returns, and reports whether it
	 * exceeds MAXTIME.
	 */
	public boolean isShowLoad() {
		time = (timeEnd - timeStart);
		if (time > MAXTIME) {
			return true;
		}
		return false;
	}

	public boolean isSuccessed() {
		return _isSuccessed;
	}

	public boolean isCompleted() {
		return _isCompleted;
	}

	public Exception exception() {
		return _exception;
	}

	/**
	 * Logs the body and marks success; overrides that parse responseString should call super to
	 * keep the flags and the analytics event.
	 */
	protected void doSuccess(String responseString, int statusCode) {
		printResponse(responseString);
		onSuccess();
	}

	/**
	 * A timeout takes precedence over cancellation: a connect or socket timeout clears _exception
	 * and goes to onTimeout even after cancel; otherwise a cancelled call goes to onCancel and any
	 * other exception to onError.
	 */
	protected void doFailure(Exception e) {
		log("doFailure: %s", e.getLocalizedMessage());
		_isCompleted = true;
		_exception = e;
		if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
			_isTimeout = true;
			_exception = null;
			onTimeout();
		}else if (_callCancel) {
			// 客户端取消的也认为是取消
			_isCancelled = true;
			onCancel();
		} else {
			onError(e);
		}
	}

	/**
	 * Each outcome hook sends its event keyed by the runtime class name, so events from different
	 * subclasses stay distinct.
	 */
	protected void onSuccess() {
		_isCompleted = true;
		_isSuccessed = true;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", RestApi.this.getClass().getName());
		MobclickAgent.onEvent(AppContext.getInstance(),
				"Restful_API_Success", map);
	}

	protected void onFail() {
		_isCompleted = true;
	}

	protected void onCancel() {
		_isCompleted = true;
		_isCancelled = true;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", RestApi.this.getClass().getName());
		MobclickAgent.onEvent(AppContext.getInstance(),
				"Restful_API_Cancel", map);
	}

	protected void onTimeout() {
		_isCompleted = true;
		_isTimeout = true;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", RestApi.this.getClass().getName());
		MobclickAgent.onEvent(AppContext.getInstance(),
				"Restful_API_Timeout", map);
	}

	protected void onError(Exception e) {
		_isCompleted = true;
		_exception = e;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", RestApi.this.getClass().getName());
		map.put("exception", e.getMessage());
		MobclickAgent.onEvent(AppContext.getInstance(),
				"Restful_API_Error", map);
	}

	/**
	 * Hook for setUrl; null means the URL gets no query string.
	 */
	protected HashMap<String, String> queryParameters() {
		return null;
	}

	/**
	 * Sets the JSON content type only in JSON mode; stream bodies get no Content-type header here.
	 */
	protected void setHeaders(HttpMessage httpMessage) {
		if (requestIsJson()) {
			httpMessage.setHeader("Content-type", "application/json");
		}
	}

	// reuse same request api for both json and stream
	protected boolean requestIsJson() {
		// Subclasses return false to send requestStream() instead; the same answer decides the
		// header set in setHeaders.
		return true;
	}

	/**
	 * Must return non-null when requestIsJson() is true and the method is POST or PUT, or the
	 * assertion in prepareHttpEntity fails.
	 */
	protected JSONObject requestJson() throws JSONException {
		return null;
	}

	/**
	 * Must return non-null in stream mode for POST and PUT, for the same assertion reason.
	 */
	protected InputStream requestStream() {
		return null;
	}

	public enum HttpMethod {
		POST, DELETE, GET, PUT
	}
	
	public interface ContentType {
		String APPLICATION_JSON = "application/json";
		String APPLICATION_FORM_DATA = "application/x-www-form-urlencoded";
		String TEXT_PLAIN = "text/plain";
		String MULTIPART = "multipart/form-data";
	}

	public interface Header {
		String CONTENT_LENGTH = "Content-Length";
		String CONTENT_TYPE = "Content-Type";
		String CONTENT_ENCODING = "Content-Encoding";
		String ACCEPT_ENCODING = "Accept-Encoding";
		String CACHE_CONTROL = "Cache-Control";
		String USER_AGENT = "User-Agent";
		String CONNECTION = "Connection";
		String DATE = "Date";
		String ETAG = "ETag";
		String ESPIRES = "Expires";
		String LAST_MODIFIED = "Last-Modified";
		String NO_CACHE = "no-cache";
		String IF_MODIFIED_SINCE = "If-Modified-Since";
		String IF_NONE_MATCH = "If-None-Match";
		String ACCEPT_CHARSET = "Accept-Charset";
		String KEEP_ALIVE = "keep-alive";
	}

}
