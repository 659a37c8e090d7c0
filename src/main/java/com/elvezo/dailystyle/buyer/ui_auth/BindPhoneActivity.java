/*
 * Links a phone number to a social-platform login: the user types an 11-character number, requests
 * an SMS code through SMSHelper, enters the code and submits. The platform arrives as its name
 * string and is turned back into a Platform with ShareSDK.getPlatform at submit time. The value
 * map is passed along unchanged to AuthHelper.bindPhone. SMSHelper is set up on the code button in
 * onCreate, used on each code request, and released in onDestroy with the same button.
 */
package com.elvezo.dailystyle.buyer.ui_auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.common.helper.AuthHelper;
import com.elvezo.dailystyle.buyer.common.helper.RegularHelper;
import com.elvezo.dailystyle.buyer.common.helper.SMSHelper;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.widget.SimpleTextWatcher;

import java.util.HashMap;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.Strings;

public class BindPhoneActivity
		extends BaseActivity
		implements View.OnClickListener, NotificationListener
{

	@InjectBundleExtra(key = "Platform")
	private String platform;

	@InjectBundleExtra(key = "value")
	private HashMap<String, Object> value;

	@InjectView(id = R.id.edt_account)
	private EditText mEdtAccount;

	@InjectView(id = R.id.edt_code)
	private EditText mEdtCode;

	@InjectView(id = R.id.btn_submit, click = true)
	private TextView mBtnSubmit;

	@InjectView(id = R.id.btn_get_checkcode, click = true)
	private TextView mBtnCode;

	/**
	 * The Platform object itself is not put in the Intent; only its name is stored, under the key
	 * that is injected back into the platform field.
	 */
	public static void startActivity(Context context, Platform platform, HashMap value)
	{
		Intent intent = new Intent(context, BindPhoneActivity.class);
		intent.putExtra("Platform", platform.getName());
		intent.putExtra("value", value);
		context.startActivity(intent);
	}

	@Override
	protected View onCreateContentView()
	{
		return inflateContentView(R.layout.activity_bind_phone);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SMSHelper.initCodeButn(mBtnCode);
		inputEdidtextFounceChange();
		this.registerBack();
        this.setTitle("绑定手机");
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
				// The code button is enabled at exactly 11 characters: a 10-character entry keeps
				// it disabled, and typing an 11th enables it. The number format is checked later
				// by checkInput.
				if (s.length() == 11)
				{
					mBtnCode.setEnabled(true);
				}
				else
				{
					mBtnCode.setEnabled(false);
				}
			}
		});
		mEdtCode.addTextChangedListener(new SimpleTextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				// Submit needs a non-empty code and an 11-character account, evaluated each time
				// the code text changes.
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

	@Override
	protected void onDestroy()
	{
		// Released before the base teardown, on the same button that initCodeButn set up in
		// onCreate.
		SMSHelper.destroy(mBtnCode);
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		if (v == mBtnSubmit)
		{
			if (checkInput())
			{
				doLogin();
			}
		}
		else if (mBtnCode == v)
		{
			SMSHelper.sendSMS(this, mEdtAccount, mBtnCode);
		}
	}

	private void doLogin()
	{
		String account = mEdtAccount.getText().toString();
		String code = mEdtCode.getText().toString();
		// The stored platform name is resolved back to a ShareSDK Platform here, at submit time.
		AuthHelper.bindPhone(this, account, code, ShareSDK.getPlatform(this, platform), value);
	}

	private boolean checkInput()
	{
		boolean valid = false;
		String account = mEdtAccount.getText().toString();
		String code = mEdtCode.getText().toString();

		// Checks run in order and stop at the first failure, which shows a toast and focuses that
		// field; true is returned only when all three checks pass.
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
