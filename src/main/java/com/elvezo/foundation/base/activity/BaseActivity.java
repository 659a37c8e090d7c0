/*
 * Wraps each screen's content in a vertical layout with an optional navigation bar above a
 * container, built in onCreate before injection and the onPostInject hook. Subclasses supply
 * content through onCreateContentView, often with inflateContentView, and set up the bar with
 * setTitle, setRightTitle, setRightImage and registerBack; clicks on these call the goNext and
 * goBack hooks. Each instance registers with AppManager and for the updateApp and InvalidToken
 * notifications in onCreate, and undoes both in onDestroy. Open and exit statistics are recorded
 * under the subclass's name in onResume and onPause, and loading dialogs go through a
 * LoadingHandler made in onCreate.
 */
package com.elvezo.foundation.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.app.AppManager;
import com.elvezo.dailystyle.buyer.common.helper.UIHelper;
import com.elvezo.dailystyle.buyer.model.VersionInfo;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.foundation.LoadingHandler;
import com.elvezo.foundation.base.NavigationBar;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.util.UpdateUtils;
import com.umeng.analytics.MobclickAgent;

import org.droidparts.Injector;
import org.droidparts.contract.Injectable;
import org.droidparts.util.Strings;

public abstract class BaseActivity extends FragmentActivity implements Injectable, NotificationListener {

	/**
	 * When false, onResume and onPause skip the open and exit statistics and their log lines;
	 * Umeng page tracking still runs.
	 */
	public boolean isStatictis = true;

	protected LinearLayout _rootView;
	protected RelativeLayout _containerLayout;
	protected NavigationBar _navBar;
	protected Context mContext;
	/**
	 * Simple name of the runtime subclass, so each screen reports statistics and its Umeng page
	 * under its own name.
	 */
	protected String TAG=getClass().getSimpleName();
	protected View _contentView;

	private LoadingHandler _loadingHandler;
	/**
	 * Ids given to the container and navigation bar in createView; a subclass can reassign them in
	 * its constructor or field initializers, which run before onCreate.
	 */
	protected int _contaninerViewId = 100;
	protected int _navBarViewId = 101;
	/**
	 * The container is created before onCreateContentView runs, so inflateContentView can use it
	 * as the layout parent there. A null from onCreateNavbar leaves _navBar null, and every bar
	 * method in this class then does nothing; a null content view leaves the container empty.
	 */
	protected View createView() {
		_rootView = new LinearLayout(this);
		
			_rootView.setOrientation(LinearLayout.VERTICAL);
			_rootView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			
			_navBar = onCreateNavbar();
			if (_navBar != null) {
				_navBar.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				_navBar.setId(_navBarViewId);
				_rootView.addView(_navBar);
			}
			// As the last child with MATCH_PARENT height, the container takes the height left
			// below the bar.
			_containerLayout = new RelativeLayout(this);
			_containerLayout
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
			_containerLayout.setId(_contaninerViewId);
			_rootView.addView(_containerLayout);

		_contentView = onCreateContentView();
		if (_contentView != null) {
			_containerLayout.addView(_contentView);
		}
		return _rootView;
	}

	@Override
	public void onPreInject() {

	}

	protected void onPostInject() {

	}

	protected View onCreateContentView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The tree is built and set as content first, so it exists when Injector.inject runs.
		View view = createView();

