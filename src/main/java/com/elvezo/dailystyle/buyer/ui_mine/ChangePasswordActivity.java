/*
 * Serves as the set-password screen when the stored user has no password (haspwd 0) and as the
 * change-password screen otherwise. In set mode the old-password row is hidden and submit sends
 * SetPasswordApi with only the new password. In change mode the old-password field is checked for
 * at least six characters on focus loss and on submit, and ChangePasswordApi sends both passwords;
 * on success the returned token replaces the current one. submit first runs checkInput and a
 * network check, then makes the API call on a worker thread. It returns to the UI thread to hide
 * loading, check for errors, save the password and haspwd = 1, and finish.
 */
package com.elvezo.dailystyle.buyer.ui_mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.auth.ChangePasswordApi;
import com.elvezo.dailystyle.buyer.api.auth.PasswordResetApi;
import com.elvezo.dailystyle.buyer.api.auth.SetPasswordApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.util.NetUtils;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.foundation.widget.LoadingDialog;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.Strings;

/**
 * This ChangePasswordActivity is 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its clicks are routed to onClick, which calls submit.
     */
    @InjectView(click = true, id = R.id.btn_submit)
    private TextView         mBtSubmit;

    @InjectView(id = R.id.edt_password)
    private EditText         mEdtPassword;

    @InjectView(id = R.id.edt_new_password)
    private EditText         mEdtNewPassword;

    @InjectView(id = R.id.edt_input_again)
    private EditText         mEdtInputAgain;

    /**
     * Hidden together with line in set mode, since there is no old password to enter.
     */
    @InjectView(id = R.id.layout_password)
    private RelativeLayout   mLayoutPassword;

    @InjectView(id = R.id.line)
    private ImageView        line;

    /**
     * This hint and errorLine replace line to flag an old password that is too short.
     */
    @InjectView(id = R.id.txt_psw_error_hint)
    private TextView         mTxtErrorHint;

    @InjectView(id = R.id.error_line)
    private ImageView        errorLine;
    private PasswordResetApi restApi;

    private LoadingDialog    waitDialog;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_set_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_change_password);
        registerBack();

        User info = AppContext.getInstance().userPref().getUserInfo();
        // Set mode hides the old-password row and overrides the title set just above.
        if (info.haspwd == 0) {
            mLayoutPassword.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            setTitle("设置密码");
        } else {
            setTitle(R.string.title_change_password);
            // The focus listener is only attached in change mode, where the old-password field is
            // visible.
            mEdtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus always clears the error state, so a later valid entry needs no
                    // explicit reset.
                    if (hasFocus) {
                        line.setVisibility(View.VISIBLE);
                        errorLine.setVisibility(View.GONE);
                        mTxtErrorHint.setVisibility(View.GONE);
                    } else {
                        String password = mEdtPassword.getText().toString();
                        // Length is measured after trimming, e.g. "  abc " counts as 3 and shows
                        // the error.
                        if (password.trim().length() < 6) {
                            line.setVisibility(View.GONE);
                            errorLine.setVisibility(View.VISIBLE);
                            mTxtErrorHint.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    private boolean checkInput() {
        // 未设置过密码时没有原密码输入框，不校验原密码
        boolean hasPassword = AppContext.getInstance().userPref().getUserInfo().haspwd != 0;
        String old = mEdtPassword.getText().toString();
        if (hasPassword && old.trim().length() < 6) {
            line.setVisibility(View.GONE);
            errorLine.setVisibility(View.VISIBLE);
            mTxtErrorHint.setVisibility(View.VISIBLE);
            return false;
        }
        String newPassword = mEdtNewPassword.getText().toString();
        String inputAgain = mEdtInputAgain.getText().toString();

        // Checks run in order (empty, too short, confirm empty, mismatch, same as old), and each
        // stops with its own toast. Only the length check trims; the match check compares the raw
        // strings, so "abc123 " against "abc123" fails as a mismatch.
        if (Strings.isEmpty(newPassword)) {
            ToastManager.manager.show("请输入新密码");
            return false;
        } else if (newPassword.trim().length() < 6) {
            ToastManager.manager.show("密码不能少于6位");
            return false;
        } else if (Strings.isEmpty(inputAgain)) {
            ToastManager.manager.show("请再次输入新密码");
            return false;
        } else if (!newPassword.equals(inputAgain)) {
            ToastManager.manager.show("两次密码输入不一致");
            return false;
        } else if (newPassword.equals(old)) {
            ToastManager.manager.show("新密码与原密码一致，换个密码吧");
            return false;
        }

        return true;
    }

    private void submit() {
        if (checkInput()) {
            // Final locals are captured so the worker runnable can use them after this method
            // returns.
            final User user = AppContext.getInstance().userPref().getUserInfo();
            final String newPassword = mEdtNewPassword.getText().toString();
            final String password = mEdtPassword.getText().toString();
            // When offline, only a toast is shown and nothing is sent.
            if (NetUtils.isConnected(AppContext.getInstance())) {
                if (user.haspwd == 0) {
                    showLoading("提交设置信息...");
                } else {
                    showLoading("提交修改信息...");
                }
                // The result is read right after call(false) returns, so the call runs
                // synchronously here, which is why it is made off the UI thread.
                ThreadUtils.runOnWorkThread(new Runnable() {

                    @Override
                    public void run() {
                        if (user.haspwd == 0) {
                            // Set mode sends only the new password.
                            final SetPasswordApi restApi = new SetPasswordApi(newPassword);
                            restApi.call(false);
                            ThreadUtils.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    hideLoading();
                                    // Proceeds only when filterError returns true; otherwise
                                    // loading is hidden and the screen stays open.
                                    if (ApiHelper.filterError(restApi)) {
                                        // 保存密码
                                        AppContext.getInstance().appPref().setUserPassword(newPassword);
                                        // Marking haspwd and saving it means the next visit to
                                        // this screen opens in change mode.
                                        user.haspwd = 1;
                                        AppContext.getInstance().userPref().saveUserInfo(user);
                                        finish();
                                        ToastManager.manager.show("设置成功");
                                    }
                                }
                            });
                        } else {

                            // Takes the new password first and the old one second.
                            final ChangePasswordApi restApi = new ChangePasswordApi(newPassword, password);
                            restApi.call(false);
                            ThreadUtils.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    hideLoading();
                                    if (ApiHelper.filterError(restApi)) {
                                        // 保存密码
                                        AppContext.getInstance().appPref().setUserPassword(newPassword);
                                        // 保存token
                                        AppContext.getInstance().updateToken(restApi.tokencode);
                                        user.haspwd = 1;
                                        AppContext.getInstance().userPref().saveUserInfo(user);
                                        finish();
                                        ToastManager.manager.show("设置成功");
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                ToastManager.manager.show(R.string.network_not_connected);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading still shown if the activity is closed while a request is in flight.
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is routed here.
        if (v == mBtSubmit) {
            submit();
        }
    }
}
