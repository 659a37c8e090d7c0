// Stand-in for the WeChat SDK (com.tencent.mm.sdk). There is no WeChat client on this device: the
// API reports it as not installed and sends nothing (sendReq answers false, as the real SDK does
// then). handleIntent decodes a response that WeChat hands back in the intent extras to the app's
// wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    /** Intent extras of a response: command type (1 sign-in, 2 share), error code, sign-in code and state. */
    public static final String COMMAND_TYPE = "_wxapi_command_type";
    public static final String ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String AUTH_CODE = "_wxapi_sendauth_resp_token";
    public static final String AUTH_STATE = "_wxapi_sendauth_resp_state";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean attached = true;

            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }

            @Override
            public boolean openWXApp() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (!attached || handler == null || extras == null || !extras.containsKey(COMMAND_TYPE)) {
                    return false;
                }
                BaseResp resp;
                if (extras.getInt(COMMAND_TYPE) == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = extras.getString(AUTH_CODE);
                    auth.state = extras.getString(AUTH_STATE);
                    resp = auth;
                } else {
                    // Any type but 1 gives a share answer here; the SDK also decodes other types,
                    // such as pay answers.
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = extras.getInt(ERR_CODE);
                handler.onResp(resp);
                return true;
            }

            @Override
            public void detach() {
                attached = false;
            }
        };
    }
}
