/*
 * Hosts a pager of three product sub-pages (web detail page, specifications, service) under a
 * sliding tab strip. newInstance stores the product in the arguments, onCreate reads it back, and
 * onActivityCreated calls initWidget, which builds the pages with fragmentClasses and binds pager,
 * adapter and tab strip. Building the pages also hands the web page to the optional
 * SlideDetailsLayout through setStoryFragment. Page-scroll callbacks pause the web page when it
 * moves off screen, tab clicks are logged, and a "GoodsStory" notification jumps back to the first
 * page. onDestroy drops every held reference.
 */
package com.elvezo.dailystyle.buyer.ui_good.goods_story;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.Product;
import com.elvezo.dailystyle.buyer.ui_good.adapter.GoodsPagerAdapter;
import com.elvezo.foundation.base.fragment.BaseFragment;
import com.elvezo.foundation.hybrid.webview.WebViewFragment;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.widget.HackyViewPager;
import com.elvezo.foundation.widget.PagerSlidingTabStrip;
import com.elvezo.foundation.widget.slidedetails.SlideDetailsLayout;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;

public class GoodsStoryFragment extends BaseFragment implements
        PagerSlidingTabStrip.OnTabClickListener, ViewPager.OnPageChangeListener {

    private static final String ARG_PRODUCT = "product";
    /**
     * Order must match the order used in fragmentClasses, because onTabClick indexes this array
     * with the tab position.
     */
    private final String[] TITLES = {"详情", "规格", "服务"};

    @InjectView(id = R.id.viewpager)
    private HackyViewPager hackyViewPager;
    private ArrayList<BaseFragment> fragments;
    private FragmentManager fragmentManager;
    private Product product;
    @InjectView(id = R.id.sliding_tab)
    private PagerSlidingTabStrip slidingTabStrip;

    /**
     * Lets the first onPageScrolled call after initWidget pass without pausing the web page;
     * onPageScrolled clears it after any call.
     */
    public boolean firstIn = true;

    // 数据webview的加载
    public WebViewFragment storyFragment;
    /**
     * The list last returned by fragmentClasses; the fragments field refers to the same list
     * object.
     */
    ArrayList<BaseFragment> result=null;

    // 下拉动画的layout
    public SlideDetailsLayout mSlideDetailsLayout;


    @Override
    public void onDestroy() {
        if (storyFragment != null) {


        }


        this.storyFragment = null;
        this.hackyViewPager = null;
        this.fragments = null;
        // Clearing empties the shared list that fragments also pointed to, before both references
        // are dropped.
        if(this.result!=null)
        {
            result.clear();
        }
        this.result=null;
        this.mSlideDetailsLayout = null;
        this.fragmentManager = null;
        this.product = null;
        this.slidingTabStrip = null;



        super.onDestroy();
    }

    public static GoodsStoryFragment newInstance(Product product, SlideDetailsLayout slideDetailsLayout) {
        GoodsStoryFragment fragment = new GoodsStoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        fragment.setArguments(args);
        // The slide layout is held only in this field, not in the arguments bundle, so
        // setStoryFragment skips it whenever it is null.
        fragment.mSlideDetailsLayout = slideDetailsLayout;
        return fragment;
    }

    public static GoodsStoryFragment newInstance(Product product) {
        GoodsStoryFragment fragment = new GoodsStoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_goods_story);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable(ARG_PRODUCT);
        }
    }


    /**
     * Besides storing the web page, this forwards it to the slide layout when one was supplied, so
     * both hold the same fragment.
     */
    public void setStoryFragment(WebViewFragment storyFragment) {
        this.storyFragment = storyFragment;
        if (mSlideDetailsLayout != null) {
            mSlideDetailsLayout.setFragment(this.storyFragment);
        }
    }

    public WebViewFragment getStoryFragment() {
        return this.storyFragment;
    }


    /**
     * Each call creates new fragments and overwrites both storyFragment and result, so it is
     * expected to run once per initWidget.
     */
    public ArrayList<BaseFragment> fragmentClasses(final Product product) {

        result = new ArrayList<>();
        // The URL is the webapp host plus "/home/productdetail?id=" and the product id; for id
        // "42" it ends in "?id=42".
        storyFragment = new WebViewFragment() {
            @Override
            public String getUrl() {
                return UrlHelper.wxWebappHost() + "/home/productdetail?id=" + product._id;
            }
        };
        setStoryFragment(storyFragment);
        SpecificationsFragment specificationsFragment = SpecificationsFragment.newInstance(product);
        ServiceFragment serviceFragment = ServiceFragment.newInstance(product);

        result.add(storyFragment);
        result.add(specificationsFragment);
        result.add(serviceFragment);
        return result;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWidget();
    }

    public void initWidget() {
        // Reset so the first scroll callback after rebuilding the pager is skipped again.
        firstIn = true;
        fragmentManager = getChildFragmentManager();
        fragments = fragmentClasses(product);
        GoodsPagerAdapter adapter = new GoodsPagerAdapter(fragmentManager, TITLES, fragments);
        // A limit of 3 on a three-page pager keeps every page alive, so pages are not torn down
        // when the user switches tabs.
        hackyViewPager.setOffscreenPageLimit(3);
        hackyViewPager.setAdapter(adapter);
        slidingTabStrip.setViewPager(hackyViewPager);
        slidingTabStrip.setTabClickListener(this);
        // The page-change listener is attached to the tab strip, not set directly on the pager.
        slidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (storyFragment != null) {
                    // Scroll events report the left-most visible page, so when swiping from detail
                    // to specifications the position stays 0 until the second page fills the
                    // screen, then position 1 triggers the pause.
                    if (position != 0) {
                        try {
                            storyFragment.onPause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        NotificationCenter.defaultCenter.addListener("GoodsStory", this);
    }

    @Override
    public boolean onNotification(NotificationListener.Notification notification) {
        // Only the "GoodsStory" key is handled and reported as consumed; any other key returns
        // false.
        if (notification.key.equals("GoodsStory")) {
            hackyViewPager.setCurrentItem(0);
            return true;
        }

        return false;
    }

    @Override
    public void onTabClick(int position, ViewPager pager) {
        if (hackyViewPager != null) {
            // Reacts only when the clicked tab belongs to this fragment's own pager, compared by
            // view id.
            if (pager.getId() == hackyViewPager.getId()) {

                onEvent(TITLES[position]);

                // Tab 0 sends no statistics event; clicking tab 1, for example, sends the payload
                // {"type":"规格"}.
                if (position != 0) {
                    new PostStatictics("商品详情页", "点击商品属性", "{\"type\":\"" + TITLES[position] + "\"}").send();
                }

            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Pauses the web page when a scroll reports position 0, except on the first call after
        // initWidget.
        if (storyFragment != null) {
            if (position == 0 && !firstIn) {
                try {
                    storyFragment.onPause();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }

        firstIn = false;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
