/*
 * Pops up a focusable, full-width list 450 dp tall over a translucent black backdrop, and hands
 * item clicks to the listener passed in. Callers supply the list's adapter. Lifting a finger above
 * the list's top edge dismisses the window.
 */
package com.elvezo.foundation.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.foundation.util.ResourceUtils;

@SuppressLint("InflateParams")
public class PhotoListPopupWindow extends PopupWindow {
	private View mMenuView;

	public ListView mListView;

	public PhotoListPopupWindow(Activity context, AdapterView.OnItemClickListener listener) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.photo_list_pop, null);
		mListView = (ListView) mMenuView.findViewById(R.id.listview);
		mListView.setOnItemClickListener(listener);
		this.setContentView(mMenuView);
		// 设置PopupWindow的尺寸
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ResourceUtils.dpToPx(context, 450));
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);

		// In ARGB, 0xB0000000 is black at alpha 176 out of 255, about 69 percent opaque.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);

		// a tap above the list dismisses the popup
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Both values are in the root view's coordinates: getTop is the list's offset
				// inside the root and getY is relative to the root. So y < height means the finger
				// was lifted above the list.
				int height = mMenuView.findViewById(R.id.listview).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root's own listener.
				return true;
			}
		});

	}
	
	public void setAdapter(ListAdapter adapter){
		mListView.setAdapter(adapter);
	}
	
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mListView.setOnItemSelectedListener(listener);
	}

}
