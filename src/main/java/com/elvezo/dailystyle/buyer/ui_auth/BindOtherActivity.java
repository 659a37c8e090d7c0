/*
 * Shows a screen with three buttons for linking a social account, and onClick routes each click by
 * view identity to the matching AuthHelper bind call. The allowNext extra, set through
 * startActivity, decides the navigation bar. When it is true, the back arrow is hidden and a
 * right-side title finishes the screen; otherwise the standard back handling is registered.
 */
package com.elvezo.dailystyle.buyer.ui_auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.common.helper.AuthHelper;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.notification.NotificationListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

public class BindOtherActivity
		extends BaseActivity
		implements View.OnClickListener, NotificationListener
{

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The image memory cache is cleared after the base teardown, and any exception is printed
		// and swallowed so it does not propagate out of onDestroy.
		try
		{
			ImageLoader.getInstance().clearMemoryCache();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@InjectBundleExtra(key = "allowNext")
	private Boolean allowNext = Boolean.FALSE;

	@InjectView(id = R.id.btn_weibo_login, click = true)
	private View mBtWeiboLogin;

	@InjectView(id = R.id.btn_wechat_login, click = true)
	private View mBtWechatLogin;

	@InjectView(id = R.id.btn_qq_login, click = true)
	private View mBtQQLogin;

	public static void startActivity(Context context, Boolean allowNext)
	{
		Intent intent = new Intent(context, BindOtherActivity.class);
		intent.putExtra("allowNext", allowNext);
		context.startActivity(intent);
	}

	@Override
	protected View onCreateContentView()
	{
		return inflateContentView(R.layout.activity_bind_other);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setTitle("绑定社交帐号");
		if (allowNext)
		{
			// Skipping only closes this screen; no bind call is made.
			_navBar.registerRightTitle("跳过 >", new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					BindOtherActivity.this.finish();
				}
			});
			_navBar.mIvBack.setVisibility(View.GONE);
		}
		else
		{
			this.registerBack();
		}

	}

	@Override
	public void onClick(View v)
	{
		if (v == mBtWechatLogin)
		{
			AuthHelper.toWXBind(this);
		}
		else if (v == mBtWeiboLogin)
		{
			AuthHelper.toSinaBind(this);
		}
		else if (v == mBtQQLogin)
		{
			AuthHelper.toQQBind(this);
		}
	}

}
