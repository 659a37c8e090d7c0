/*
 * Horizontal tab strip inside a scroll view, built from a list of tabs as one centred TextView
 * each. Tapping a tab calls setSelect unless taps are turned off by setCanSelected(false).
 * setSelect colours the chosen tab, scrolls to it and passes the index to the listener's
 * onPageSelected, so the listener decides what selecting a tab does.
 */
package com.elvezo.dailystyle.buyer.ui_market;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvezo.logic.Tab;

import java.util.List;

/**
 * Scrollable strip of the market's top tabs. Selecting a tab (by a tap, or setSelect) marks it with
 * the indicator colour and reports the index to the page-change listener's onPageSelected; while
 * setCanSelected(false) is in force (a page is refreshing) taps are ignored.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The scroll view's only child; tab i is child i.
     */
    private LinearLayout mTabStrip;
    private ViewPager.OnPageChangeListener mListener;
    private int mIndicatorColor = Color.DKGRAY;
    private boolean mCanSelected = true;

    public SlidingTabLayout(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void populateTabStrip(List<Tab.TabDetial> tabs) {
        // Replaces any tabs from an earlier call.
        mTabStrip.removeAllViews();
        // 12dp on each side and half that above and below; at density 2 that is 24 and 12 pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tabView = new TextView(getContext());
            tabView.setText(tabs.get(i).str);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(padding, padding / 2, padding, padding / 2);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCanSelected) {
                        setSelect(position);
                    }
                }
            });
            mTabStrip.addView(tabView);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first colour is used; an empty call keeps the current colour.
        if (colors.length > 0) {
            mIndicatorColor = colors[0];
        }
    }

    public void setCanSelected(boolean canSelected) {
        mCanSelected = canSelected;
    }

    public void setSelect(int position) {
        // Out-of-range positions do nothing, including any position given before tabs are
        // populated.
        if (position < 0 || position >= mTabStrip.getChildCount()) {
            return;
        }
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tabView = (TextView) mTabStrip.getChildAt(i);
            // Tabs that are not chosen turn grey.
            tabView.setTextColor(i == position ? mIndicatorColor : Color.GRAY);
        }
        // Scrolls so the chosen tab's left edge sits at the strip's left edge, as far as the
        // scroll range allows.
        smoothScrollTo(mTabStrip.getChildAt(position).getLeft(), 0);
        // Runs even when the tab was already selected, and ignores mCanSelected, which only guards
        // taps.
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
