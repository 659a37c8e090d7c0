/*
 * Builds the buyer home screen as one ListView inside a pull-to-refresh container, with every row
 * built by position from the shared mMarket model. The rows are a banner pager, a brand image,
 * video topics with their products, an icon bar, and one block per category. onActivityCreated
 * wires the views and the adapter. getHomeData then fetches the market, and initProduct merges
 * per-product details into it before the callback clears the row cache and notifies both adapters.
 * Built rows are cached by position in soft references. A floating icon bar above the list mirrors
 * the in-list one: both write the shared mScrollX and mScrollY, and onScroll highlights the icon
 * for the category under the bar.
 */
package com.elvezo.dailystyle.buyer.ui_market;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.Market.GetHomeData;
import com.elvezo.dailystyle.buyer.api.cart.AddToCartApi;
import com.elvezo.dailystyle.buyer.api.goods.GetGoodsDetailApi;
import com.elvezo.dailystyle.buyer.api.goods.GetGoodsListApi;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.common.helper.UIHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.ui_market.SearchActivity;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.dailystyle.buyer.ui_good.GoodsDetailActivity;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;
import com.elvezo.dailystyle.buyer.ui_qrcode.MipcaActivityCapture;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.base.fragment.BaseFragment;
import com.elvezo.foundation.callback.ICallback;
import com.elvezo.foundation.callback.ICallback1;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.logic.Market;
import com.elvezo.view.CycleViewPager;
import com.elvezo.view.JHorizontalScrollView;
import com.elvezo.view.SuperSwipeRefresh;
import com.elvezo.view.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-refresh listener (onRefresh, onPullEnable) and horizontal scroll listener.
 * These callbacks only start a reload, change the prompt text or record scroll offsets.
 */
