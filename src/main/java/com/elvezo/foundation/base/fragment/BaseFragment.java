/*
 * Builds the fragment's view in onCreateView as a vertical layout with an optional navigation bar
 * above a weighted container holding the subclass's content, then injects into that view. The
 * loading handler, notification listening and hiding of the bar are set up in onActivityCreated,
 * so bar setup done while the view was built is undone there. Open and exit statistics are
 * recorded on every resume and pause under the subclass's name, and the listener is removed in
 * onDestroy. Bar clicks route to the goBack and goNext hooks, which are empty here.
 */
package com.elvezo.foundation.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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
import org.droidparts.util.Strings;

public class BaseFragment extends Fragment implements NotificationListener {

	protected LinearLayout _rootView;
	protected FrameLayout _containerLayout;
	protected NavigationBar _navBar;
	protected View _contentView;

	/**
	 * Set in onCreateView before createView runs; getLayoutInflater returns it, so
	 * inflateContentView works only from onCreateView on.
	 */
	protected LayoutInflater _layoutInflater;
    protected String TAG=getClass().getSimpleName();
	protected int _contaninerViewId = 100;
	protected int _navBarViewId = 101;

	protected View onCreateContentView() {
		return null;
	}

	protected View createView() {
		// A null from onCreateNavbar leaves _navBar null, and the title setters and
		// showNavigationBar then skip it.
		_rootView = new LinearLayout(getActivity());
		_rootView
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		_rootView.setOrientation(LinearLayout.VERTICAL);

		
		_navBar = onCreateNavbar();
		if (_navBar != null) {
			_navBar.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			_navBar.setId(_navBarViewId);
			_rootView.addView(_navBar);
		}
		_containerLayout = new FrameLayout(getActivity());
		_containerLayout
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						0, 1));
		_containerLayout.setId(_contaninerViewId);
		_rootView.addView(_containerLayout);

		_contentView =   onCreateContentView();
		if(_contentView!=null){
			_containerLayout.addView(_contentView);
		}
		return _rootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_layoutInflater = inflater;
		View view = createView();
		// Injection looks in the built view, since it is not yet attached to the activity.
		Injector.inject(view,this);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The handler exists only from here, so the loading methods can't be called earlier, for
		// example from onCreateContentView.
		_loadingHandler = new LoadingHandler(this);
		// Hides the bar even if setTitle or setLeftTitle showed it while the view was built; bar
		// setup belongs after super.onActivityCreated.
		showNavigationBar(false);
		NotificationCenter.defaultCenter.addListener("updateApp", this);
		NotificationCenter.defaultCenter.addListener("InvalidToken", this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Recorded on every resume and pause; there is no isStatictis flag here as in
		// BaseActivity.
		AppContext.getInstance().addStatistic("打开",TAG);
		Log.e("批量打点统计",  "增加页面打开打点，当前url:" + TAG+"/n+当前打点数量："+(AppContext.getInstance().statictis2==null||AppContext.getInstance().statictis2.events==null?0:AppContext.getInstance().statictis2.events.size()));
	}

	@Override
	public void onPause() {
		super.onPause();
		AppContext.getInstance().addStatistic("退出",TAG);
		Log.e("批量打点统计", "增加页面退出打点，当前url:" + TAG+"/n+当前打点数量："+(AppContext.getInstance().statictis2==null||AppContext.getInstance().statictis2.events==null?0:AppContext.getInstance().statictis2.events.size()));
	}

	@Override
	public void onDestroy() {
		if (NotificationCenter.defaultCenter != null) {
			NotificationCenter.defaultCenter.removeListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}
	@Override
	public void onDetach() {
		super.onDetach();
	}

	private LoadingHandler _loadingHandler;

	public void showLoading() {
		_loadingHandler.showLoading();
	}

	public void showLoading(String message) {
		_loadingHandler.showLoading(message);
	}

	public void updateLoading(String message) {
		_loadingHandler.updateLoading(message);
	}

	public void hideLoading() {
		_loadingHandler.hideLoading();
	}

	@Override
	public boolean onNotification(Notification notification) {
		boolean isConsume = true;
		// Returns true only for updateApp; other keys, InvalidToken included, return false.
		if (notification.key.equals("updateApp")) {
			VersionInfo updateInfo = (VersionInfo)notification.object;
			// An arg1 of 1 (a forced update) is passed to the dialog as true.
			if (notification.arg1 == 1) {
				UpdateUtils.showUpdateDiloag(getActivity(), updateInfo,
						true);
			} else {
				UpdateUtils.showUpdateDiloag(getActivity(), updateInfo,
						false);
			}
		} else {
			if (notification.key.equals("InvalidToken")) {
				// Finishes every tracked activity, then starts LoginActivity from this fragment's
				// activity.
				AppManager.finishAllActivity();
				UIHelper.startActivity(getActivity(), LoginActivity.class);
			}
			isConsume = false;
		}
		return isConsume;
	};
	
	protected void showNavigationBar(boolean show) {
		if (_navBar != null) {
			if (show) {
				_navBar.setVisibility(View.VISIBLE);
			} else {
				_navBar.setVisibility(View.GONE);
				
			}
			// The title image view is hidden on every call, whatever show is.
			_navBar.mIvTitle.setVisibility(View.GONE);
		}
	}

	protected ViewGroup getContainer(){
		return _containerLayout;
	}
	protected NavigationBar onCreateNavbar() {
		return new NavigationBar(getActivity());
	}

	/**
	 * Empty hook for clicks from setLeftTitle and registerBack; subclasses override it to react.
	 */
	protected void goBack() {
		
	}

	protected void goNext() {
		
	}
	public void setTitle(String title) {
		if (_navBar != null) {
			if (Strings.isNotEmpty(title)) {
				showNavigationBar(true);
			}
			_navBar.setTitle(title);
		}
	}

	public void setTitle(int title) {
		setTitle(getResourceString(title));
	}

	protected void setLeftTitle(String title){
		if (_navBar != null) {
			// A null title clears the left action without hiding the bar.
			if (title == null) {
				_navBar.registerLeftTitle(null, null);
			} else {
				showNavigationBar(true);
				_navBar.registerLeftTitle(title, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						goBack();
					}
				});
			}
		}
	}
	protected void setLeftTitle(int resId) {
		setLeftTitle(getResourceString(resId));
	}
	protected void setRightTitle(String title) {
		if (_navBar != null) {
			if (title == null) {
				_navBar.registerRightTitle(null, null);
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


	protected void registerBack(){
		// This leaves the bar's visibility unchanged.
		_navBar.registerBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}
	protected void setRightTitle(int resId) {
		setRightTitle(getResourceString(resId));
	}

	protected String getResourceString(int resId) {
		// Any exception while resolving the id yields null, which setTitle treats as empty and
		// setLeftTitle and setRightTitle treat as clearing.
		String result = null;
		try {
			result = getResources().getString(resId);
		} catch (Exception e) {

		}
		return result;
	}

	protected View inflateContentView(int resId) {
		return getLayoutInflater().inflate(resId, _containerLayout, false);
	}

	protected LayoutInflater getLayoutInflater() {
		return _layoutInflater;
	}

	/**
	 * The host activity, as later support libraries' Fragment.getContext gives it.
	 */
	public Context getContext() {
		return getActivity();
	}

	/**
	 * support-v4 r7 has no child fragment manager, so fragments nested in this one go to the
	 * activity's.
	 */
	public FragmentManager getChildFragmentManager() {
		return getFragmentManager();
	}

	public static void onEvent(Context context, String id) {
		// Reports a bare event id, with no label, through Umeng.
		MobclickAgent.onEvent(context, id);
	}

	public void onEvent(String content) {
		// Same Event_Click event with the prefixed label as BaseActivity's onEvent.
		MobclickAgent.onEvent(AppContext.getInstance(), "Event_Click", "点击"
				+ content);
	}
}
