/*
 * Drives one phone-number form used for three flows chosen by the title extra: registering,
 * resetting a password and binding a phone number. onCreate adapts the layout to the title and
 * adds text watchers that enable the get-code and submit buttons only when their inputs allow it.
 * Tapping get-code validates the number, requests an SMS on a worker thread and, on success,
 * starts a 60-second countdown tracked by the timer and isTimerFinish fields. A pushed
 * "messagecode" notification can fill in the code and end that countdown early. Submit validates
 * the fields, calls the flow's API on a worker thread and finishes the activity on success.
 */
package com.elvezo.dailystyle.buyer.ui_auth.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.auth.BindMobileApi;
import com.elvezo.dailystyle.buyer.api.auth.PasswordResetApi;
import com.elvezo.dailystyle.buyer.api.auth.RegisterApi;
import com.elvezo.dailystyle.buyer.api.sms.GetMsmApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.app.AppManager;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.common.helper.RegularHelper;
import com.elvezo.dailystyle.buyer.common.helper.UIHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.callback.SimpleTextWacher;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.foundation.widget.ClearableEditText;
import com.elvezo.foundation.widget.CommonDialog;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.Strings;

public class SubmitAuthInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Every mode check below compares this string exactly, so it must be non-null and equal one of
	 * the three Chinese titles for mode-specific behaviour.
	 */
	@InjectBundleExtra(key = "title")
	private String title;
	@InjectView(id = R.id.edt_input_phone)
	private ClearableEditText mEdtInputPhone;
	@InjectView(id = R.id.edt_input_checkcode)
	private EditText mEdtMessageCode;
	@InjectView(id = R.id.edt_set_pwd)
	private EditText mEdtPassword;

	@InjectView(id = R.id.imageView_line)
	private ImageView mIvLine;

	@InjectView(id = R.id.btn_get_checkcode, click = true)
	private TextView mTxtGetCheckCode;

	@InjectView(id = R.id.txt_hint)
	private TextView mTxtHint;

	@InjectView(id = R.id.txt_submit, click = true)
	private TextView mTxtSubmit;

	@InjectView(id = R.id.layout_tip, click = true)
	private LinearLayout mLayoutTip;
	@InjectView(id = R.id.txt_register_tips)
	private TextView mTxtRegisterTip;

	@Override
	protected View onCreateContentView() {
		return inflateContentView(R.layout.activity_submit_auth_info);
	}

	/**
	 * Supplies the "title" extra that the injected title field reads, so this key must match the
	 * annotation's key.
	 */
	public static void startActivity(Context ctx, String title) {
		Intent intent = new Intent(ctx, SubmitAuthInfoActivity.class);
		intent.putExtra("title", title);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(title);
		registerBack();
		// Reset and bind hide the agreement link and make its layout unclickable, so onClick never
		// opens the agreement page in those modes; registration underlines the link and shows a
		// right-hand login title instead.
		if (title.equals("重置密码") || title.equals("绑定手机")) {
			mTxtRegisterTip.setVisibility(View.GONE);
			mLayoutTip.setClickable(false);

		} else {
			mTxtRegisterTip.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			setRightTitle("登录");
		}
		if (title.equals("重置密码")) {
			mTxtHint.setText(R.string.register_tips03);
			mTxtSubmit.setText("确定");
		} else if (title.equals("绑定手机")) {
			mTxtHint.setText(R.string.register_tips04);
			// Binding needs no password, so the field and its divider are hidden; textLenghtChange
			// and submit skip the password checks for the same title.
			mEdtPassword.setVisibility(View.GONE);
			mIvLine.setVisibility(View.GONE);
			mTxtSubmit.setText("绑定");

		}

		inputEdidtextFounceChange();
		// Subscribes to the key that onNotification handles.
		NotificationCenter.defaultCenter.addListener("messagecode", this);

	}

	@Override
	protected void goBack() {
		// In bind mode, leaving goes through a confirmation dialog instead of closing at once;
		// onBackPressed does the same for the back key.
		if (title.equals("绑定手机")) {
			showBackDialog();
		} else {
			super.goBack();
		}
	}

	@Override
	protected void goNext() {
		finish();
	}

	/**
	 * 输入框内容变化时更新按钮状态：手机号正确且未在倒计时中时，获取验证码按钮可点；
	 * 必填项都已填入时，提交按钮可点
	 */
	private void inputEdidtextFounceChange() {
		mEdtInputPhone.addTextChangedListener(new SimpleTextWacher() {
			@Override
			public void afterTextChanged(Editable s) {
				String phone = mEdtInputPhone.getText().toString();
				if (RegularHelper.isMobileNO(phone)) {
					// Before any code request the timer is null, so a valid number enables the
					// button. Once a countdown exists, the button stays disabled until onFinish
					// sets isTimerFinish, so editing the number cannot skip the 60-second wait.
					if (timer == null) {
						mTxtGetCheckCode.setEnabled(true);
					} else {
						mTxtGetCheckCode.setEnabled(isTimerFinish);
					}
				} else {
					mTxtGetCheckCode.setEnabled(false);
				}

				super.afterTextChanged(s);
			}
		});
		// The password field is hidden in bind mode, so its watcher is only needed in the other
		// modes.
		if (!title.equals("绑定手机")) {
			mEdtPassword.addTextChangedListener(new SimpleTextWacher() {
				@Override
				public void afterTextChanged(Editable s) {
					textLenghtChange();
					super.afterTextChanged(s);
				}
			});
		}
		// A second watcher on the phone field updates the submit button, separate from the one
		// above that updates the get-code button.
		mEdtInputPhone.addTextChangedListener(new SimpleTextWacher() {
			@Override
			public void afterTextChanged(Editable s) {
				textLenghtChange();
				super.afterTextChanged(s);
			}
		});
		mEdtMessageCode.addTextChangedListener(new SimpleTextWacher() {
			@Override
			public void afterTextChanged(Editable s) {
				textLenghtChange();
				super.afterTextChanged(s);
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (title.equals("绑定手机")) {
			showBackDialog();
		} else {
			super.onBackPressed();
		}
	}

	private void showBackDialog() {
		final CommonDialog update = new CommonDialog(this);
		update.setMessage("确定要放弃绑定吗?");
		// Not cancelable, so the dialog closes only through its two buttons; the right one
		// finishes the activity and abandons the binding.
		update.setCancelable(false);
		update.registerLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update.cancel();
			}
		}, "取消");
		update.registerRightButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, "确定");
		update.show();
	}

	/**
	 * 动态改变提交按钮的可点按效果
	 */
	private void textLenghtChange() {
		int phone_lenght = mEdtInputPhone.getText().length();
		int password_lenght = mEdtPassword.getText().length();
		int message_code_lenght = mEdtMessageCode.getText().length();

		// Only lengths are checked, not validity: phone "1", code "2" and password "3" enable
		// submit, and submit() then does the real checks. Bind mode ignores the hidden password
		// field.
		if (!title.equals("绑定手机")) {
			if (phone_lenght > 0 && password_lenght > 0
					&& message_code_lenght > 0) {
				mTxtSubmit.setEnabled(true);
			} else {
				mTxtSubmit.setEnabled(false);
			}
		} else {
			if (phone_lenght > 0 && message_code_lenght > 0) {
				mTxtSubmit.setEnabled(true);
			} else {
				mTxtSubmit.setEnabled(false);
			}
		}

	}

	private MyCountDownTimer timer;

	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish callbacks that would otherwise touch this
		// activity's views after it is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == mTxtSubmit) {
			submit();

		} else if (v == mTxtGetCheckCode) {
			getMessageCode();

		} else if (v == mLayoutTip) {
			// Reachable only in register mode, because onCreate makes the tip layout unclickable
			// for reset and bind.
			WebViewManager
					.getInstance()
					.createWebViewActivityComponent(this, UrlHelper.getURL_agreement())
					.startup();
		}
	}

	// 点击按钮发送验证码效果
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label and ends the wait; onNotification also calls this directly.
			mTxtGetCheckCode.setText("获取短信验证码");
			mTxtGetCheckCode.setEnabled(true);
			isTimerFinish = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remaining time, so 45300 ms shows 45.
			mTxtGetCheckCode.setText(String.format("重新发送(%s)秒", ""
					+ millisUntilFinished / 1000));
		}

	}

	/**
	 * False until a countdown ends; it is read only once timer is non-null.
	 */
	private boolean isTimerFinish;

	/**
	 * 获取验证码
	 */
	private void getMessageCode() {

		final String tel = mEdtInputPhone.getText().toString();
		// Both invalid cases show the same prompt, refocus the phone field and send no request.
		if (Strings.isEmpty(tel)) {
			ToastManager.manager.show("请输入您的手机号");
			mEdtInputPhone.requestFocus();
		} else if (!RegularHelper.isMobileNO(tel)) {
			mEdtInputPhone.requestFocus();
			ToastManager.manager.show("请输入您的手机号");
		} else {
			showLoading("正在获取短信验证码...");
			ThreadUtils.runOnWorkThread(new Runnable() {
				@Override
				public void run() {

					// 根据标题判断验证码用途：注册、绑定为0，其余（重置密码）为1
					int type = (title.equals("注册") || title.equals("绑定手机")) ? 0
							: 1;
					final GetMsmApi msmApi = new GetMsmApi(tel, String.valueOf(type));
					// A blocking network call, hence the worker thread; its result is handled back
					// on the UI thread because that code touches views.
					msmApi.call(false);
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideLoading();
							if (ApiHelper.filterError(msmApi)) {
								// The button is disabled and the countdown started only on
								// success; on failure nothing here changes the button.
								mTxtGetCheckCode.setEnabled(false);
								// 验证短信发送
								timer = new MyCountDownTimer(60 * 1000, 1000);
								timer.start();
								isTimerFinish = false;
								ToastManager.manager.show("验证码发送成功!");

							}
						}
					});

				}
			});

		}
	}

	private void submit() {
		final String tel = mEdtInputPhone.getText().toString();
		final String password = mEdtPassword.getText().toString();
		final String sms_code = mEdtMessageCode.getText().toString();

		// 判断手机号码是否正确，密码是否为空。
		if (Strings.isEmpty(tel)) {
			ToastManager.manager.show("请输入您的手机号");
			mEdtInputPhone.requestFocus();
		} else if (!RegularHelper.isMobileNO(tel)) {
			mEdtInputPhone.requestFocus();
			ToastManager.manager.show(R.string.login_account_hint1);
		} else if (Strings.isEmpty(sms_code)) {
			ToastManager.manager.show("请填写短信验证码");
			mEdtMessageCode.requestFocus();
		} else {
			if (!title.equals("绑定手机")) {
				if (Strings.isEmpty(password)) {
					ToastManager.manager.show("请输入密码");
					mEdtPassword.requestFocus();
					return;
				} else if (password.length() < 6) {
					ToastManager.manager.show("密码长度最少6位!");
					mEdtPassword.requestFocus();
					return;
				}
			}

			// Dispatches on the title; a title other than these three passes validation but sends
			// nothing.
			if (title.equals("注册")) {
				showLoading("提交注册信息...");

				ThreadUtils.runOnWorkThread(new Runnable() {
					@Override
					public void run() {
						final RegisterApi registerApi = new RegisterApi(tel,
								password, sms_code);
						registerApi.call(false);
						ThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoading();
								if (ApiHelper.filterError(registerApi)) {
									// Stores the mobile number taken from the API result, not the
									// typed tel, before handing the result to AppContext.
									AppContext.getInstance().appPref()
											.setUserAccount(registerApi.mobile);
									AppContext.getInstance().onRegister(
											registerApi);
									finish();
								}
							}
						});

					}
				});

			} else if (title.equals("重置密码")) {
				showLoading("提交信息...");

				ThreadUtils.runOnWorkThread(new Runnable() {
					@Override
					public void run() {
						final PasswordResetApi passwordResetApi = new PasswordResetApi(
								tel, password, sms_code);
						passwordResetApi.call(false);
						ThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoading();
								if (ApiHelper.filterError(passwordResetApi)) {

									// Saves the account and the new password from the API result,
									// then posts password_reset_success for any registered
									// listeners before this screen closes.
									AppContext.getInstance().appPref()
											.setUserAccount(tel);
									AppContext.getInstance().appPref()
											.setUserPassword(passwordResetApi.newpwd);
									ToastManager.manager.show("重置密码成功!");
									NotificationCenter.defaultCenter.postNotification("password_reset_success");
									finish();
								}
							}
						});

					}
				});

			} else if (title.equals("绑定手机")) {
				showLoading("提交信息...");
				ThreadUtils.runOnWorkThread(new Runnable() {
					@Override
					public void run() {
						// Binding sends the profile held in the temporary preferences along with
						// the typed number and code.
						User user = AppContext.getInstance().tempPref()
								.getUserInfo();
						final BindMobileApi bindMobileApi = new BindMobileApi(tel,
								sms_code, user.nickname, user.language,
								user.city, user.province, user.country,
								user.headimgurl, user.subscribe_time, user.unionid,
								user.sex, user.subscribe);
						bindMobileApi.call(false);
						ThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoading();
								if (ApiHelper.filterError(bindMobileApi)) {
									AppContext.getInstance().onBindMobile(
											bindMobileApi);
									finish();
								}
							}
						});

					}
				});

			}
		}
	}

	private void toMain() {
		AppManager.getAppManager().finishActivity(LoginActivity.class);
		finish();
		UIHelper.startActivity(mContext, MainActivity.class);

	}

	@Override
	public boolean onNotification(NotificationListener.Notification notification) {
		if (notification.key.equals("messagecode")) {
			// The cast assumes the notification object is a String; any other type throws
			// ClassCastException.
			String messageCode = (String) notification.object;
			mEdtMessageCode.setText(messageCode);
			// Arrives when a verification code is pushed in; the code is filled in and the
			// countdown, if a code request started one, is ended early so the get-code button is
			// enabled again.
			if (timer != null) {
				timer.onFinish();
				timer.cancel();
			}
		}
		// Every notification, whatever its key, is passed on to BaseActivity.
		return super.onNotification(notification);
	}
}
