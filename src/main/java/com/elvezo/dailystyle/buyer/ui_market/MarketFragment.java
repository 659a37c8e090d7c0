/*
 * Builds a screen of top tabs under a pull-to-refresh container, with each tab showing a web page.
 * onCreateView inflates the title layout, moves its page container into a SuperSwipeRefresh and
 * adds a SlidingTabLayout. onActivityCreated then requests the tab list, and callback fills the
 * strip, falling back to a single home tab when the request fails. onPageSelected creates or
 * reuses a tagged web fragment for the chosen tab, points the shared refresh view at it and trims
 * the other cached pages. Each page fragment takes its pull header views and refresh view from
 * this fragment through initRefresh.
 */
package com.elvezo.dailystyle.buyer.ui_market;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.Market.GetTab;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.common.helper.UIHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.common.im.IMHelp;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.foundation.base.fragment.BaseFragment;
import com.elvezo.foundation.callback.ICallback1;
import com.elvezo.foundation.hybrid.webview.WebViewFragment;
import com.elvezo.foundation.hybrid.webview.enhance.WebView;
import com.elvezo.logic.Tab;
import com.elvezo.view.SuperSwipeRefresh;
import com.elvezo.view.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketFragment extends BaseFragment implements WebView.ScrollChangedListener, ICallback1<GetTab>, ViewPager.OnPageChangeListener {
    ViewGroup viewgroup;
    SlidingTabLayout tab;
    private ViewGroup rootLayout;
    ViewGroup title;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ApiHelper.callApi(new GetTab(), this);

    }

    @Override
    public void onResume() {
        super.onResume();
        AppContext.getInstance().addStatistic("打开", UrlHelper.category_html());

    }

    @Override
    public void onPause() {
        super.onPause();
        AppContext.getInstance().addStatistic("退出", UrlHelper.category_html());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not applied. The view is
        // returned as the fragment's root.
        rootLayout = (ViewGroup) inflater.inflate(R.layout.market_title, null);
        rootLayout.findViewById(R.id.iv_market_left_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    IMHelp.getInstance().openServer(getActivity());
                   new PostStatictics("我","点击系统消息","").send();
                } else {
                    UIHelper.startLoginActivity(getActivity(), LoginActivity.class, "我的");
                }
            }
        });
        rootLayout.findViewById(R.id.iv_market_right_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startActivity(getActivity());
            }
        });
        viewgroup = (ViewGroup) rootLayout.findViewById(R.id.viewgroup);
        // Detached from the title layout so it can be re-added inside the refresh view, because a
        // view can have only one parent.
        rootLayout.removeView(viewgroup);
        // These empty callbacks are placeholders. onPageSelected replaces the listener with the
        // selected page fragment.
        refresh = new SuperSwipeRefresh(getActivity(), new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        }) {
            @Override
            public boolean isChildScrollToTop() {
                // A pull counts as starting at the top only when the current page's web view has
                // scrollY 0. With no current page or web view, the base check decides.
                return (current != null && current.getWebView() != null && current.getWebView().getScrollY() != 0) ? false : super.isChildScrollToTop();
            }
        };
        View head = inflater.inflate(R.layout.loding_top_style_1, null);
        refresh.setHeaderView(head);
        pullText = (TextView) head.findViewById(R.id.pull_text);
        pullDrawable = (AnimationDrawable) ((ImageView) head.findViewById(R.id.pull_image)).getDrawable();
        refresh.addView(viewgroup);
        tab = new SlidingTabLayout(getActivity()) {
        };
        // The tab strip is added before the refresh area, after the views that came from the title
        // layout.
        rootLayout.addView(tab);
        rootLayout.addView(refresh);
        return rootLayout;
    }

    public List<Tab.TabDetial> tabs;
    private TextView pullText;
    private AnimationDrawable pullDrawable;
    private SuperSwipeRefresh refresh;
    WebViewFragment current;
    @Override
    public void callback(GetTab target) {
        // On failure, a single tab titled "首页" pointing at the index page is built, so the strip
        // still gets one entry.
        if (target.isSuccessed()) {
            tabs = target.mTab.tabs;
        } else {
            tabs = new ArrayList<>();
            Tab.TabDetial homeTab = new Tab.TabDetial();
            homeTab.str = "首页";
            homeTab.url = UrlHelper.index_html();
            tabs.add(homeTab);
        }
        title = (ViewGroup) rootLayout.findViewById(R.id.title);
        {
            // The page-change listener is attached before tab 0 is selected. The strip is then
            // hidden from view.
            tab.populateTabStrip(tabs);
            tab.setOnPageChangeListener(this);
            tab.setSelectedIndicatorColors(getResources().getColor(R.color.gray));
            tab.setSelect(0);
            tab.setVisibility(View.GONE);
        }

    }


    /**
     * The number of other market pages to keep. With 3, the first two others found are hidden and
     * kept, and the third and later ones are removed.
     */
    int maxCache =3;
    @Override
    public void onPageSelected(final int position) {
        // Fragments are tagged "market" plus their position, so returning to a tab reuses its
        // existing fragment instead of creating a new one.
        final String url = tabs.get(position).url;

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        WebViewFragment item = ((WebViewFragment) getFragmentManager().findFragmentByTag("market" + position));
        if(item==null){
            // The anonymous subclass keeps url for getUrl. In initRefresh it takes this fragment's
            // pull header views and refresh view in place of its own, and adds the page view
            // straight to its container.
            item=new MarketWebViewFragment(tab) {
                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public void initRefresh(View inner) {
                    pullText = MarketFragment.this.pullText;
                    pullDrawable = MarketFragment.this.pullDrawable;
                    refresh = MarketFragment.this.refresh;

                    _containerLayout.addView(inner);
                }
            };
            transaction.add(R.id.viewgroup, item, "market" + position);
        }
        transaction.show(item);
        // The shared refresh view now reports pulls to the page being shown.
        refresh.setOnPullRefreshListener(item);
        // Pages are collected in tab order, not by recency, and missing tags give null, which the
        // loop skips. For example, with five tabs, selecting 4 while 0 to 3 exist hides 0 and 1
        // and removes 2 and 3.
        List<Fragment> pages = new ArrayList<>();
        for (int t = 0; t < tabs.size(); t++) {
            pages.add(getFragmentManager().findFragmentByTag("market" + t));
        }
        int i = 0;
        // keep only a few other market pages cached; remove the rest
        for(Fragment page : pages){
            if(page!=null&&page.getTag().startsWith("market")&&page!=item){
                i++;
                if(i>=maxCache)
                    transaction.remove(page);
                else
                    transaction.hide(page);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // at the cost of losing it if the activity is recreated.
        transaction.commitAllowingStateLoss();
        // isChildScrollToTop reads this to check the visible page's scroll.
        current=item;

        try {
            // Sends a click statistic with the tab's title. A JSON error is only printed.
            JSONObject json = new JSONObject();
            json.put("title", tabs.get(position).str);
            new PostStatictics("首页", "点击顶部页卡", json.toString()).send();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
