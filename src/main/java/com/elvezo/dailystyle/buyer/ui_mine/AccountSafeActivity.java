/*
 * Shows the signed-in login account and whether a WeChat account is bound, and lets the user start
 * WeChat binding or open the password screen. Binding runs across several steps. Tapping the
 * WeChat row while it reads unbound opens a confirm dialog, and confirming sends a WeChat OAuth
 * request through the IWXAPI field. The auth code comes back later as a "bindWeixin" notification,
 * which is passed to doBindWx. On success, that method saves the returned user info and flips the
 * label. The user snapshot read in onCreate drives the password row label in onResume.
 */
package com.elvezo.dailystyle.buyer.ui_mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.auth.BindWxApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.app.preference.AppPref;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.util.NetUtils;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.foundation.widget.CommonDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.Strings;

/**
 * This AccountSafeActivity is 账号和安全
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the stored login account from AppPref, or an empty string when none is saved.
     */
    @InjectView(id = R.id.txt_account)
    private TextView   mTxtAccount;

    /**
     * Its text also serves as the bound state: onClick reads it back to decide whether binding is
     * still allowed.
     */
    @InjectView(id = R.id.txt_wechat)
    private TextView   mTxtWeChat;

    @InjectView(id = R.id.txt_set_password)
    private TextView   mTxtSetPassword;

    @InjectView(click = true, id = R.id.layout_wechat)
    private RelativeLayout mLayoutWeChat;

    @InjectView(click = true, id = R.id.layout_change_password)
    private RelativeLayout mLayoutChangePassword;

    /**
     * Snapshot loaded once in onCreate from the user preference; onResume reads its haspwd and
     * onDestroy clears it.
     */
    private User           user;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_account_safe);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AccountSafeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else so the auth code posted after the WeChat round trip
        // reaches onNotification; the key must match the one checked there.
        NotificationCenter.defaultCenter.addListener("bindWeixin", this);
        setTitle(R.string.title_activity_account_safe);
        registerBack();

        //读取登陆账号
        AppPref appPref = AppContext.getInstance().appPref();
        user = AppContext.getInstance().userPref().getUserInfo();
        String tel = appPref.userAccount();
        final String unionid = user.unionid;
        mTxtAccount.setText(Strings.isNotEmpty(tel) ? tel : "");
        // An empty or missing unionid counts as unbound.
        mTxtWeChat.setText(Strings.isNotEmpty(unionid) ? "已绑定" : "未绑定");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero means no password has been set yet; any other value shows the change-password
        // label.
        if (user.haspwd == 0) {
            mTxtSetPassword.setText("设置密码");
        } else {
            mTxtSetPassword.setText("修改密码");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLayoutWeChat) {
            // Only an unbound label opens the bind flow, so once bound, tapping the row does
            // nothing.
            if (mTxtWeChat.getText().toString().trim().equals("未绑定")) {
                BindingWeChat();
            }
        } else if (v == mLayoutChangePassword) {
            // The same screen handles both setting and changing; it picks the mode itself from
            // haspwd.
            ChangePasswordActivity.startActivity(mContext);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        user = null;
        api.detach();
    }

    private void BindingWeChat() {
        final CommonDialog bindWechatDialog = new CommonDialog(mContext);
        bindWechatDialog.setTitle("要绑定微信吗");
        bindWechatDialog.setMessage("微信号用于同步您在<示例品牌>公众号中的所有数据。");
        // Not cancelable, so only the two buttons can close the dialog.
        bindWechatDialog.setCancelable(false);
        bindWechatDialog.registerLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindWechatDialog.cancel();
            }
        }, "取消");

        bindWechatDialog.registerRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only sends the auth request; the result arrives asynchronously as a
                // notification, not here.
                bindWX();
                bindWechatDialog.cancel();
            }
        }, "绑定");
        bindWechatDialog.show();
    }
    /**
     * Created with the app id at construction, and the same id is registered again before each
     * request in bindWX.
     */
    final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

    private void bindWX() {
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info authorization; WeChat returns the state value with the response so
        // the reply can be matched to this bind request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_bind";
        api.sendReq(req);

    }

    @Override
    public boolean onNotification(NotificationListener.Notification notification) {
        if (notification.key.equals("bindWeixin")) {
            // The notification payload is taken to be the auth code string and is sent on to the
            // server.
            String code = (String) notification.object;
            doBindWx(code);
        }
        return super.onNotification(notification);
    }

    private void doBindWx(String code) {
        // When offline, only a toast is shown and no request is sent.
        if (NetUtils.isConnected(AppContext.getInstance())) {
            showLoading(getString(R.string.str_bind));
            ApiHelper.bindwx(code, new ApiHelper.WxBindinDelegate() {

                @Override
                public void done(boolean success, final BindWxApi loginApi) {
                    hideLoading();
                    // On failure the loading is hidden and the label stays unbound, so the user
                    // can tap the row again.
                    if (!success) {
                        return;
                    }
                    // The label and toast are updated on the UI thread because the delegate's
                    // thread is not fixed here.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.manager.show("绑定成功");
                            // Saving the returned user info means later reads of the user
                            // preference see the new binding.
                            AppContext.getInstance().userPref().saveUserInfo(loginApi.user_info);
                            mTxtWeChat.setText("已绑定");
                        }
                    });
                }
            });
        } else {
            ToastManager.manager.show(R.string.network_not_connected);
        }
    }
}
