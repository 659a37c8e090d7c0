/*
 * Turns a WeChat open-API answer into a result code and message for the RestApi callbacks. Each
 * call is a GET. doSuccess parses the body and keeps errmsg in msg. A nonzero errcode fails;
 * otherwise the subclass's parseJsonResponse decides between success and invalid data. A body that
 * is not JSON goes to onError.
 */
package com.elvezo.dailystyle.buyer.api.weixin;

import com.elvezo.dailystyle.buyer.api.RestApi;
import com.elvezo.dailystyle.buyer.enums.RestApiCode;
import com.elvezo.foundation.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call to WeChat's open API. Its answers carry no "ret": an error is {"errcode":N,"errmsg":".."}
 * with N not 0, anything else is the data.
 */
public abstract class BaseWeiXinRestApi extends RestApi {

    /**
     * Set before every callback, so onSuccess, onFail and onError can read it, along with msg.
     */
    public RestApiCode code;
    public String msg;

    protected BaseWeiXinRestApi(String url) {
        super(url, HttpMethod.GET);
    }

    /**
     * Fills the subclass's fields from an answer with errcode 0; returning false marks the data
     * unusable.
     */
    protected abstract boolean parseJsonResponse(JSONObject json) throws JSONException;

    @Override
    protected void doSuccess(String data, int statusCode) {
        printResponse(data);
        try {
            JSONObject json = new JSONObject(data);
            // 0 is the fallback passed here, so an answer without errcode reaches the parser.
            int errcode = JSONUtils.getStringAsInt(json, "errcode", 0);
            msg = JSONUtils.getString(json, "errmsg", "");
            if (errcode != 0) {
                code = RestApiCode.RestApi_Failed;
                onFail();
            } else if (parseJsonResponse(json)) {
                code = RestApiCode.RestApi_OK;
                onSuccess();
            } else {
                code = RestApiCode.RestApi_Internal_JSONInvalid;
                onFail();
            }
        } catch (JSONException e) {
            code = RestApiCode.RestApi_Internal_JSONException;
            onError(e);
        }
    }
}
