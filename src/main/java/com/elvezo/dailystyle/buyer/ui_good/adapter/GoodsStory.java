/*
 * Plain holder that pairs a tab title with the fragment shown under that tab; both fields are
 * public and set directly.
 */
package com.elvezo.dailystyle.buyer.ui_good.adapter;

import com.elvezo.foundation.base.fragment.BaseFragment;

public class GoodsStory {
    public String title;
    public BaseFragment fragment;
}
