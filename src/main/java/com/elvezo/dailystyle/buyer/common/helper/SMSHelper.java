/*
 * Runs the "get verification code" button on a phone-number form. sendSMS checks the number and
 * asks GetMsmApi for a code. On success it stores the send time in app preferences and calls
 * initCodeButn, which computes a 30-second countdown from that stored time. Two view tags carry
 * the shared state: tag_first holds the running Timer, and tag_second marks that a code was
 * already sent from this view. Once tag_second is set, later taps ask the user to confirm the
 * number and then offer an SMS or a voice code. Timer ticks run on background threads, so label
 * and style changes are posted to the UI thread.
 */
package com.elvezo.dailystyle.buyer.common.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.sms.GetMsmApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.callback.ICallback1;
import com.elvezo.foundation.jni.SignUtils;
import com.elvezo.foundation.util.RandomUtils;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.foundation.widget.CustomAlertDialog;
import com.elvezo.view.ConfirmDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.droidparts.util.AppUtils;

/**
 * 短信
 *
 */
public class SMSHelper {

	/**
	 * Does nothing when a timer already exists and at most 30 s have passed, so repeated calls
	 * never stack tickers on one view. The over-30 path only resets the text. Colour and enabled
	 * state are changed only by the ticker.
	 */
	public static void initCodeButn(final TextView view) {
		Timer timer = (Timer) view.getTag(R.id.tag_first);
		int elapsedSeconds = (int) ((System.currentTimeMillis() - AppContext.getInstance().appPref().getSmsLast()) / 1000);
		// More than 30 seconds have passed since the last send, so stop any countdown and show the
		// idle label at once. If the last send was 10 s ago, elapsedSeconds is 10 and the countdown starts at
		// 20.
		if (elapsedSeconds > 30) {
			if (timer != null) {
				timer.cancel();
				view.setTag(R.id.tag_first, null);
			}
			String str = "获取验证码";
			view.setText(str);
			return;
		}
		if (timer == null) {
			timer = new Timer();
			view.setTag(R.id.tag_first, timer);
			// The ticker runs immediately and then every 500 ms, so the seconds label changes
			// about twice per tick interval of one second.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					Timer timerTwo = (Timer) view.getTag(R.id.tag_first);
					String str = "";
					// Each tick recomputes the time from the stored send time rather than counting
					// ticks, so late ticks can't drift. For example, 12 s elapsed gives
					// "重新获取(18)".
					int elapsedSeconds = (int) ((System.currentTimeMillis() - AppContext.getInstance().appPref().getSmsLast()) / 1000);
					// The check here is >= while the outer check is >. At exactly 30 s the outer
					// check still creates a timer, and its first tick cancels it at once and shows
					// the idle label.
					if (elapsedSeconds >= 30) {
						timerTwo.cancel();
						view.setTag(R.id.tag_first, null);
						str = "获取验证码";
					} else {
						str = "重新获取(" + (30 - elapsedSeconds) + ")";
					}
					final String finalStr = str;
					ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the idle label begins with "获取", so this prefix test picks the
                            // disabled countdown style or the enabled idle style.
                            if (!finalStr.startsWith("获取")) {
                                view.setTextColor(view.getResources().getColor(R.color.order_text_color));
                                view.setBackgroundResource(R.drawable.sl_login_getverification);
                                view.setEnabled(false);
                            } else {
                                view.setTextColor(view.getResources().getColor(R.color.black));
                                view.setBackgroundResource(R.drawable.sl_login_getverification);
                                view.setEnabled(true);
                            }
                            view.setText(finalStr);
                        }
                    });
				}
			}, 0, 500);
		}
	}

	/**
	 * Taps are ignored while a countdown timer sits in tag_first. The number must pass
	 * RegularHelper.isMobileNO before any request is made.
	 */
	public static void sendSMS(final Activity activity, final EditText input, final TextView view) {
		Timer timer = (Timer) view.getTag(R.id.tag_first);
		if (timer == null) {
			String account = input.getText().toString();
			if (StringUtils.isEmpty(account) || !RegularHelper.isMobileNO(account)) {
				ToastManager.manager.show("请输入手机号");
				input.requestFocus();
				return;
			}
			// The value 2 is written here after the first successful send, but only whether the
			// tag is null matters. Null sends directly; any value shows the number-confirmation
			// dialog instead.
			final Object count = view.getTag(R.id.tag_second);
			if (count == null) {
				ApiHelper.callApi(new GetMsmApi(account, ""), new ICallback1<GetMsmApi>() {
					@Override
					public void callback(GetMsmApi getMsmApi) {
						if (ApiHelper.filterError(getMsmApi)) {
							// The send time must be stored before initCodeButn runs. Otherwise the
							// countdown would be measured from the previous send and could show
							// the idle label straight away.
							AppContext.getInstance().appPref().setSmsLast();
							initCodeButn(view);
							view.setTag(R.id.tag_second, 2);
							ToastManager.manager.show("验证码发送成功！如未收到，请重新获取！");
						}
					}
				});
			}
			else
			{
				ConfirmMobileDialog confirmMobileDialog = new ConfirmMobileDialog(activity, input, view);
				confirmMobileDialog.show();
			}
		}
	}
	/**
	 * 强制停止倒计时
	 *
	 * @param view
	 */
	public static void destroy(TextView view) {
		// Returns early when no countdown is running. Clearing the tag lets a later sendSMS or
		// initCodeButn start a new timer.
		if (view.getTag(R.id.tag_first) == null)
			return;
		Timer timer = (Timer) view.getTag(R.id.tag_first);
		timer.cancel();
		view.setTag(R.id.tag_first, null);
	}
	/**
	 * 延时打开或关闭软键盘
	 *
	 * @param txtSearchKey
	 */
	public static void  KeyBoard(final EditText txtSearchKey, final boolean isOpen)
	{
		// Each call creates its own Timer and acts after 300 ms on that timer's thread. isOpen
		// picks between showing and hiding the keyboard for the field.
		Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				InputMethodManager inputManager = (InputMethodManager) txtSearchKey.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isOpen) {
					inputManager.showSoftInput(txtSearchKey,InputMethodManager.SHOW_FORCED);
				}
				else {
					inputManager.hideSoftInputFromWindow(txtSearchKey.getWindowToken(), 0);
				}
				timer.cancel(); // one run: the timer's thread ends
			}
		}, 300);
	}
	/**
	 * 生成短信请求签名
	 *
	 * @param mobile       MOBILE
	 * @return
	 */
	public static String getToken(String mobile, String smstype) {
		// Builds a key=value string with keys in a fixed order: client type, device id, mobile, a
		// random salt whose length comes from getRandom(8, 12), and sms type. It then signs the
		// string with SignUtils.sign2.
		String token = "";
		String mUnique = "";
		String salt = RandomUtils.getRandomNumbersAndLetters(RandomUtils
				.getRandom(8, 12));
		String str = "CLIENT_TYPE=1&DEVICEID=" + AppUtils.getDeviceId(AppContext.getInstance()) + "&MOBILE=" + mobile
				+ "&SALT=" + salt + "&SMSTYPE=" + smstype;
		// One of two codes is picked at random for each call. Any random value other than 0 or 1
		// leaves the token as "".
		switch (RandomUtils.getRandom(0, 1)) {
			case 0:
				mUnique = "0A01";
				token = SignUtils.sign2(str, mUnique, salt);
				break;
			case 1:
				mUnique = "0A02";
				token = SignUtils.sign2(str, mUnique, salt);
				break;
		}



		return token ;

	}

	/**
	 * Shows itself from the constructor. "不是" dismisses the dialog and reopens the keyboard on the
	 * input after 300 ms. "是" opens a second dialog that asks for an SMS code or a voice code.
	 */
	static class ConfirmMobileDialog extends CustomAlertDialog {
		public ConfirmMobileDialog(final Activity context,final EditText input,final TextView view) {
			super(context);
			setMessage("亲,"+input.getText()+"是您的手机号码吗?");
			registerRightButton("不是", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					KeyBoard(input,true);
				}
			});
			registerLeftButton("是", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();

					ConfirmDialog dialog = new ConfirmDialog(context, "", "收不到验证码？\n您可以选择语音电话来获取验证码~", "短信验证码", "语音验证码",
							new ConfirmDialog.onSubmitListener() {
								@Override
								public void onSubmit() {
									String account = input.getText().toString();
									// On submit the request passes "abc" as the second argument,
									// and success shows CallingDialog. tag_second is left as it is
									// because it was already set by the first send.
									ApiHelper.callApi(new GetMsmApi(account, "abc"), new ICallback1<GetMsmApi>() {
										@Override
										public void callback(GetMsmApi getMsmApi) {
											if (ApiHelper.filterError(getMsmApi)) {
												AppContext.getInstance().appPref().setSmsLast();
												initCodeButn(view);
												CallingDialog callingDialog = new CallingDialog(context);
												callingDialog.show();
											}
										}
									});
								}

								@Override
								public void onCancle() {
									String account = input.getText().toString();
									// On cancel the path repeats the plain SMS request with "" and
									// shows the same success toast as the first send.
									ApiHelper.callApi(new GetMsmApi(account, ""), new ICallback1<GetMsmApi>() {
										@Override
										public void callback(GetMsmApi getMsmApi) {
											if (ApiHelper.filterError(getMsmApi)) {
												AppContext.getInstance().appPref().setSmsLast();
												initCodeButn(view);
												ToastManager.manager.show("验证码发送成功！如未收到，请重新获取！");
											}
										}
									});
								}
							});
					dialog.show();
				}
			});

			show();
		}
	}

	/**
	 * Offers the same two choices as the nested ConfirmDialog. Each button dismisses the dialog
	 * right after starting its request, before the callback arrives.
	 */
	static class CodeTypeDialog extends CustomAlertDialog {
		public CodeTypeDialog(final Context context,final EditText input,final TextView view) {
			super(context);
			setMessage("收不到验证码？\n您可以选择语音电话来获取验证码~");
			registerRightButton("短信验证码", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String account = input.getText().toString();
					ApiHelper.callApi(new GetMsmApi(account, ""), new ICallback1<GetMsmApi>() {
						@Override
						public void callback(GetMsmApi getMsmApi) {
							if (ApiHelper.filterError(getMsmApi)) {
								AppContext.getInstance().appPref().setSmsLast();
								initCodeButn(view);
								ToastManager.manager.show("验证码发送成功！如未收到，请重新获取！");
							}
						}
					});
					dismiss();
				}
			});
			registerLeftButton("语音验证码", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String account = input.getText().toString();
					ApiHelper.callApi(new GetMsmApi(account, "abc"), new ICallback1<GetMsmApi>() {
						@Override
						public void callback(GetMsmApi getMsmApi) {
							if (ApiHelper.filterError(getMsmApi)) {
								AppContext.getInstance().appPref().setSmsLast();
								initCodeButn(view);
								CallingDialog callingDialog = new CallingDialog(context);
								callingDialog.show();
							}
						}
					});
					dismiss();
				}
			});

			show();
		}
	}

	/**
	 * Has no cancel button and a single "知道了" button. It shows itself and closes on its own after
	 * 5000 ms through a one-shot Timer.
	 */
	static class CallingDialog extends CustomAlertDialog {
		public CallingDialog(final Context context) {
			super(context);
			setMessage("电话正在接通中,请等待...");
			removeCancelBtn();
			registerLeftButton("知道了", R.color.text_color, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			show();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// The isShowing check stops a second dismiss when the user has already closed
					// the dialog. Cancelling the timer ends its thread after one run.
					if (CallingDialog.this != null && CallingDialog.this.isShowing())
						dismiss();
					timer.cancel();
				}
			}, 5000);


		}
	}
}
