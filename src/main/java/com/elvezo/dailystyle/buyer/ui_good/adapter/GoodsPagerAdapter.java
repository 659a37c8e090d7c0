package com.elvezo.dailystyle.buyer.ui_good.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.foundation.base.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of the goods detail screens: one fragment per tab, titled by the tab strip's titles.
 * A page may hold a pager of its own (the story page's tabs). Without child fragment managers
 * (support-v4 r7) both pagers' pages share the activity's manager, which finds a page's
 * container and names the page by the pager's id, so a pager whose id is already used higher up
 * gets an id of its own, and a pager set up while the manager is running the outer pager's
 * transaction leaves its own to that run.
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
        // titles needs at least as many entries as fragments, since getCount comes from the
        // fragment list.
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

    @Override
    public void startUpdate(ViewGroup container) {
        // A lookup from the root finds the first view with this id. If that is not this container,
        // a pager higher up holds the same id. A fresh id keeps both pagers' fragment tags and
        // container lookups apart.
        if (container.getRootView().findViewById(container.getId()) != container) {
            container.setId(View.generateViewId());
        }
        // The id must be settled before the superclass starts its transaction, which names pages
        // by it.
        super.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Only IllegalStateException is swallowed; any other failure still propagates.
        try {
            super.finishUpdate(container);
        } catch (IllegalStateException e) {
            // committed already: the manager's running execution picks it up
        }
    }
}
