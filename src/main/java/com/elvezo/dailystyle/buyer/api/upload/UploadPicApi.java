/*
 * Uploads a local image file as the raw request body and reads back the server's file id. The
 * three static factories differ only in the IsHeaderIcon header value: 1 for avatars, 0 for goods
 * and 2 for chat. Because requestIsJson returns false, the base request takes its body from
 * requestStream, which opens the file by path. parseJsonResponse succeeds only when the response
 * carries a non-empty fid, which is then kept in filename.
 */
package com.elvezo.dailystyle.buyer.api.upload;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.util.FileUtils;
import com.elvezo.foundation.util.JSONUtils;

import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpMessage;
import org.droidparts.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPicApi extends BaseRestApi {
	public static UploadPicApi uploadApiForAvatar(String file) {
		return new UploadPicApi(file, 1);
	}

	public static UploadPicApi uploadApiForGoods(String file) {
		return new UploadPicApi(file, 0);
	}
	
	public static UploadPicApi uploadApiForChat(String file) {
		return new UploadPicApi(file, 2);
	}

	private String file;

	/**
	 * Despite the name, it holds three values, 0, 1 or 2, sent as text.
	 */
	private int isHeaderIcon;

	/**
	 * Protected so that callers go through the factories, which fix the header value.
	 */
	protected UploadPicApi(String file, int isHeaderIcon) {
		super(UrlHelper.getImageApiUrl("upload/image?timestamp=" + new Date().getTime()), RestApi.HttpMethod.POST);
		this.file = file;
		this.isHeaderIcon = isHeaderIcon;
	}

	@Override
	protected void setHeaders(HttpMessage httpMessage) {
		super.setHeaders(httpMessage);
		// For example uploadApiForChat sends IsHeaderIcon 2, the text of the int.
		httpMessage.setHeader("IsHeaderIcon", "" + isHeaderIcon);
	}

	@Override
	public void call(boolean async) {
		// Every one-argument call on an upload uses 60000 as its second argument, against the 2000
		// the statistics posts use.
		call(async, 60000);
	}

	@Override
	protected boolean requestIsJson() {
		return false;
	}

	@Override
	protected InputStream requestStream() {
		// The file is opened each time the body is requested, so it must still exist when the call
		// runs, not only when the object is built.
		return FileUtils.readFile(file);
	}

	/**
	 * Holds the fid from the last parsed response; null before a response is parsed.
	 */
	public String filename;

	@Override
	protected boolean parseJsonResponse(JSONObject json) throws JSONException {
		filename = JSONUtils.getString(json, "fid");
		// An empty or absent fid makes the call fail, so a caller that sees success can rely on
		// filename being set.
		return !Strings.isEmpty(filename);
	}

	@Override
	protected boolean isMock() {
		return false;
	}

	@Override
	protected String mockFile() {
		return "upload_response.json";
	}
}
