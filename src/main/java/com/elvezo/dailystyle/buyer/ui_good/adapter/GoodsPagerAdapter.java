package com.elvezo.dailystyle.buyer.ui_good.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvezo.foundation.base.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of the goods detail screens: one fragment per tab, titled by the tab strip's titles.
 */
public class GoodsPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private ArrayList<BaseFragment> fragments;

    public GoodsPagerAdapter(FragmentManager fm, String[] titles, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
