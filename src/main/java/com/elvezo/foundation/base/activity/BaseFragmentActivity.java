package com.elvezo.foundation.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elvezo.foundation.base.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * Screen of pages, one fragment each, shown one at a time in the container; a page's fragment is
 * made the first time it is selected and kept, hidden, while another is shown. Starts on page 0.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

	private Fragment _currentFragment;
	/** The page shown. */
	public int _index = 0;

	public abstract ArrayList<Class<? extends BaseFragment>> fragmentClasses();

	protected int containerViewId() {
		// Override to put the pages in another view.
		return _contaninerViewId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Page 0 is shown as soon as the base class has set up the screen.
		selectPage(0);
	}

	public void selectPage(int index) {
		// index must lie within fragmentClasses().
		Class<? extends BaseFragment> pageClass = fragmentClasses().get(index);
		FragmentManager fm = getSupportFragmentManager();
		// Pages are tagged by class name, so each class stands for exactly one page.
		Fragment page = fm.findFragmentByTag(pageClass.getName());
		// Selecting the page already shown does nothing.
		if (page != null && page == _currentFragment) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		if (_currentFragment != null) {
			ft.hide(_currentFragment);
		}
		if (page == null) {
			page = Fragment.instantiate(this, pageClass.getName());
			ft.add(containerViewId(), page, pageClass.getName());
		} else {
			ft.show(page);
		}
		// State loss is allowed so a switch after onSaveInstanceState does not throw; such a
		// switch may be lost on restore.
		ft.commitAllowingStateLoss();
		_currentFragment = page;
		_index = index;
	}
}