		setContentView(view);
		Injector.inject(this);
		mContext=this;
		// The bar starts hidden. A non-empty setTitle, a non-null setRightTitle, setRightImage or
		// registerBack make it visible again, also from onPostInject.
		showNavigationBar(false);
		onPostInject();
		// The handler is made only after onPostInject returns, so the showLoading, updateLoading
		// and hideLoading methods can't be used from onPostInject or earlier.
		_loadingHandler = new LoadingHandler(this);
		AppManager.getAppManager().addActivity(this);
		AppManager.getAppManager().addMemory(this);
		MobclickAgent.onPageStart(TAG);
		NotificationCenter.defaultCenter.addListener("updateApp", this);
		NotificationCenter.defaultCenter.addListener("InvalidToken", this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
		if(isStatictis){
			AppContext.getInstance().addStatistic("打开",TAG);
			// The count in the log is 0 when statictis2 or its event list is null.
			Log.e("批量打点统计","增加页面打开打点，当前url:" + TAG+"/n+当前打点数量："+(AppContext.getInstance().statictis2==null||AppContext.getInstance().statictis2.events==null?0:AppContext.getInstance().statictis2.events.size()));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
		if(isStatictis){
			AppContext.getInstance().addStatistic("退出",TAG);
			Log.e("批量打点统计","增加页面退出打点，当前url:" + TAG+"/n+当前打点数量："+(AppContext.getInstance().statictis2==null||AppContext.getInstance().statictis2.events==null?0:AppContext.getInstance().statictis2.events.size()));
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		AppManager.getAppManager().finalize(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the AppManager and NotificationCenter registrations made in onCreate.
		AppManager.getAppManager().finishActivity(this);
		NotificationCenter.defaultCenter.removeListener(this);
	}

	protected void setSoftInputMode() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	};

	protected void hideSoftInputView() {
		// Does nothing when the window's soft input state is set to hidden or no view has focus;
		// the focused view supplies the window token the keyboard is hidden for.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				InputMethodManager manager = ((InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
	}

	public void showLoading(boolean isBack) {
		_loadingHandler.showLoading(isBack);
	}

	public void showLoading() {
		_loadingHandler.showLoading();
	}

	public void showLoading(String message) {
		_loadingHandler.showLoading(message);
	}

	public void showLoading(String message, boolean isBack) {
		_loadingHandler.showLoading(message, isBack);
	}

	public void showLoading(boolean isCancle, String message) {
		_loadingHandler.showLoading(isCancle, message);
	}

	public void updateLoading(String message) {
		_loadingHandler.updateLoading(message);
	}

	public void hideLoading() {
		_loadingHandler.hideLoading();
	}

	protected ViewGroup getContainer() {
		return _containerLayout;
	}

	protected void showNavigationBar(boolean show) {
		if (_navBar != null) {
			if (show) {
				_navBar.setVisibility(View.VISIBLE);
			} else {
				_navBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Subclasses return null to get a screen without a bar.
	 */
	protected NavigationBar onCreateNavbar() {
		return new NavigationBar(this);
	}

	protected void goBack() {
		// Default back action, reached from onBackPressed when no fragment is popped and from the
		// registerBack button.
		finish();
	}

	/**
	 * Empty hook run by clicks on the right title or right image.
	 */
	protected void goNext() {
		
	}

	@Override
	public void onBackPressed() {
		// A fragment on the back stack is popped; otherwise goBack decides.
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			goBack();
		}
	}

	/**
	 * An empty or null title still goes to the bar but leaves its visibility as it is; for example
	 * setTitle("") after showNavigationBar(false) keeps the bar hidden.
	 */
	protected void setTitle(String title) {
		if (_navBar != null) {
			if (Strings.isNotEmpty(title)) {

				showNavigationBar(true);
			}
			_navBar.setTitle(title);
		}
	}

	@Override
	public void setTitle(int title) {
		// An id that can't be resolved becomes null, so the bar is not shown.
		setTitle(getResourceString(title));
	}

	protected void setRightTitle(String title) {
		if (_navBar != null) {
			// A null title clears the right action without hiding the bar.
			if (title == null) {
				_navBar.registerRightTitle(title, null);
			} else {
				showNavigationBar(true);
				_navBar.registerRightTitle(title, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						goNext();
					}
				});
			}
		}
	}

	protected void setRightTitle(int resId) {
		setRightTitle(getResourceString(resId));
	}

	protected void setRightImage(int resId) {
		if (_navBar != null) {
			showNavigationBar(true);
			// There is no null case here: the bar is always shown and the image click always calls
			// goNext.
			_navBar.getmIvImage().setImageResource(resId);
			_navBar.registerContantView(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goNext();
				}
			});
		}
	};

	protected void registerBack() {
		if (_navBar != null) {
			showNavigationBar(true);
			_navBar.registerBack(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goBack();
				}
			});
		}
	}

	protected String getResourceString(int resId) {

		// Any exception, such as a missing resource id, yields null instead of propagating.
		String result = null;
		try {
			result = getResources().getString(resId);
		} catch (Exception e) {
		}
		return result;
	}

	protected View inflateContentView(int resId) {
		// attachToRoot is false: the container only supplies layout params, and createView adds
		// the view once onCreateContentView returns it.
		return getLayoutInflater().inflate(resId, _containerLayout, false);
	}

	@Override
	public boolean onNotification(Notification notification) {
		boolean isConsume = true;
		// Returns true only for the two keys registered in onCreate; updateApp expects a
		// VersionInfo in object, and an arg1 of 1 is passed to the dialog as true.
		if (notification.key.equals("updateApp")) {
			VersionInfo updateInfo = (VersionInfo)notification.object;
			if (notification.arg1 == 1) {
				UpdateUtils.showAutoUpdateDialogActivity(mContext, updateInfo,
						true);
			} else {
				UpdateUtils.showAutoUpdateDialogActivity(mContext, updateInfo,
						false);
			}
		} else if (notification.key.equals("InvalidToken")) {
			UIHelper.startActivity(mContext, LoginActivity.class);
		} else {
			isConsume = false;
		}
		return isConsume;
	};

	public void onEvent(String content) {
		MobclickAgent.onEvent(AppContext.getInstance(), "Event_Click", "点击"+ content);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Pops the whole fragment back stack instead of saving state
		if (outState != null) {
			getSupportFragmentManager().popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
}