public class HomeFragment extends BaseFragment implements SuperSwipeRefreshLayout.OnPullRefreshListener,
        JHorizontalScrollView.onScrollChange {
    /**
     * Floating icon bar laid over the list once the user scrolls past the market title. Its first
     * child is the LinearLayout that initFloatIcon fills and that setImageGray highlights and
     * scrolls.
     */
    public JHorizontalScrollView mScrollBar;
    /**
     * Last horizontal offset recorded from either icon bar. initIcon and the cached-row path in
     * getView reapply it, so a rebuilt or reused in-list bar opens at the same offset as the
     * floating one. setImageGray (for positions below 2) and initFloatIcon reset it to 0.
     */
    public int mScrollX;
    public int mScrollY;
    /**
     * Icon index last highlighted by setImageGray, or -1 for none. onScroll compares against it,
     * so the bar is scrolled and recolored only when the highlighted category changes, not on
     * every scroll event.
     */
    public int currentPosition = -1;
    /**
     * Prompt text inside the refresh header; stays null until initRefresh runs, which is why
     * onPullEnable checks it.
     */
    protected TextView pullText;
    protected AnimationDrawable pullDrawable;

    public SuperSwipeRefresh mSuperSwipeRefresh;

    /**
     * Together with the +1 in getCount, this counts the five rows not driven by list data: banner
     * pager, brand image, first title, market title and icon bar. Row offsets in getView, onScroll
     * and scrollTo are all derived from it, so changing the fixed rows means changing this
     * constant and those formulas together.
     */
    public static final int LISTVIEW_COUNT = 4;

    public static final int DELAY = 4000;

    /**
     * Banner image views for the pager. initPageList replaces the list each time row 0 is built,
     * and PagerAdapter.instantiateItem reads it by page index.
     */
    public List<ImageView> mViews;

    /**
     * Created in code in onActivityCreated and placed inside the refresh container by initRefresh.
     */
    public ListView mListView;
    /**
     * Row layout, with V video topics and C categories: 0 banner pager, 1 brand image, 2 title, 3
     * to V+2 video topics, V+3 market title, V+4 icon bar, V+5 to V+C+4 categories. Example with
     * V=2 and C=3: getCount is 10, the icon bar is row 6, and category 0 is row 7.
     */
    public BaseAdapter mListAdapter = new BaseAdapter() {

        @Override
        public int getItemViewType(int position) {
            return 6;
        }

        @Override
        public int getCount() {
            // Zero rows while mMarket or its data is null, so nothing is built before a market
            // exists.
            int count = 0;
            if (mMarket != null && mMarket.data != null) {
                int videoCount;
                if (mMarket.data.video_topics == null) {
                    videoCount = 0;
                } else {
                    videoCount = mMarket.data.video_topics.size();
                }
                int categoryCount;
                if (mMarket.data.categories == null) {
                    categoryCount = 0;
                } else {
                    categoryCount = mMarket.data.categories.size();
                }
                // C + V + 5. A null topic or category list counts as zero here.
                count = categoryCount + videoCount + LISTVIEW_COUNT + 1;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Rows are not backed by individual items; every position returns the whole market.
            return mMarket;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = null;

            // A row is built only when the cache has no entry for the position or its soft
            // reference has been cleared by the garbage collector. convertView is never used,
            // because each position has its own layout and content.
            if (!map.containsKey(position) || map.get(position).get() == null) {
                switch (position) {
                    case 0:
                        v = initPageList();
                        break;
                    case 1:
                        v = initBaner();
                        break;
                    case 2:
                        v = mInflater.inflate(R.layout.home_item_perfer_title, null);
                        break;
                    default:
                        // Rows 3 through V+2 are video topics. The index expression reduces to
                        // position - 3, so row 3 becomes topic 0.
                        if (position < mMarket.data.video_topics.size() + 3) {
                            v = initVideoAll(position - (LISTVIEW_COUNT - 1) + 1 - 1);
                        } else if (position == mMarket.data.video_topics.size() + 3) {
                            v = mInflater.inflate(R.layout.home_item_maket_title, null);
                        } else if (position == mMarket.data.video_topics.size() + 4) {
                            v = initIcon();
                        } else {
                            // The argument reduces to position - V - 5, so row V+5 becomes
                            // category 0. For example, with V=2 row 9 is category 2.
                            v = initMarket(
                                    position - LISTVIEW_COUNT - mMarket.data.video_topics.size() - 1
                            );
                        }
                        break;
                }

                // Drops an entry whose view was collected, then stores the freshly built view
                // under the same position.
                if (map.containsKey(position)) {
                    map.remove(position);
                }

                // Soft references let the system reclaim off-screen rows under memory pressure;
                // the next getView for that position rebuilds the row from mMarket.
                map.put(position, new SoftReference<>(v));

            } else {
                //如果缓存中有
                v = map.get(position).get();
                // A cached icon bar row keeps whatever offset it had when it scrolled away. It is
                // therefore moved to the offset last recorded from either bar, so it lines up with
                // the floating bar.
                if (v.getId() == R.id.home_item_market_top) {

                    final View scrollbar = v.findViewById(R.id.scroll_home_item_bar);
                    scrollbar.scrollTo(mScrollX, mScrollY);
                }
            }

            return v;
        }
    };

    /**
     * Row cache keyed by list position. getHomeData clears it before notifying the adapter, so
     * rows are rebuilt from the new market instead of being served stale.
     */
    public HashMap<Integer, SoftReference<View>> map;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header buttons are wired here because getView() only returns the layout after
        // onCreateView has inflated R.layout.home.
        getView().findViewById(R.id.ic_home_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MipcaActivityCapture.class);
                getContext().startActivity(intent);
            }
        });
        getView().findViewById(R.id.ic_home_serch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a click statistic before opening the search screen.
                new PostStatictics("搜索", "点击搜索按钮", "").send();
                SearchActivity.startActivity(getContext());
            }
        });

        // Must exist before the adapter is attached, since getView reads it for every row.
        map = new HashMap<Integer, SoftReference<View>>();

        // Created before initRefresh, which inflates the refresh header with it, and before any
        // row builder runs.
        mInflater = LayoutInflater.from(getContext());

        // Must be found before initRefresh, which adds the refresh container to it.
        mLlytContent = (LinearLayout) getView().findViewById(R.id.llyt_home_content);

        mScrollBar = (JHorizontalScrollView) getView().findViewById(R.id.home_scroll_bar);

        // Records the floating bar's offsets into the same fields the in-list bar writes, keeping
        // the two bars in step.
        mScrollBar.setOnScrollChangeListener(new JHorizontalScrollView.onScrollChange() {
            @Override
            public void onScrollChanged(JHorizontalScrollView scrollView, int l, int t, int oldl, int oldt) {
                mScrollX = l;
                mScrollY = t;
            }
        });

        mListView = new ListView(getContext());
        mListView.setDividerHeight(0);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Without a market there are no data rows to track, so the floating bar is left
                // unchanged.
                if (mMarket == null || mMarket.data == null) {
                    return;
                }
                // Rows up to and including the market title (V+3) have no category context, so the
                // floating bar is hidden. From the icon bar row onward it is shown.
                if (firstVisibleItem <= mMarket.data.video_topics.size() + 3) {
                    if (mScrollBar.getVisibility() == View.VISIBLE) {
                        mScrollBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (mScrollBar.getVisibility() == View.INVISIBLE) {
                        mScrollBar.setVisibility(View.VISIBLE);
                    }
                    // getChildAt(0) is the view for firstVisibleItem, the top row, which may be
                    // partly scrolled off.
                    View firstRow = mListView.getChildAt(0);
                    // Icon index for the row after the first visible one: the icon bar row V+4
                    // gives 0, and category 0 at row V+5 gives 1.
                    int select = firstVisibleItem
                            - LISTVIEW_COUNT
                            - mMarket.data.video_topics.size();
                    // When the top row's bottom edge is no lower than the floating bar's bottom,
                    // that row is covered, so the next row's icon (select) is highlighted;
                    // otherwise the top row's own icon (select - 1) is. Example with V=2 and the
                    // top row 7 (category 0): select is 1. A row bottom at 50 px under a 70 px bar
                    // highlights icon 1, while 200 px highlights icon 0. With the icon bar row on
                    // top, select - 1 is -1, which highlights no icon.
                    if ((firstRow.getHeight() + firstRow.getTop()) <= mScrollBar.getHeight()) {
                        if (currentPosition != select) {
                            setImageGray(select);
                        }
                    } else {
                        if (currentPosition != select - 1) {
                            setImageGray(select - 1);
                        }

                    }
                }
            }
        });
        // Relies on mInflater and mLlytContent, both set above.
        initRefresh(mListView);

        // Seeds the rows with whatever Market.getMarket() returns, so the list can render before
        // the network reply. getHomeData replaces it and saves each new result through
        // Market.saveMarket.
        mMarket = Market.getMarket();

        mListView.setAdapter(mListAdapter);
        // Starts the load chain; the results are installed in getHomeData's nested callbacks.
        getHomeData();
    }

    /**
     * Wraps the given list in a SuperSwipeRefresh whose edge checks use that list, attaches the
     * pull header, and adds the container to mLlytContent. The parameter shadows the field of the
     * same name, and the anonymous overrides read the parameter.
     */
    public void initRefresh(ListView mListView) {
        mSuperSwipeRefresh = new SuperSwipeRefresh(getActivity()) {
            @Override
            public boolean isChildScrollToTop() {
                // Pull-down may start only when row 0 is the first visible row and its top is
                // flush with the list; an empty list counts as being at the top.
                boolean board = true;
                int firstItemViewTop = mListView.getFirstVisiblePosition();
                if (firstItemViewTop != 0) {
                    board = false;
                } else {
                    View firstView = mListView.getChildAt(0);
                    if (firstView != null && firstView.getTop() != 0) {
                        board = false;
                    }
                }
                return board;
            }

            @Override
            public boolean isChildScrollToBottom() {
                // At the bottom only when the last adapter row is visible and its bottom fits
                // within the list height. Child views are indexed from the first visible position:
                // for example, first visible 5 and last visible 9 give child 4.
                boolean board = false;
                if (mListView != null) {

                    if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
                        final View bottomChildView = mListView.getChildAt(mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition());
                        if (bottomChildView == null) {
                            return board;
                        } else {
                            board = mListView.getHeight() >= bottomChildView.getBottom();
                        }
                    }
                }
                return board;
            }
        };
        // Inflated with a null parent, so the root's layout attributes in the XML are not applied.
        View head = mInflater.inflate(R.layout.loding_top_style_1, null);
        pullText = (TextView) head.findViewById(R.id.pull_text);
        // The cast requires the pull_image drawable to be an AnimationDrawable; any other drawable
        // type throws ClassCastException here.
        pullDrawable = (AnimationDrawable) ((ImageView) head.findViewById(R.id.pull_image)).getDrawable();
        mSuperSwipeRefresh.setHeaderView(head);
        mSuperSwipeRefresh.setOnPullRefreshListener(this);
        LinearLayout.LayoutParams mLlytLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mLlytLayout.leftMargin = 10;
        mLlytLayout.rightMargin = 10;
        // Nesting order: the refresh container holds the list, and the content LinearLayout holds
        // the container.
        mSuperSwipeRefresh.addView(mListView);
        mLlytContent.addView(mSuperSwipeRefresh);
    }

    public LinearLayout mLlytContent;

    /**
     * Loads url through the Universal Image Loader singleton and sets the bitmap from
     * onLoadingComplete. On failure or cancellation nothing is done, so the view keeps its current
     * image.
     */
    public void downloadImage(ImageView imageView, final String url) {
        final ImageLoader instance = ImageLoader.getInstance();
        instance.displayImage(url, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ((ImageView) view).setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * Same load, but the bitmap is installed as the view's background drawable. It therefore fills
     * the view's bounds instead of following the image scale type.
     */
    public void downloadImageBackGround(ImageView imageView, final String url) {
        final ImageLoader instance = ImageLoader.getInstance();
        instance.displayImage(url, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ((ImageView) view).setBackgroundDrawable(new BitmapDrawable(bitmap));
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * Used for category header images: the loaded bitmap is replaced by a copy with rounded top
     * corners from toRoundCorner before it is shown.
     */
    public void downloadImageBackGroundRound(ImageView imageView, final String url) {
        final ImageLoader instance = ImageLoader.getInstance();
        instance.displayImage(url, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                bitmap.getByteCount();
                ((ImageView) view).setImageBitmap(toRoundCorner(bitmap, 20));
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * Builds row 0. n banners become n+2 image views, where slot 0 holds the last banner and slot
     * n+1 holds the first; for example, 3 banners give [b2, b0, b1, b2, b0]. When the market, its
     * data or the banner list is null, a plain empty View is returned instead.
     */
    public View initPageList() {
        View convertView;
        mViews = new ArrayList<>();
        if (mMarket != null && mMarket.data != null && mMarket.data.banners != null) {
            for (int i = 0; i < mMarket.data.banners.size() + 2; i++) {
                // A final copy, so each click listener keeps the banner index of its own slot.
                final int position;
                if (i == 0) {
                    position = mMarket.data.banners.size() - 1;
                } else if (i == (mMarket.data.banners.size() + 1)) {
                    position = 0;
                } else {
                    position = i - 1;
                }

                ImageView ivBanner = new ImageView(getContext());
                downloadImage(ivBanner, mMarket.data.banners.get(position).img);
                ivBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Listeners read mMarket when clicked, not when built, so a replaced
                        // market is checked again here.
                        if (mMarket == null || mMarket.data == null || mMarket.data.banners == null) {
                            return;
                        }
                        if (position < mMarket.data.banners.size()) {
                            new PostStatictics("首焦", "点击首焦图", UrlHelper.default_app_base() + mMarket.data.banners.get(position).url).send();

                            // A full URL containing /home/product followed later by id=digits
                            // opens the native goods detail with the captured digits; for example,
                            // a link ending /home/product?id=123 gives pid 123. Any other link, or
                            // an exception while matching or starting the activity, falls back to
                            // the web view.
                            String str = UrlHelper.default_app_base() + mMarket.data.banners.get(position).url;
                            String regEx = "/home/product.+id=(\\d*)";    //匹配数字组成的字符串
                            Pattern pattern = Pattern.compile(regEx);
                            try {
                                Matcher matcher = pattern.matcher(str);
                                if (matcher.find()) {
                                    String pid = matcher.group(1);
                                    UIHelper.startActivity(getActivity(), GoodsDetailActivity.class, pid);
                                } else {
                                    WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.default_app_base() + mMarket.data.banners.get(position).url);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.default_app_base() + mMarket.data.banners.get(position).url);
                            }
                        }
                    }
                });
                mViews.add(ivBanner);
            }
            // The banner layout is inflated only when banner data exists.
            convertView = mInflater.inflate(R.layout.home_item_top, null);
            CycleViewPager viewpager = (CycleViewPager) convertView.findViewById(R.id.vp_home_item);
            // The one shared mPageAdapter serves each rebuilt pager and reads mViews, which was
            // just replaced above.
            viewpager.setAdapter(mPageAdapter);
            initDots(convertView);

            // Maps the page to a banner the same way the slots were filled: page 0 is the last
            // banner and page n+1 is the first, so the highlighted dot matches the image shown.
            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int page) {
                    if (mMarket == null || mMarket.data == null || mMarket.data.banners == null) {
                        return;
                    }
                    final int position;
                    if (page == 0) {
                        position = mMarket.data.banners.size() - 1;
                    } else if (page == (mMarket.data.banners.size() + 1)) {
                        position = 0;
                    } else {
                        position = page - 1;
                    }
                    // mIvDots stays null until initDots has run with at least one banner.
                    if (mIvDots != null) {
                        int count = mIvDots.length;
                        for (int dot = 0; dot < count; dot++) {
                            mIvDots[dot].setBackgroundResource(dot == position ? R.drawable.startpage_dot_press : R.drawable.startpage_dot_unpress);
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            convertView = new View(getActivity());
        }


        return convertView;
    }

    /**
     * A single adapter instance reused by every rebuilt banner pager. getHomeData notifies it
     * after replacing the market.
     */
    public PagerAdapter mPageAdapter = new PagerAdapter();

    /**
     * Serves the prebuilt mViews by index. getCount reads mMarket directly, so it must only be
     * used after initPageList has built mViews for the same market.
     */
    public class PagerAdapter extends android.support.v4.view.PagerAdapter {
        @Override
        public int getCount() {
            // mViews holds banners.size() + 2 views: the banners with a copy at each end to wrap.
            return mMarket.data.banners.size() + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        /**
         * Pages are not removed here. A view left attached is detached in instantiateItem before
         * it is added again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Views are prebuilt rather than created per call, so the same instance may still sit
            // in this pager or in an older one. Removing it from its parent first avoids the
            // IllegalStateException that addView throws for a view that already has a parent.
            ImageView ivBanner = mViews.get(position);
            if (ivBanner.getParent() != null) {
                (
                        (ViewGroup) ivBanner.getParent()).removeView(ivBanner);
            }
            (
                    (ViewGroup) container).addView(ivBanner);
            // getMeasuredHeight is 0 until the image view has been through a measure pass, so this
            // raises the minimum height only after layout.
            container.setMinimumHeight(ivBanner.getMeasuredHeight());
            return ivBanner;
        }
    }

    /**
     * One dot per banner, indexed like the banners; onPageSelected recolors them.
     */
    private ImageView[] mIvDots;
    private ViewGroup mLlytDots;

    /**
     * Fills the dot strip in the given banner row with one dot per banner, with the first drawn as
     * pressed. The strip is hidden for a single banner. Does nothing when the market, its data or
     * the banners are null, or when the list is empty.
     */
    public void initDots(View view) {

        if (mMarket == null || mMarket.data == null || mMarket.data.banners == null) {
            return;
        }
        int count = mMarket.data.banners.size();
        if (count > 0) {
            mIvDots = new ImageView[count];
            mLlytDots = (LinearLayout) view.findViewById(R.id.llyt_online_dots);
            mLlytDots.removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView ivDot = new ImageView(getView().getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R
                        .dimen.Iv_Dots_Size), (int) getResources().getDimension(R.dimen.Iv_Dots_Size));
                // The margins are raw pixels, while the dot size comes from a dimension resource.
                params.setMargins(5, 0, 5, 0);
                ivDot.setLayoutParams(params);
                mIvDots[i] = ivDot;
                mIvDots[i].setBackgroundResource(i == 0 ? R.drawable.startpage_dot_press : R.drawable.startpage_dot_unpress);
                mLlytDots.addView(mIvDots[i]);
            }
            if (count <= 1) {
                mLlytDots.setVisibility(View.GONE);
            } else {
                mLlytDots.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Set in onActivityCreated before any row is built; every inflation in this class passes a
     * null parent.
     */
    public LayoutInflater mInflater;

    /**
     * Holds the three views of a section row and is stored as the row's tag. Rows are rebuilt
     * rather than recycled, so the tag is only written here.
     */
    public class ViewHolder {
        public ImageView iv;
        public LinearLayout llyt;
        public LinearLayout more;
    }

    /**
     * The model every row builder reads, and that click listeners read again when clicked.
     * Replacing it in getHomeData therefore changes what existing listeners act on, even before
     * rows are rebuilt.
     */
    public Market mMarket;

    /**
     * Returns a new ARGB_8888 bitmap of the same size, with the top two corners rounded by
     * quadratic curves and the bottom corners square. The curve size is fixed at 20 px by arcWidth
     * and arcHeight.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        // Starts fully transparent, so areas outside the path stay clear in the result.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the fill's alpha matters here. SRC_IN later keeps bitmap pixels only where this
        // shape was drawn.
        paint.setColor(0xfff0f0f0);
        Path p = new Path();
        int top = 0;
        int arcWidth = 20;
        int arcHeight = 20;
        int right = bitmap.getWidth();
        int bottom = bitmap.getHeight();
        // Traced for a 200x100 bitmap: start at (200,20), curve to (180,0), line to (20,0), curve
        // to (0,20), line down to (0,100), across to (200,100), then back to the start.
        p.moveTo(right, top + arcWidth);
        p.rQuadTo(0, -arcHeight, -arcWidth, -arcHeight);//向左圆弧
        p.rLineTo(-(bitmap.getWidth() - 2 * arcWidth), 0);
        p.rQuadTo(-arcWidth, 0, -arcWidth, arcHeight);
        p.rLineTo(0, bitmap.getHeight() - arcHeight);
        p.rLineTo(bitmap.getWidth(), 0);
        p.lineTo(right, top + arcWidth);
        canvas.drawPath(p, paint);
        // SRC_IN draws the source bitmap only where the destination already has alpha, so the
        // image is clipped to the path.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Highlights icon position in the floating bar with a gray background, turns the rest white,
     * and scrolls so the highlighted icon is the third visible slot. Example with 70 px icons:
     * position 5 scrolls to 210 px, hiding icons 0 to 2, while positions 0 and 1 scroll to 0. A
     * position of -1 or past the end highlights nothing.
     */
    public void setImageGray(int position) {
        ViewGroup scrollbar = (ViewGroup) (mScrollBar.getChildAt(0));

        int iconWidth;

        // The first icon's width stands for all icons, since each icon is built with the same
        // dimension. It is 0 when no icon exists or before layout, which keeps the scroll at 0.
        if (scrollbar == null || scrollbar.getChildCount() == 0 || scrollbar.getChildAt(0) == null) {
            iconWidth = 0;
        } else {
            iconWidth = scrollbar.getChildAt(0).getWidth();
        }
        currentPosition = position;
        if (position >= 2) {
            mScrollBar.scrollTo((position - 2) * iconWidth, 0);
        } else {
            mScrollBar.scrollTo(0, 0);
            // Zeroed directly, so the in-list bar also restores to the start when it is rebuilt or
            // reused.
            mScrollX = 0;
            mScrollY = 0;
        }
        for (int index = 0; index < scrollbar.getChildCount(); index++) {
            if (index == position) {
                scrollbar.getChildAt(index).setVisibility(View.VISIBLE);
                scrollbar.getChildAt(index).setBackgroundResource(R.color.gray);
            } else {
                scrollbar.getChildAt(index).setBackgroundResource(R.color.white);
            }
        }
    }

    /**
     * Builds row V+4, the in-list icon bar, with the same icons as the floating bar. Each icon is
     * a layout_height_70 square image in a white frame, and tapping icon i calls scrollTo(i).
     */
    public View initIcon() {
        final View convertView = mInflater.inflate(R.layout.home_item_market_top, null);
        final JHorizontalScrollView scrollbar = (JHorizontalScrollView) convertView.findViewById(R.id.scroll_home_item_bar);
        LinearLayout llyt = (LinearLayout) scrollbar.findViewById(R.id.llyt_home_item_scroll_bar);
        // Icon index space: 0 to C-1 are categories and C to C+Q-1 are quick links. scrollTo
        // relies on this order.
        for (int iconIndex = 0; iconIndex < mMarket.data.categories.size() + mMarket.data.quick_links.size(); iconIndex++) {
            FrameLayout fl;
            fl = new FrameLayout(getActivity());
            fl.setBackgroundResource(R.color.white);
            final int position = iconIndex;
            ImageView image = new ImageView(getActivity());
            ViewGroup.LayoutParams params1 = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_height_70),
                    (int) getResources()
                            .getDimension(R
                                    .dimen.layout_height_70)
            );
            fl.addView(image, params1);
            llyt.addView(fl);

            if (iconIndex < mMarket.data.categories.size()) {
                downloadImage(image, mMarket.data.categories.get(iconIndex).category_info.icon);
            } else {
                downloadImage(image,
                        mMarket.data.quick_links.get(
                                iconIndex - mMarket.data.categories.size()
                        ).icon);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scrollTo(position);
                }
            });
        }

        // Opens at the shared offset so it lines up with the floating bar; its listener keeps
        // feeding the same fields.
        scrollbar.scrollTo(mScrollX, mScrollY);
        scrollbar.setOnScrollChangeListener(new JHorizontalScrollView.onScrollChange() {
            @Override
            public void onScrollChanged(JHorizontalScrollView scrollView, int l, int t, int oldl, int oldt) {
                mScrollX = l;
                mScrollY = t;
            }
        });

        return convertView;
    }


    /**
     * Rebuilds the floating bar's icons for the current market in the same order as initIcon. It
     * also resets the offsets and the highlight, so the next onScroll highlights from scratch.
     */
    public void initFloatIcon() {

        ViewGroup scrollbar = (ViewGroup) (mScrollBar.getChildAt(0));
        // Clears the previous market's icons; without this, each refresh would append another full
        // set.
        scrollbar.removeAllViews();
        mScrollX = 0;
        mScrollY = 0;
        currentPosition = -1;
        for (int iconIndex = 0; iconIndex < mMarket.data.categories.size() + mMarket.data.quick_links.size(); iconIndex++) {
            FrameLayout fl;
            fl = new FrameLayout(getActivity());
            fl.setBackgroundResource(R.color.white);
            final int position = iconIndex;
            ImageView image = new ImageView(getActivity());
            ViewGroup.LayoutParams params1 = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_height_70),
                    (int) getResources()
                            .getDimension(
                                    R.dimen.layout_height_70
                            )
            );
            fl.addView(image, params1);
            scrollbar.addView(fl);

            if (iconIndex < mMarket.data.categories.size()) {
                downloadImage(image, mMarket.data.categories.get(iconIndex).category_info.icon);
            } else {
                downloadImage(image,
                        mMarket.data.quick_links.get
                        (iconIndex - mMarket.data.categories.size()).icon);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scrollTo(position);
                }
            });
        }
    }

    /**
     * Row 1: a brand image that opens the app base URL plus the brand url in the web view. When
     * there is no image, the row is hidden but still occupies list position 1.
     */
    public View initBaner() {
        final View convertView = mInflater.inflate(R.layout.home_item_baner, null);
        ImageView ivCategory = (ImageView) convertView.findViewById(R.id.iv_category_Introduction);

        if (mMarket.data.brand_introduction == null || mMarket.data.brand_introduction.img == null || mMarket.data.brand_introduction.img.equals("")) {
            convertView.setVisibility(View.GONE);
        } else {
            ivCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PostStatictics("企业背书", "点击企业背书", "").send();
                    WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.default_app_base() + mMarket.data.brand_introduction.url);
                }
            });
            downloadImage(ivCategory, mMarket.data.brand_introduction.img);
        }
        return convertView;
    }

    /**
     * Row for video topic index: the cover image, installed as background, opens the topic's web
     * page, and its products come from initVideo. The more link is hidden. White background and 7
     * px bottom padding are applied only when the topic has products.
     */
    public View initVideoAll(final int index) {
        ViewHolder holder = new ViewHolder();
        View convertView = mInflater.inflate(R.layout.home_item_market_item, null);
        LinearLayout llytHomeItemMarket = (LinearLayout) convertView.findViewById(R.id.llyt_market_parent);
        holder.iv = (ImageView) convertView.findViewById(R.id.iv_home_item_market_item);
        holder.llyt = (LinearLayout) convertView.findViewById(R.id.llyt_home_item_market_add);
        holder.more = (LinearLayout) convertView.findViewById(R.id.llyt_home_item_market_item_more);
        convertView.setTag(holder);
        holder.more.setVisibility(View.GONE);
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostStatictics("新品推荐", "点击图片", "").send();
                WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.default_app_base() + mMarket.data.video_topics.get(index).video_info.url);
            }
        });
        downloadImageBackGround(holder.iv, mMarket.data.video_topics.get(index).video_info.img);
        initVideo(index, holder.llyt);
        if (mMarket.data.video_topics.get(index).products != null && mMarket.data.video_topics.get(index).products.size() != 0) {
            llytHomeItemMarket.setPadding(0, 0, 0, 7);
            llytHomeItemMarket.setBackgroundResource(R.color.white);
        }

        return convertView;
    }

    /**
     * Appends the product rows of video topic position to llyt. When the topic has no products, it
     * appends a margin_10-high strip in whole_bg as a spacer instead.
     */
    public void initVideo(final int position, LinearLayout llyt) {
        if (mMarket.data.video_topics.get(position).products == null ||
                mMarket.data.video_topics.get(position).products.size() == 0) {
            int paddingTop = (int) getActivity().getResources().getDimension
                    (R.dimen.margin_10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paddingTop);
            LinearLayout vi = new LinearLayout(getActivity());
            vi.setBackgroundResource(R.color.whole_bg);
            llyt.addView(vi, params);
        } else {

            for (int jIndex = 0; jIndex < mMarket.data.video_topics.get(position).products.size(); jIndex++) {
                // A final copy of the loop index, captured by this product's listeners.
                final int productIndex = jIndex;
                View view = mInflater.inflate(R.layout.home_item_refer_item, null);
                final ImageView iv = (ImageView) view.findViewById(R.id.iv_home_item_refer_item_product);
                downloadImage(iv, mMarket.data.video_topics.get(position).products.get(productIndex).img);
                // Image and title share one action: post a click statistic with the product title
                // as JSON, then open goods detail with the product's pid.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("title", mMarket.data.video_topics.get(position).products.get(productIndex).title);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new PostStatictics("新品推荐", "点击商品", json.toString()).send();
                        UIHelper.startActivity(getActivity(), GoodsDetailActivity.class, mMarket.data.video_topics.get(position).products.get(productIndex).pid);
                    }
                });
                TextView title = (TextView) view.findViewById(R.id.tv_home_item_refer_item_product_title);
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("title", mMarket.data.video_topics.get(position).products.get(productIndex).title);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new PostStatictics("新品推荐", "点击商品", json.toString()).send();
                        UIHelper.startActivity(getActivity(), GoodsDetailActivity.class, mMarket.data.video_topics.get(position).products.get(productIndex).pid);
                    }
                });
                title.setText(mMarket.data.video_topics.get(position).products.get(productIndex).title);
                TextView originalPrice = (TextView) view.findViewById(R.id.tv_home_item_refere_orginal_price);
                originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // price is shown struck through with a ¥ prefix; shopprice is shown below as plain
                // text.
                originalPrice.setText("¥" + mMarket.data.video_topics.get(position).products.get(productIndex).price);

                TextView price = (TextView) view.findViewById(R.id.tv_home_item_refer_item_product_price);
                price.setText(mMarket.data.video_topics.get(position).products.get(productIndex).shopprice);

                // The add-to-cart button is hidden in video sections. The listener attached below
                // runs the same flow as in addMarket.
                view.findViewById(R.id.ibtn_home_item_refer_item_product_addcar).setVisibility(View.GONE);
                view.findViewById(R.id.ibtn_home_item_refer_item_product_addcar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Guests are sent to login. Logged-in users get a worker-thread sequence:
                        // fetch the goods detail and, only if that succeeds, post a statistic and
                        // add one unit of the first SKU. A loading dialog is shown on the UI
                        // thread around the cart call, and both outcomes show a toast and call
                        // MainActivity.showCartCount. Any exception, such as a product with no SKU
                        // items, is printed and no toast appears.
                        if (AppContext.getInstance().isLogin()) {
                            final GetGoodsDetailApi api = new GetGoodsDetailApi(mMarket.data.video_topics.get(position).products.get(productIndex).pid);
                            ThreadUtils.runOnWorkThread(new Runnable() {
                                @Override
                                public void run() {
                                    api.call(false);
                                    try {
                                        if (api.isSuccessed()) {
                                            JSONObject json = new JSONObject();
                                            try {
                                                json.put("title", mMarket.data.video_topics.get(position).products.get(productIndex).title);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            new PostStatictics("新品推荐", "点击加入购物车", json.toString()).send();

                                            // Uses the first SKU of the fetched detail and a
                                            // quantity of 1.
                                            final AddToCartApi addToCartApi = new AddToCartApi(mMarket.data.video_topics.get(position).products.get(productIndex).pid, api.product.sku.sku_items.get(0).sku_id, 1);
                                            ThreadUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showLoading("正在提交购物车...");
                                                }
                                            });
                                            // Runs on the worker thread, between the two UI-thread
                                            // posts, so the loading dialog covers it.
                                            addToCartApi.call(false);

                                            ThreadUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideLoading();
                                                    if (addToCartApi.isSuccessed()) {
                                                        Toast toast = ToastManager.manager.showAddCart("加入购物车成功！");
                                                        toast.show();
                                                        MainActivity.showCartCount();
                                                    } else {
                                                        Toast toast = ToastManager.manager.showAddCart(addToCartApi.msg);
                                                        toast.show();
                                                        MainActivity.showCartCount();
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        } else {
                            LoginActivity.startActivity(getContext());
                        }
                    }
                });
                // The row is added only when the product has a non-empty image. The divider below
                // is added either way, except after the last product.
                if (mMarket.data.video_topics.get(position).products.get(jIndex).img != null && !mMarket.data.video_topics.get(position).products.get(jIndex)
                        .img.equals("")) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setPadding(0, 0, 0, 10);
                    llyt.addView(view, params);
                }
                if (productIndex != mMarket.data.video_topics.get(position).products.size() - 1) {
                    View line = new View(getView().getContext());
                    line.setBackgroundResource(R.color._e6e6e6);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    llyt.addView(line, params);

                }
            }
        }
    }

    /**
     * Records an open statistic with the category_html URL on every resume; onPause records the
     * matching exit.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppContext.getInstance().addStatistic("打开", UrlHelper.category_html());
    }

    /**
     * On a null market, only the refresh spinner is stopped, so the current rows stay. Otherwise
     * initProduct runs a second request, and only its callback installs the market.
     */
    public void getHomeData() {
        final GetHomeData getHomeDataApi = new GetHomeData();
        ApiHelper.callApi(getHomeDataApi, new ICallback1<GetHomeData>() {
            @Override
            public void callback(GetHomeData getHomeData) {

                if (getHomeData.market == null) {
                    mSuperSwipeRefresh.setRefreshing(false);
                } else {

                    initProduct(getHomeData.market, new ICallback() {
                        @Override
                        public void callback(final Market market) {
                            // The order matters. The floating bar is rebuilt for the new
                            // categories. The row cache is cleared before notifyDataSetChanged, so
                            // getView builds fresh rows instead of returning views of the old
                            // market. The spinner stops last.
                            mMarket = market;
                            // Persists the merged market as Gson JSON through Market.saveMarket.
                            Market.saveMarket(new Gson().toJson(market));
                            initFloatIcon();
                            map.clear();
                            mListAdapter.notifyDataSetChanged();
                            mPageAdapter.notifyDataSetChanged();
                            mSuperSwipeRefresh.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Handles a tap on icon position. Quick-link icons (position ≥ C) post a statistic and open
     * their URL in the web view, and the last quick link also passes {hasScan: true} and a true
     * flag. Category icons scroll the list so row position+V+5 sits just below the floating bar.
     * Example with C=3, Q=2 and V=2: icon 4 is the last quick link, and icon 1 goes to row 8.
     */
    public void scrollTo(final int position) {
        if (position >= mMarket.data.categories.size()) {
            new PostStatictics("火品市场", "点击分类", mMarket.data.quick_links.get(position - mMarket.data.categories.size()).name).send();
            try {
                if (position == mMarket.data.categories.size() + mMarket.data.quick_links.size() - 1) {
                    JSONObject json = new JSONObject();
                    json.put("hasScan", true);
                    WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.default_app_base() + mMarket.data.quick_links.get(position -
                            mMarket.data.categories
                                    .size()).url, json, true);
                } else {
                    WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.default_app_base() + mMarket.data.quick_links.get(position -
                            mMarket.data
                                    .categories.size()).url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The top offset equals the floating bar's height, so the category header is not
            // covered by the bar.
            mListView.setSelectionFromTop(position + LISTVIEW_COUNT + mMarket.data.video_topics.size() + 1, mScrollBar.getHeight());
            new PostStatictics("火品市场", "点击分类", mMarket.data.categories.get(position).category_info.name).send();
        }
    }

    /**
     * Holds the current product-list request; each initProduct call replaces it.
     */
    public GetGoodsListApi mGetGoodsListApi;

    /**
     * Requests details for every product pid, video topic products first and then category
     * products, in nested list order. It merges the reply into market in place before passing the
     * market to callback.
     */
    public void initProduct(final Market market, final ICallback callback) {
        ArrayList<String> pids = new ArrayList<String>();
        // The request and the merge walk the lists in the same order, and the reply index depends
        // on it.
        for (int i = 0; i < market.data.video_topics.size(); i++) {
            for (int j = 0; j < market.data.video_topics.get(i).products.size(); j++) {
                pids.add(market.data.video_topics.get(i).products.get(j).pid);
            }
        }
        for (int i = 0; i < market.data.categories.size(); i++) {
            for (int j = 0; j < market.data.categories.get(i).products.size(); j++) {
                pids.add(market.data.categories.get(i).products.get(j).pid);
            }
        }

        mGetGoodsListApi = new GetGoodsListApi(pids);
        ApiHelper.callApi(mGetGoodsListApi, new ICallback1<GetGoodsListApi>() {
            @Override
            public void callback(GetGoodsListApi getGoodsListApi) {

                // index points into the reply array. It advances once per product that reaches the
                // end of the loop body; the mismatch branch skips the increment through continue.
                // The reply is therefore expected in request order, with missing products left
                // out. Example: request [A, B, C] with reply [A, C]: A matches entry 0, B
                // mismatches entry 1 and is removed, then C, now in B's slot, matches entry 1.
                int index = 0;
                for (int i = 0; i < market.data.video_topics.size(); i++) {
                    for (int j = 0; j < market.data.video_topics.get(i).products.size(); j++) {
                        try {
                            if (
                                    !market.data.video_topics.get(i).products.get(j).pid
                                            .equals(
                                                    getGoodsListApi.array.getJSONObject(index).getString("_id")
                                            )
                                    ) {
                                // product missing from the list: drop it and compare the next one with the same entry
                                market.data.video_topics.get(i).products.remove(j);
                                j--;
                                continue;
                            } else {
                                // Reply fields overwrite the local product. img becomes a full URL
                                // through buildLDImageUrl, and url becomes the brief page for the
                                // pid.
                                market.data.video_topics.get(i).products.get(j).pid = getGoodsListApi.array.getJSONObject(index).getString("_id");
                                market.data.video_topics.get(i).products.get(j).title = getGoodsListApi.array.getJSONObject(index).getString("title");
                                market.data.video_topics.get(i).products.get(j).img = UrlHelper.buildLDImageUrl(getGoodsListApi.array
                                        .getJSONObject(index).getString
                                                ("img"));
                                market.data.video_topics.get(i).products.get(j).detail = getGoodsListApi.array.getJSONObject(index).getString("detail");
                                market.data.video_topics.get(i).products.get(j).price = getGoodsListApi.array.getJSONObject(index).getString("price");
                                market.data.video_topics.get(i).products.get(j).shopprice = getGoodsListApi.array.getJSONObject(index).getString
                                        ("shopprice");
                                market.data.video_topics.get(i).products.get(j).stock = getGoodsListApi.array.getJSONObject(index).getString("stock");
                                market.data.video_topics.get(i).products.get(j).old_shopprice = getGoodsListApi.array.getJSONObject(index).getString
                                        ("old_shopprice");
                                market.data.video_topics.get(i).products.get(j).url = UrlHelper.goodbrief_html(market.data.video_topics.get(i)
                                        .products
                                        .get(j).pid);
                                // A matched video product with an empty image is removed. j--
                                // keeps the loop on the next product, while index still advances
                                // because this reply entry was used.
                                if (market.data.video_topics.get(i).products.get(j).img == null || market.data.video_topics.get(i).products.get(j).img.equals("")) {
                                    market.data.video_topics.get(i).products.remove(j);
                                    j--;
                                }
                            }
                        } catch (Exception e) {
                            // Any failure leaves that product as it was, and index still advances.
                            // This includes a reply shorter than the request, since
                            // JSONArray.getJSONObject throws past its end.
                            e.printStackTrace();
                        }
                        index++;
                    }
                }
                // Category products continue with the same index after the video products.
                for (int i = 0; i < market.data.categories.size(); i++) {
                    for (int j = 0; j < market.data.categories.get(i).products.size(); j++) {
                        try {
                            if (
                                    !market.data.categories.get(i).products.get(j).pid
                                            .equals(getGoodsListApi.array.getJSONObject(index).getString("_id"))
                                    ) {
                                market.data.categories.get(i).products.remove(j);
                                j--;
                                continue;
                            } else {
                                market.data.categories.get(i).products.get(j).pid = getGoodsListApi.array.getJSONObject(index).getString("_id");
                                market.data.categories.get(i).products.get(j).title = getGoodsListApi.array.getJSONObject(index).getString("title");
                                market.data.categories.get(i).products.get(j).img = UrlHelper.buildLDImageUrl(getGoodsListApi.array.getJSONObject(index)
                                        .getString("img"));
                                market.data.categories.get(i).products.get(j).detail = getGoodsListApi.array.getJSONObject(index).getString("detail");
                                market.data.categories.get(i).products.get(j).price = getGoodsListApi.array.getJSONObject(index).getString("price");
                                market.data.categories.get(i).products.get(j).shopprice = getGoodsListApi.array.getJSONObject(index).getString("shopprice");
                                market.data.categories.get(i).products.get(j).stock = getGoodsListApi.array.getJSONObject(index).getString("stock");
                                market.data.categories.get(i).products.get(j).old_shopprice = getGoodsListApi.array.getJSONObject(index).getString
                                        ("old_shopprice");
                                market.data.categories.get(i).products.get(j).url = UrlHelper.goodbrief_html(market.data.categories.get(i).products.get(j).pid);
                                // For category products, the removal test is an empty url rather
                                // than an empty image.
                                if (
                                        market.data.categories.get(i).products.get(j).url == null || market.data.categories.get(i).products.get(j).url
                                                .equals(
                                                        ""
                                                )
                                        ) {
                                    market.data.categories.get(i).products.remove(j);
                                    j--;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        index++;
                    }
                }
                // callback receives the same market object, now mutated. With a null callback, the
                // merge stays in place but nothing is installed.
                if (callback != null) {
                    callback.callback(market);
                }
            }
        });
    }

    /**
     * Fills a category block. With more than 3 products, it builds count/2 rows of two, so an odd
     * last product is not shown: 5 products give rows [0,1] and [2,3]. With 3 or fewer, each
     * product gets its own row followed by a divider.
     */
    public void addMarket(final int position, LinearLayout llytAddMarket) {
        int count = mMarket.data.categories.get(position).products.size();
        if (count > 3) {
            for (int j = 0; j < count / 2; j++) {
                int first = j * 2;
                View view = mInflater.inflate(R.layout.home_item_market_item2, null);
                ImageView ivGood = (ImageView) view.findViewById(R.id.iv_home_item_market_item2_good_img);

                downloadImage(ivGood, mMarket.data.categories.get(position).products.get(first).img);
                ivGood.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject json = new JSONObject();
                        try {
                            // Statistics for category products carry the category title as well as
                            // the product title.
                            json.put("category", mMarket.data.categories.get(position).category_info.title);
                            json.put("title", mMarket.data.categories.get(position).products.get(first).title);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new PostStatictics("火品市场", "点击商品", json.toString()).send();
                        UIHelper.startActivity(getActivity(), GoodsDetailActivity.class, mMarket.data.categories.get(position).products.get(first).pid);
                    }
                });
                TextView title = (TextView) view.findViewById(R.id.tv_home_item_market_item2_good_title);
                title.setText(mMarket.data.categories.get(position).products.get(first).title);

                TextView price = (TextView) view.findViewById(R.id.tv_home_item_market_item2_good_price);
                price.setText(mMarket.data.categories.get(position).products.get(first).shopprice);

                TextView originalPrice = (TextView) view.findViewById(R.id.tv_home_item_refere_orginal_price);
                //设置中划线
                originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originalPrice.setText("¥" + mMarket.data.categories.get(position).products.get(first).price);
                // The same login check and worker-thread add-to-cart flow as in initVideo, applied
                // to the left product of the pair.
                view.findViewById(R.id.ibtn_home_item_market_item2_good_addcart).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppContext.getInstance().isLogin()) {
                            final GetGoodsDetailApi api = new GetGoodsDetailApi(mMarket.data.categories.get(position).products.get(first).pid);
                            ThreadUtils.runOnWorkThread(new Runnable() {
                                @Override
                                public void run() {
                                    api.call(false);
                                    try {
                                        if (api.isSuccessed()) {
                                            JSONObject json = new JSONObject();
                                            try {
                                                json.put("category", mMarket.data.categories.get(position).category_info.title);
                                                json.put("title", mMarket.data.categories.get(position).products.get(first).title);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            new PostStatictics("火品市场", "点击加入购物车", json.toString()).send();

                                            final AddToCartApi addToCartApi = new AddToCartApi(mMarket.data.categories.get(position).products.get(first).pid, api.product.sku.sku_items.get(0).sku_id, 1);
                                            ThreadUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showLoading("正在提交购物车...");
                                                }
                                            });
                                            addToCartApi.call(false);

                                            ThreadUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideLoading();
                                                    if (addToCartApi.isSuccessed()) {
                                                        Toast toast = ToastManager.manager.showAddCart("加入购物车成功！");
                                                        toast.show();
                                                        MainActivity.showCartCount();
                                                    } else {
                                                        Toast toast = ToastManager.manager.showAddCart(addToCartApi.msg);
                                                        toast.show();
                                                        MainActivity.showCartCount();
                                                    }
                                                }
                                            });

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            LoginActivity.startActivity(getContext());
                        }
                    }
                });
                int second = first + 1;
                ImageView ivGood2 = (ImageView) view.findViewById(R.id.iv_home_item_market_item2_good_img2);
                downloadImage(ivGood2, mMarket.data.categories.get(position).products.get(second).img);
                ivGood2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("category", mMarket.data.categories.get(position).category_info.title);
                            json.put("title", mMarket.data.categories.get(position).products.get(second).title);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new PostStatictics("火品市场", "点击商品", json.toString()).send();

                        UIHelper.startActivity(getActivity(), GoodsDetailActivity.class, mMarket.data.categories.get(position).products.get(second).pid);
                    }
                });

                TextView title2 = (TextView) view.findViewById(R.id.tv_home_item_market_item2_good_title2);
                title2.setText(mMarket.data.categories.get(position).products.get(second).title);

                TextView price2 = (TextView) view.findViewById(R.id.tv_home_item_market_item2_good_price2);
                price2.setText(mMarket.data.categories.get(position).products.get(second).shopprice);

                TextView originalPrice2 = (TextView) view.findViewById(R.id.tv_home_item_refere_orginal_price2);
                //设置中划线
                originalPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originalPrice2.setText("¥" + mMarket.data.categories.get(position).products.get(second).price);

                // The same flow for the right product of the pair.
                view.findViewById(R.id.ibtn_home_item_market_item2_good_addcart2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppContext.getInstance().isLogin()) {
                            final GetGoodsDetailApi api = new GetGoodsDetailApi(mMarket.data.categories.get(position).products.get(second).pid);
                            ThreadUtils.runOnWorkThread(new Runnable() {
                                @Override
                                public void run() {
                                    api.call(false);
                                    try {
                                        if (api.isSuccessed()) {
                                            JSONObject json = new JSONObject();
                                            try {
                                                json.put("category", mMarket.data.categories.get(position).category_info.title);
                                                json.put("title", mMarket.data.categories.get(position).products.get(second).title);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            new PostStatictics("火品市场", "点击加入购物车", json.toString()).send();

                                            final AddToCartApi addToCartApi = new AddToCartApi(mMarket.data.categories.get(position).products.get(second).pid, api.product.sku.sku_items.get(0).sku_id, 1);
                                            ThreadUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showLoading("正在提交购物车...");
                                                }
                                            });
                                            addToCartApi.call(false);

                                            ThreadUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideLoading();
                                                    if (addToCartApi.isSuccessed()) {
                                                        Toast toast = ToastManager.manager.showAddCart("加入购物车成功！");
                                                        toast.show();
                                                        MainActivity.showCartCount();
                                                    } else {
                                                        Toast toast = ToastManager.manager.showAddCart(addToCartApi.msg);
                                                        toast.show();
                                                        MainActivity.showCartCount();
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            LoginActivity.startActivity(getContext());
                        }
                    }
                });
                // The pair row is added only when both products have a non-empty url. A divider
                // follows only the last pair row, and only if that row was added.
                if (isCheck(
                        (mMarket.data.categories != null) &&
                                (mMarket.data.categories.get(position).products.get(first).url != null) &&
                                !(mMarket.data.categories.get(position).products.get(first).url
                                        .equals(
                                                ""
                                        )) &&
                                (mMarket.data.categories.get(position).products.get(second).url != null) &&
                                !(mMarket.data.categories.get(position).products.get(second).url.equals(""))
                )
                        ) {
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.
                                    WRAP_CONTENT
                    );
                    // A top margin in raw pixels separates consecutive pair rows.
                    p.topMargin = 10;
                    llytAddMarket.addView(view, p);
                    if (j == count / 2 - 1) {
                        View line = new View(getView().getContext());
                        line.setBackgroundResource(R.color._e6e6e6);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        llytAddMarket.addView(line, params);

                    }
                }

            }
        } else {
            // One row per product, using the same layout as video topic products.
            for (int j = 0; j < mMarket.data.categories.get(position).products.size(); j++) {
                final int jPosition = j;
                View view = mInflater.inflate(R.layout.home_item_refer_item, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_home_item_refer_item_product);
                downloadImage(iv, mMarket.data.categories.get(position).products.get(jPosition).img);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("category", mMarket.data.categories.get(position).category_info.title);
                            json.put("title", mMarket.data.categories.get(position).products.get(jPosition).title);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new PostStatictics("火品市场", "点击商品", json.toString()).send();

                        UIHelper.startActivity(getActivity(), GoodsDetailActivity.class, mMarket.data.categories.get(position).products.get(jPosition).pid);
                    }
                });
                TextView title = (TextView) view.findViewById(R.id.tv_home_item_refer_item_product_title);
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("category", mMarket.data.categories.get(position).category_info.title);
                            json.put("title", mMarket.data.categories.get(position).products.get(jPosition).title);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new PostStatictics("火品市场", "点击商品", json.toString()).send();

                        UIHelper.startActivity(getActivity(), GoodsDetailActivity.class, mMarket.data.categories.get(position).products.get(jPosition).pid);
                    }
                });
                title.setText(mMarket.data.categories.get(position).products.get(jPosition).title);
                TextView price = (TextView) view.findViewById(R.id.tv_home_item_refer_item_product_price);
                price.setText(mMarket.data.categories.get(position).products.get(jPosition).shopprice);
                TextView originalPrice = (TextView) view.findViewById(R.id.tv_home_item_refere_orginal_price);
                //设置中划线
                originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originalPrice.setText("¥" + mMarket.data.categories.get(position).products.get(jPosition).price);
                // The same add-to-cart flow; the statistic here carries only the product title.
                view.findViewById(R.id.ibtn_home_item_refer_item_product_addcar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppContext.getInstance().isLogin()) {
                            final GetGoodsDetailApi api = new GetGoodsDetailApi(mMarket.data.categories.get(position).products.get(jPosition).pid);
                            ThreadUtils.runOnWorkThread(new Runnable() {
                                @Override
                                public void run() {
                                    api.call(false);
                                    try {
                                        if (api.isSuccessed()) {
                                            JSONObject json = new JSONObject();
                                            try {
                                                json.put("title", mMarket.data.categories.get(position).products.get(jPosition).title);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            new PostStatictics("火品市场", "点击加入购物车", json.toString()).send();


                                            final AddToCartApi addToCartApi = new AddToCartApi(mMarket.data.categories.get(position).products.get(jPosition).pid, api.product.sku.sku_items.get(0).sku_id, 1);
                                            ThreadUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showLoading("正在提交购物车...");
                                                }
                                            });
                                            addToCartApi.call(false);

                                            ThreadUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideLoading();
                                                    if (addToCartApi.isSuccessed()) {
                                                        Toast toast = ToastManager.manager.showAddCart("加入购物车成功！");
                                                        toast.show();
                                                        MainActivity.showCartCount();
                                                    } else {
                                                        Toast toast = ToastManager.manager.showAddCart(addToCartApi.msg);
                                                        toast.show();
                                                        MainActivity.showCartCount();
                                                    }
                                                }
                                            });

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            LoginActivity.startActivity(getContext());
                        }
                    }
                });
                if
                        (isCheck(
                                (mMarket.data.categories != null) &&
                                        (mMarket.data.categories.get(position).products.get(0).url != null)
                                        && !(mMarket.data.categories.get(position).products.get(0).url.equals(""))
                        )
                        ) {
                    // Each product row in this branch is followed by a 1 px divider in _e6e6e6.
                    llytAddMarket.addView(view);
                    View line = new View(getView().getContext());
                    line.setBackgroundResource(R.color._e6e6e6);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    llytAddMarket.addView(line, params);

                }
            }
        }
    }

    /**
     * Combines the caller's condition with a non-null market and data.
     */
    public boolean isCheck(boolean flag) {
        return mMarket != null && mMarket.data != null && flag;
    }

    /**
     * Builds the row for category index. It shows a header image with rounded top corners and a
     * more link that opens home_more of the category url in the web view. The link label is the
     * category name with a prefix, and the products come from addMarket. The margins come from
     * padding_5 and padding_15.
     */
    public View initMarket(final int index) {
        ViewHolder holder = new ViewHolder();
        View convertView = mInflater.inflate(R.layout.home_item_market_item, null);
        LinearLayout llytHomeItemMarket = (LinearLayout) convertView.findViewById(R.id.llyt_market_parent);

        holder.iv = (ImageView) convertView.findViewById(R.id.iv_home_item_market_item);
        holder.llyt = (LinearLayout) convertView.findViewById(R.id.llyt_home_item_market_add);
        holder.more = (LinearLayout) convertView.findViewById(R.id.llyt_home_item_market_item_more);
        convertView.setTag(holder);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostStatictics("火品市场", "点击更多商品", mMarket.data.categories.get(index).category_info.name).send();
                WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.home_more(mMarket.data.categories.get(index).category_info.url));
            }
        });

        // The header image goes through toRoundCorner, unlike the other images in this class.
        downloadImageBackGroundRound(holder.iv, mMarket.data.categories.get(index).category_info.img);

        TextView tvMore = (TextView) convertView.findViewById(R.id.tv_home_item_market_item_more);
        tvMore.setText("更多" + mMarket.data.categories.get(index).category_info.name);

        addMarket(index, holder.llyt);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) getResources().getDimension(R.dimen.padding_5), 0, (int) getResources().getDimension(R.dimen.padding_5), (int) getResources().getDimension(R.dimen.padding_15));
        llytHomeItemMarket.setLayoutParams(params);
        return convertView;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppContext.getInstance().addStatistic("退出", UrlHelper.category_html());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes are not applied. Every view
        // wired in onActivityCreated comes from this layout.
        return inflater.inflate(R.layout.home, null);
    }

    /**
     * Pull-to-refresh reloads through the same path as the first load; getHomeData's callbacks
     * stop the spinner.
     */
    @Override
    public void onRefresh() {
        getHomeData();
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {
        // Shows the release prompt when the pull is far enough to refresh, and the pull prompt
        // otherwise. Guarded because the header exists only after initRefresh.
        if (pullText != null) {
            pullText.setText(enable ? "松开刷新" : "下拉刷新");
        }
    }

    /**
     * Fragment-level scroll callback that records offsets the same way as the anonymous listeners,
     * keeping the shared fields current.
     */
    @Override
    public void onScrollChanged(JHorizontalScrollView scrollView, int l, int t, int oldl, int oldt) {
        mScrollX = l;
        mScrollY = t;
    }
}
