/*
 * Runs a phone-number login screen with SMS codes, plus buttons for three social logins that each
 * hand off to AuthHelper. onCreate first prefills a saved account, then wires SMSHelper to the
 * code button and attaches text watchers that gate the code and submit buttons. Submit runs
 * checkInput and then AuthHelper.doLogin. onResume closes the screen whenever AppContext reports a
 * logged-in user, so the activity does not stay open once a session exists.
 */
package com.elvezo.dailystyle.buyer.ui_auth.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.AuthHelper;
import com.elvezo.dailystyle.buyer.common.helper.RegularHelper;
import com.elvezo.dailystyle.buyer.common.helper.SMSHelper;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.widget.SimpleTextWatcher;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.Strings;

public class LoginActivity extends BaseActivity
		implements View.OnClickListener, NotificationListener
{
	@InjectView(id = R.id.edt_account)
	private EditText mEdtAccount;

	@InjectView(id = R.id.edt_code)
	private EditText mEdtCode;

	@InjectView(id = R.id.btn_submit, click = true)
	private TextView mBtnSubmit;

	@InjectView(id = R.id.btn_weibo_login, click = true)
	private View mBtWeiboLogin;

	@InjectView(id = R.id.btn_wechat_login, click = true)
	private View mBtWechatLogin;

	@InjectView(id = R.id.btn_qq_login, click = true)
	private View mBtQQLogin;

	@InjectView(id = R.id.btn_get_checkcode, click = true)
	private TextView mBtnCode;

	@InjectView(id = R.id.btn_back, click = true)
	private View mBtnBack;

	/**
	 * setFlags replaces any flags the Intent had, so the caller's value becomes the full flag set.
	 */
	public static void startActivity(Context context, int flag)
	{
		Intent intent = new Intent(context, LoginActivity.class);
		intent.setFlags(flag);
		context.startActivity(intent);
	}

	public static void startActivity(Context context)
	{
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected View onCreateContentView()
	{

		return inflateContentView(R.layout.activity_login);
	}

	protected void onResume()
	{
		// This is checked on every resume, including the first one after onCreate, so opening this
		// screen while already logged in finishes it right away.
		if (AppContext.getInstance().isLogin())
		{
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initUserData runs before the watchers are attached, so its setText does not trigger
		// them; that is why it sets the code button's enabled state itself.
		initUserData();
		SMSHelper.initCodeButn(mBtnCode);
		inputEdidtextFounceChange();
	}

	private void inputEdidtextFounceChange()
	{
		mEdtAccount.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.length() == 11)
				{
					mBtnCode.setEnabled(true);
				}
				else
				{
					mBtnCode.setEnabled(false);
				}
				// The value stored under tag_second on the code button is cleared on every account
				// edit, whatever the new length.
				mBtnCode.setTag(R.id.tag_second, null);
			}
		});
		mEdtCode.addTextChangedListener(new SimpleTextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.length() > 0 && mEdtAccount.getText().length() == 11)
				{
					mBtnSubmit.setEnabled(true);
				}
				else
				{
					mBtnSubmit.setEnabled(false);
				}
				super.afterTextChanged(s);
			}
		});
	}

	private void initUserData()
	{
		String account = AppContext.getInstance().appPref().userAccount();
		if (Strings.isNotEmpty(account))
		{
			mEdtAccount.setText(account);
			// A saved account enables the code button without checking its length, unlike the
			// watcher's 11-character rule.
			mBtnCode.setEnabled(true);
			// Moves the cursor to the end of the prefilled text, for example to position 11 for an
			// 11-digit number.
			Selection.setSelection(mEdtAccount.getText(), account.length());
		}
		else
		{
			mBtnCode.setEnabled(false);
		}
		// Submit starts disabled until the code watcher sees a non-empty code together with an
		// 11-character account.
		mBtnSubmit.setEnabled(false);
	}

	@Override
	protected void onDestroy()
	{
		// SMSHelper is released before the base teardown. The image cache clearing that follows
		// prints and swallows any exception.
		SMSHelper.destroy(mBtnCode);
		super.onDestroy();
		try {
			ImageLoader.getInstance().clearMemoryCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Clicks are dispatched by comparing the view with each injected field; a view that
		// matches none of them does nothing.
		if (v == mBtnSubmit)
		{
			if (checkInput())
			{
				doLogin();
			}
		}
		else if (v == mBtWechatLogin)
		{
			AuthHelper.toWXLogin(this);
		}
		else if (v == mBtWeiboLogin)
		{
			AuthHelper.toSinaLogin(this);
		}
		else if (v == mBtQQLogin)
		{
			AuthHelper.toQQLogin(this);
		}
		else if (mBtnCode == v)
		{
			SMSHelper.sendSMS(this, mEdtAccount, mBtnCode);
		}
		else if (mBtnBack == v)
		{
			this.finish();
		}
	}

	private void doLogin()
	{
		String account = mEdtAccount.getText().toString();
		String code = mEdtCode.getText().toString();
		AuthHelper.doLogin(this, account, code);
	}

	private boolean checkInput()
	{
		boolean valid = false;
		String account = mEdtAccount.getText().toString();
		String code = mEdtCode.getText().toString();

		// These are the same ordered checks as on the bind screen: the first failure shows a toast
		// and focuses its field. The method returns true only when the number passes
		// RegularHelper.isMobileNO and a code is present.
		if (Strings.isEmpty(account))
		{
			ToastManager.manager.show("请输入手机号");
			mEdtAccount.requestFocus();
		}
		else if (!RegularHelper.isMobileNO(account))
		{
			mEdtAccount.requestFocus();
			ToastManager.manager.show(R.string.login_account_hint1);
		}

		else if (Strings.isEmpty(code))
		{
			ToastManager.manager.show("请输入验证码");
			mEdtCode.requestFocus();
		}
		else
		{
			valid = true;
		}
		return valid;
	}
}
