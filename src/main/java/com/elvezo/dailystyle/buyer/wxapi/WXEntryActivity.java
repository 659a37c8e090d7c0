/*
 * Receives results coming back from the WeChat SDK. onCreate builds an IWXAPI and asks it to
 * handle the launching intent, with this instance as the event handler for onReq and onResp.
 * onResp turns a successful auth response into a NotificationCenter post chosen by its state. It
 * shows a toast for denied or cancelled auth and then closes the activity.
 */
package com.elvezo.dailystyle.buyer.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.foundation.notification.NotificationCenter;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.droidparts.util.L;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Passes the intent that started this activity, with this instance as the
        // IWXAPIEventHandler that receives the parsed request or response.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 请求回调结果处理
     */
    @Override
    public void onResp(BaseResp baseResp) {

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                String code = null;
                if (baseResp instanceof SendAuth.Resp) {
                    code = ((SendAuth.Resp) baseResp).code;
                    L.d("code=" + code);
                    String state = ((SendAuth.Resp) baseResp).state;
                    // The auth code is posted as "wxlogin" for state wechat_login and as
                    // "bindWeixin" for wechat_bind; any other state posts nothing.
                    if (state.equals("wechat_login")) {
                        NotificationCenter.defaultCenter.postNotification("wxlogin", code);
                    } else if (state.equals("wechat_bind")) {
                        NotificationCenter.defaultCenter.postNotification("bindWeixin", code);
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {

                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, R.string.auth_failure, Toast.LENGTH_SHORT).show();
                break;
            // Cancel shows its toast and then falls through into default, which only breaks.
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户点击取消并返回
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            default:
                break;
        }
        // Runs for every error code, recognised or not, so the activity closes after each
        // response.
        this.finish();
    }

}
