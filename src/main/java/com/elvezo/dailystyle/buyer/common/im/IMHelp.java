package com.elvezo.dailystyle.buyer.common.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.mobileim.IWxCallback;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.elvezo.dailystyle.buyer.app.AppConfig;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.model.User;

import org.droidparts.util.AppUtils;

/**
 * Customer-service chat over the IM SDK: the signed-in user (aid, with the login token as
 * password) logs in to IM; a guest chats under the device id.
 */
public class IMHelp {

    private static final String TAG = "IMHelp";
    private static IMHelp instance;
    private YWIMKit mIMKit;

    /**
     * Synchronized so two threads never make two instances.
     */
    public static synchronized IMHelp getInstance() {
        if (instance == null) {
            instance = new IMHelp();
        }
        return instance;
    }

    public void initSDK(Application application) {
        YWAPI.init(application, AppConfig.IM_AppKey());
    }

    /** Logs the signed-in user in to IM; does nothing without one. */
    public void login() {
        User user = AppContext.getInstance().userPref().getUserInfo();
        // Without an aid there is no IM account to log in.
        if (user == null || user.aid == null) {
            return;
        }
        // Kept before the login answers, so getUnReadCount and openServer use this kit even if the
        // login then fails.
        mIMKit = YWAPI.getIMKitInstance(user.aid, AppConfig.IM_AppKey());
        // The login token serves as the IM password.
        mIMKit.login(user.tokencode, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Log.d(TAG, "IM login done");
            }

            @Override
            public void onError(int code, String info) {
                Log.e(TAG, "IM login failed " + code + " " + info);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    public void loginOut() {
        if (mIMKit != null) {
            // mIMKit is cleared at once, so openServer falls back to the device id from here on.
            mIMKit.logout(null);
            mIMKit = null;
        }
    }

    /** Opens the chat with customer service. */
    public void openServer(Context context) {
        YWIMKit kit = mIMKit;
        if (kit == null) {
            // A guest, or a user before login(), chats under the device id; this kit is not kept.
            kit = YWAPI.getIMKitInstance(AppUtils.getDeviceId(context), AppConfig.IM_AppKey());
        }
        Intent intent = kit.getChattingActivityIntent(AppConfig.IM_ServiceAccount());
        if (!(context instanceof Activity)) {
            // Starting from a context that is not an activity needs a new task, or the platform
            // refuses the start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Unread messages of the signed-in user; 0 when not logged in to IM. */
    public long getUnReadCount() {
        return mIMKit == null ? 0 : mIMKit.getUnreadCount();
    }
}
