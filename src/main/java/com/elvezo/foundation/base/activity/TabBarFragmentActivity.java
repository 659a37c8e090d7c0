/*
 * Lays out a screen as a container filling the height above an optional tab bar, and links tab
 * clicks to page selection. onClickIndex calls selectPage, which selects the page through the
 * superclass and then tells the subclass through onTabBarIndexSelected.
 */
package com.elvezo.foundation.base.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvezo.foundation.base.TabBar;

public abstract class TabBarFragmentActivity extends BaseFragmentActivity
		implements TabBar.TabBarClickListener {

	protected TabBar _tabBar;

	protected int _tabBarViewId = 0x66;

	@Override
	protected View createView() {
		_rootView = new LinearLayout(this);

		_rootView.setOrientation(LinearLayout.VERTICAL);
		_rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		_containerLayout = new RelativeLayout(this);
		_containerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		_containerLayout.setId(_contaninerViewId);
		_rootView.addView(_containerLayout);

		_tabBar = onCreateTabBar();
		if (_tabBar != null) {
			_tabBar.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			_tabBar.setId(_tabBarViewId);
			_tabBar.setTabBarClickListener(this);
			_rootView.addView(_tabBar);
		}
		return _rootView;
	}

	@Override
	protected int containerViewId() {
		return _contaninerViewId;
	}

	@Override
	public void selectPage(int index) {
		selectPage(index, true);
	}

	/**
	 * Calls super.selectPage directly, so it doesn't loop back into the override above;
	 * selectPage(2, false) selects page 2 without running onTabBarIndexSelected(2).
	 */
	public void selectPage(int index, boolean isSelectedToolBar) {
		super.selectPage(index);
		if (isSelectedToolBar) {
			onTabBarIndexSelected(index);
		}
	}

	@Override
	public void onClickIndex(int index) {
		selectPage(index);
	}

	protected abstract TabBar onCreateTabBar();

	protected abstract void onTabBarIndexSelected(int index);

}
