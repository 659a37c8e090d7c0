/*
 * Edits the user's nickname. onCreate fills the text field with the stored nickname, or "hopin"
 * followed by aid when none is set, and enables submit only while the field has text. Submit
 * compares the entry with that same default. An unchanged value shows a toast and finishes.
 * Otherwise SetNickNameApi runs on a worker thread, and back on the UI thread a successful result
 * is written into the stored User before finishing. The right title image opens customer service
 * when logged in, or the login screen otherwise.
 */
package com.elvezo.dailystyle.buyer.ui_mine;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.users.SetNickNameApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.common.helper.UIHelper;
import com.elvezo.dailystyle.buyer.common.im.IMHelp;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.callback.SimpleTextWacher;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.util.ThreadUtils;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.Strings;

public class EditUserNameActivity extends BaseActivity implements View.OnClickListener {


	@InjectView(id = R.id.edt_user_name)
	private EditText mEdtUserName;

	@InjectView(id = R.id.txt_submit, click = true)
	private Button mTxtSubmit;


	@Override
	protected View onCreateContentView() {
		return inflateContentView(R.layout.activity_edit_user_name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("修改昵称");
		setRightImage(R.mipmap.btn_advisory);
		registerBack();
		User user = AppContext.getInstance().userPref().getUserInfo();
		if (user != null) {
			// When nickname is empty the field shows "hopin" plus aid, for example aid 42 gives
			// "hopin42".
			mEdtUserName.setText(Strings.isNotEmpty(user.nickname) ? user.nickname : "hopin" + user.aid);
		}

		mEdtUserName.addTextChangedListener(new SimpleTextWacher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// An empty field disables submit, so tapping it normally reaches submit with some
				// text; submit still checks for empty input.
				if (s.length() > 0) {
					mTxtSubmit.setEnabled(true);
				} else {
					mTxtSubmit.setEnabled(false);
				}
			}
		});

	}

	/** 右上角客服菜单 */
	@Override
	protected void goNext() {
		super.goNext();

		if (AppContext.getInstance().isLogin()) {

			IMHelp.getInstance().openServer(this);

		} else {
			UIHelper.startLoginActivity(this, LoginActivity.class,"修改昵称");
		}
	}

	private void submit() {
		User mUser = AppContext.getInstance().userPref().getUserInfo();
		String nikeName = mEdtUserName.getText().toString();
		// Comparison is with the displayed default, so leaving "hopin42" untouched counts as no
		// change even though no nickname is stored.
		if (!nikeName.equals(Strings.isNotEmpty(mUser.nickname) ? mUser.nickname : "hopin" + mUser.aid)) {
			if (StringUtils.isEmpty(nikeName)) {
				ToastManager.manager.show("请输入称谓");
				return;
			}
			setNikeName(nikeName);

		} else {
			ToastManager.manager.show("你没有任何修改");
			finish();
		}
	}


	private void setNikeName(final String nikeName) {
		showLoading("正在提交...");
		// The network call runs on a worker thread; the loading indicator shown above is hidden
		// back on the UI thread whether or not the call succeeded.
		ThreadUtils.runOnWorkThread(new Runnable() {
			@Override
			public void run() {
				final SetNickNameApi nickNameApi = new SetNickNameApi(nikeName);
				nickNameApi.call(false);
				ThreadUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoading();
						// Only when filterError returns true is the stored user updated and the
						// screen closed; the nickname saved is the one the API returned, not the
						// typed text. Otherwise the screen stays open for another try.
						if(ApiHelper.filterError(nickNameApi)){
							User mUser = AppContext.getInstance().userPref().getUserInfo();
							mUser.nickname = nickNameApi.nickname;
							AppContext.getInstance().userPref().saveUserInfo(mUser);
							finish();
						}

					}
				});
			}
		});

	}


	@Override
	public void onClick(View v) {
		if (v == mTxtSubmit) {
			submit();
		}
	}
}
