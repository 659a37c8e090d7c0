/*
 * Feeds a pager from a list of title/fragment pairs: the page count and page titles are read
 * straight from that list. When the list is null, or the requested entry is null, getItem replaces
 * the list with three fresh tabs for the product (web detail page, specifications, service) built
 * by fragmentClasses, then returns the fragment at the requested position. The product given to
 * the constructor is kept only so that rebuild can be done.
 */
package com.elvezo.dailystyle.buyer.ui_good.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.Product;
import com.elvezo.dailystyle.buyer.ui_good.goods_story.ServiceFragment;
import com.elvezo.dailystyle.buyer.ui_good.goods_story.SpecificationsFragment;
import com.elvezo.foundation.hybrid.webview.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

public class GoodsStoryPagerAdapter extends FragmentPagerAdapter {

    public List<GoodsStory> mList;

    public Product product;

    public GoodsStoryPagerAdapter(FragmentManager fm, List<GoodsStory> list, Product product) {
        super(fm);
        this.mList = list;
        this.product = product;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position).title;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The rebuild replaces the entire list, not just the missing entry, so any fragments from
        // the old list are dropped.
        if (mList == null || mList.get(position) == null) {
            mList = fragmentClasses(product);
        }

        return mList.get(position).fragment;
    }

    /**
     * Entries are added in the fixed order detail, specifications, service, so positions 0, 1 and
     * 2 always map to those tabs in that order.
     */
    public ArrayList<GoodsStory> fragmentClasses(final Product product) {
        ArrayList<GoodsStory> result;

        result = new ArrayList<>();

        // Anonymous subclass whose URL is built when requested, from the captured final product;
        // for product id "abc" it yields the webapp host followed by "/home/productdetail?id=abc".
        WebViewFragment storyFragment =new WebViewFragment(){
            @Override
            public String getUrl()
            {
                return  UrlHelper.wxWebappHost() + "/home/productdetail?id="+product._id;
            }
        };
        SpecificationsFragment specificationsFragment = SpecificationsFragment.newInstance(product);
        ServiceFragment serviceFragment = ServiceFragment.newInstance(product);

        GoodsStory detailTab = new GoodsStory();
        detailTab.fragment = storyFragment;
        detailTab.title = "详情";

        GoodsStory specTab = new GoodsStory();
        specTab.fragment = specificationsFragment;
        specTab.title = "规格";

        GoodsStory serviceTab = new GoodsStory();
        serviceTab.fragment = serviceFragment;
        serviceTab.title = "服务";


        // The insertion order here is what fixes each tab's position in the pager.
        result.add(detailTab);
        result.add(specTab);
        result.add(serviceTab);


        return result;
    }
}
