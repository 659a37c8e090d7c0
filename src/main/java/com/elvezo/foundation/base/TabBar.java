package com.elvezo.foundation.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Bottom tab bar. A subclass builds its tabs in initWithContext and calls onClickIndex when one
 * is chosen; the bar passes the index to its click listener.
 */
public class TabBar extends LinearLayout {

	private TabBarClickListener _listener;
	private int _selectedIndex = 0;

	public TabBar(Context context) {
		super(context);
		initWithContext(context);
	}

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	/** Runs from the constructor, before the subclass's own field initialisers. */
	protected void initWithContext(Context context) {
	}

	public void setTabBarClickListener(TabBarClickListener listener) {
		_listener = listener;
	}

	/**
	 * Subclasses call this on a tap.
	 */
	protected void onClickIndex(int index) {
		_selectedIndex = index;
		// With no listener set, the click is only recorded.
		if (_listener != null) {
			_listener.onClickIndex(index);
		}
	}

	/** Marks a tab as chosen; with notify the listener hears of it as of a click. */
	public void selectIndex(int index, boolean notify) {
		// Without notify only the index changes and the listener is not called.
		_selectedIndex = index;
		if (notify) {
			onClickIndex(index);
		}
	}

	public interface TabBarClickListener {
		void onClickIndex(int index);
	}
}
