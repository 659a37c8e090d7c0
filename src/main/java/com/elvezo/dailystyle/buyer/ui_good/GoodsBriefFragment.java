/*
 * Builds the brief, front half of a product detail page. It shows an image pager that can start
 * with a video page, along with the title, prices, recommendation lines, brand, delivery area and
 * promotion rows. When the slide-details layout opens, it swaps a story fragment in behind. The
 * product comes in through the arguments set by newInstance, and onViewCreated reads it back,
 * builds the views and fires several REST calls with this fragment as the listener. callback then
 * routes each result by the runtime type of the api object. The one video view is shared by the
 * scroll, pager, tab, slide and lifecycle handlers, and each of them can pause it.
 */
package com.elvezo.dailystyle.buyer.ui_good;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.GetProductApi;
import com.elvezo.dailystyle.buyer.api.GetWxServerApi;
import com.elvezo.dailystyle.buyer.api.goods.GetFeedbackApi;
import com.elvezo.dailystyle.buyer.api.goods.GuessYouLikeProductsApi;
import com.elvezo.dailystyle.buyer.api.goods.coupon_list_by_pids_api;
import com.elvezo.dailystyle.buyer.api.goods.fullcut_list_by_pids_api;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.common.helper.SkuHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.CouponItem;
import com.elvezo.dailystyle.buyer.model.Product;
import com.elvezo.dailystyle.buyer.ui_good.goods_story.GoodsStoryFragment;
import com.elvezo.dailystyle.buyer.ui_good.goods_story.GuessYouLikeFragment;
import com.elvezo.dailystyle.buyer.ui_market.ImagePagerActivity;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.base.fragment.BaseFragment;
import com.elvezo.foundation.callback.ICallback1;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;
import com.elvezo.foundation.image.ImageResource;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.util.BitmapUtils;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.widget.FastScrollView;
import com.elvezo.foundation.widget.HackyViewPager;
import com.elvezo.foundation.widget.PagerSlidingTabStrip;
import com.elvezo.foundation.widget.circleindicator.CircleIndicator;
import com.elvezo.foundation.widget.slidedetails.ISlideCallback;
import com.elvezo.foundation.widget.slidedetails.SlideDetailsLayout;
import com.elvezo.video.CustomVideoView;
import com.melnykov.fab.ObservableScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;

/**
 * Acts as its own slide callback, slide listener, pager listener, REST callback, click listener
 * and tab listener, so every event for this page lands in the one object below.
 */
public class GoodsBriefFragment extends BaseFragment implements ISlideCallback, SlideDetailsLayout.OnSlideDetailsListener, ViewPager.OnPageChangeListener, ICallback1<BaseRestApi>, View.OnClickListener, PagerSlidingTabStrip.OnTabClickListener {
    /**
     * Set to false when the content view is created and to true at the end of every onResume. Only
     * resumes after the first one since view creation therefore find it true and clear the video's
     * canPlay flag.
     */
    public boolean backState = true;
    /**
     * 创建Fragment的参数
     */
    private static final String ARG_PRODUCT = "product";
    @InjectView(id = R.id.indicator)
    private CircleIndicator circleIndicator;
    /**
     * Kept as a field so the request object stays referenced while it is in flight. callback reads
     * its result from the parameter it is given.
     */
    private coupon_list_by_pids_api couponListApi;

    @InjectView(id = R.id.layout_feedback)
    private ViewGroup feedbackLayout;

    private FragmentManager fm;
    /**
     * callback reads the full-cut result from this field, not from its parameter, so the field
     * must stay the same instance that was handed to ApiHelper.callApi.
     */
    private fullcut_list_by_pids_api fullcutListApi;

    private GoodsStoryFragment goodsStoryFragment;

    private ArrayList<ImageResource> imageResources;
    /**
     * Marks that the drag has crossed the release threshold, so the flip animation runs once per
     * crossing. onStatucChanged resets it when the status settles.
     */
    private boolean isWillChange;

    @InjectView(id = R.id.layout_activity)
    private LinearLayout mActivityLayout;
    @InjectView(id = R.id.layout_brand, click = true)
    private RelativeLayout mBrandLayout;
    @InjectView(id = R.id.layout_choose_reason)
    private LinearLayout mChooseReasonLayout;
    /**
     * Created only when the product has a video, and then it becomes page 0 of the pager.
     */
    public CustomVideoView mCustomVideoView;
    @InjectView(id = R.id.floatbutton, click = true)
    private ImageView mFloatButton;

    @InjectView(id = R.id.slidedetails_behind)
    private FrameLayout mFrameLayout;
    /**
     * callback reads the products from this field once the guess-you-like request answers.
     */
    private GuessYouLikeProductsApi mGuessYouLike;
    @InjectView(id = R.id.img_hint)
    private ImageView mImgHint;
    @InjectView(id = R.id.llyt_goods_detial_comment)
    public LinearLayout mLlytComment;
    @InjectView(id = R.id.txt_brand)
    private ImageView mLogoBrand;
    @InjectView(id = R.id.slidedetails_front)
    private FastScrollView mScrolleView;
    @InjectView(id = R.id.SlideDetailsLayout)
    private SlideDetailsLayout mSlideDetailsLayout;
    /**
     * Looked up by hand in onViewCreated rather than injected, and filled in by the feedback
     * branch of callback.
     */
    public TextView mTvCommentBadge;
    @InjectView(id = R.id.txt_brief)
    private TextView mTxtBrand;
    @InjectView(id = R.id.txt_brand_name)
    private TextView mTxtBrandName;
    @InjectView(id = R.id.txt_hint)
    private TextView mTxtHint;
    @InjectView(id = R.id.txt_market_price)
    private TextView mTxtMarketPrice;
    @InjectView(id = R.id.txt_page_point)
    private TextView mTxtPagePoint;
    @InjectView(id = R.id.txt_price)
    private TextView mTxtPrice;
    @InjectView(id = R.id.txt_title)
    private TextView mTxtTitle;
    private Product product;

    @InjectView(id = R.id.product_img)
    private ImageView productImg;
    /**
     * Pager pages in display order, with the video view first when there is one and then one
     * ImageView per product image. The pager adapter reads this list directly.
     */
    private ArrayList<View> viewList;

    @InjectView(id = R.id.viewpager)
    private HackyViewPager viewPager;

    @InjectView(id = R.id.wxServer)
    private ViewGroup wxServerLayout;

    /**
     * Drops the references to views, APIs, the product and child fragments so the fragment no
     * longer holds them once it is destroyed. super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        if (mCustomVideoView != null) {
            Log.e("customVideoView", "===========CustomVideioView realease");
            mCustomVideoView = null;
        }
        if (goodsStoryFragment != null) {
        }

        mImgHint = null;
        mLlytComment = null;
        mLogoBrand = null;
        mFrameLayout = null;
        mBrandLayout = null;
        mChooseReasonLayout = null;
        feedbackLayout = null;
        viewList = null;
        mActivityLayout = null;
        goodsStoryFragment = null;
        mGuessYouLike = null;
        fullcutListApi = null;
        couponListApi = null;
        product = null;
        imageResources = null;
        fm = null;
        mFloatButton = null;
        wxServerLayout = null;
        viewPager = null;

        fm = null;
        pagerAdapter = null;
        circleIndicator = null;
        viewPager = null;
        mScrolleView = null;
        mSlideDetailsLayout = null;
        super.onDestroy();
    }

    /**
     * 创建带商品参数的实例
     */
    public static GoodsBriefFragment newInstance(Product product) {

        GoodsBriefFragment fragment = new GoodsBriefFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected View onCreateContentView() {
        // Resets the flag so the first onResume after the view is built leaves the video's canPlay
        // flag untouched.
        backState = false;
        View view = inflateContentView(R.layout.fragment_goods_brief);
        // The child fragment manager is what later hosts the story fragment in the
        // slidedetails_behind container.
        fm = getChildFragmentManager();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pauses the video once the scroll offset passes the pager's height, that is once the
        // pager has scrolled fully out of view. For example, with a 600px pager an offset of 601
        // pauses it.
        mScrolleView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                if (t > viewPager.getHeight() && mCustomVideoView != null) {
                    mCustomVideoView.pause();
                }
            }
        });
        mSlideDetailsLayout.setOnSlideDetailsListener(this);
        // Without arguments there is no product, so no view is filled and no request is sent.
        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable(ARG_PRODUCT);
            // The story fragment is created once here, and onStatucChanged then adds it or removes
            // it each time the details open or close.
            goodsStoryFragment = GoodsStoryFragment.newInstance(product, mSlideDetailsLayout);

            // The coupon and full-cut requests both feed initActivity, which appends rows to the
            // same layout, so the order their replies arrive in decides the order of the rows.
            couponListApi = new coupon_list_by_pids_api(product._id);
            ApiHelper.callApi(couponListApi, this);

            fullcutListApi = new fullcut_list_by_pids_api(product._id);
            ApiHelper.callApi(fullcutListApi, this);

            initImage();
            // Looked up before initFeedback sends its request, because the feedback branch of
            // callback writes the comment count into this badge.
            mTvCommentBadge = (TextView) getView().findViewById(R.id.comment_badge);
            initReason();
            initBrand();
            initYourLike();
            initFeedback();
            initAd();
            initWxServer();
            initArea();
            // The comment area stays hidden until the feedback request succeeds and callback makes
            // it visible.
            mLlytComment.setVisibility(View.GONE);
            mLlytComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.feedbackHtml(product._id));
                    new PostStatictics("商品详情页", "点击评论区域", "").send();
                }
            });
        }
    }

    /**
     * Does nothing when the product has no delivery area. Otherwise it picks one of two display
     * modes depending on whether the text contains the fixed marker string.
     */
    private void initArea() {
        if (product != null && !StringUtils.isEmpty(product.delivery_area)) {
            // When the marker is present, the area text is shown directly. Otherwise a collapsible
            // section is shown whose title toggles the text.
            if (product.delivery_area.contains("全国")) {
                TextView tView = (TextView) _rootView.findViewById(R.id.delivery_area1);
                tView.setText(product.delivery_area);
                tView.setVisibility(View.VISIBLE);
            } else {
                final TextView tView = (TextView) _rootView.findViewById(R.id.delivery_area2);
                final TextView view = (TextView) _rootView.findViewById(R.id.delivery_red);
                final View title = _rootView.findViewById(R.id.delivery_area_title);
                final View lay = _rootView.findViewById(R.id.delivery_area_layout);
                final View line = _rootView.findViewById(R.id.delivery_area_line);
                final ImageView icon = (ImageView) _rootView.findViewById(R.id.delivery_icon);
                tView.setText(product.delivery_area);
                lay.setVisibility(View.VISIBLE);
                title.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The visibility of the divider line serves as the toggle state. The icon,
                        // the line and the area text all switch together on each tap.
                        if (line.getVisibility() == View.GONE) {
                            icon.setImageResource(R.drawable.indicator_up);
                            line.setVisibility(View.VISIBLE);
                            tView.setVisibility(View.VISIBLE);
                        } else {
                            icon.setImageResource(R.drawable.indicator_down);
                            line.setVisibility(View.GONE);
                            tView.setVisibility(View.GONE);
                        }
                    }

                });
            }
        }
    }

    /**
     * Sends a request that takes no product id. Its reply is handled in the GetWxServerApi branch
     * of callback.
     */
    private void initWxServer() {
        if (product != null) {
            ApiHelper.callApi(new GetWxServerApi(), this);
        }
    }

    /**
     * Sends a request that takes no product id. Its reply is handled in the GetProductApi branch
     * of callback.
     */
    private void initAd() {
        if (product != null) {
            ApiHelper.callApi(new GetProductApi(), this);
        }
    }

    private void initFeedback() {
        if (product != null) {
            ApiHelper.callApi(new GetFeedbackApi(product._id), this);
        }
    }

    /**
     * Fills viewList with the pages and imageResources with one entry per product image.
     * imageResources never holds an entry for the video, which is why positions are shifted below.
     */
    private void initImage() {
        viewList = new ArrayList<View>();
        imageResources = new ArrayList<ImageResource>();

        //有视频加入视频
        if (!StringUtils.isEmpty(product.video)) {
            Log.e("customVideoView", "===========new CustomVideioView");
            mCustomVideoView = new CustomVideoView(getActivity(), product.video);
            viewList.add(mCustomVideoView);
        }

        // product.images must be non-null here. Each image gets a center-cropped ImageView that
        // loads the big version of its URL.
        for (int i = 0; i < product.images.length; i++) {
            ImageResource imageResource = new ImageResource(product.images[i], false);
            // 创建View对象
            ImageView view = new ImageView(getActivity());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageResources.add(imageResource);
            // 图片资源ID 组成View,并放到LIST中
            BitmapUtils.displayImage(imageResource.imageBigURL(), view);
            viewList.add(view);
        }

        // The adapter is attached only after viewList is filled, because getCount reads
        // viewList.size().
        viewPager.setAdapter(pagerAdapter);
        circleIndicator.setViewPager(viewPager);
        viewPager.setOnItemClickListener(new HackyViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //如果有视频默认第0页不进去大图
                if (StringUtils.isEmpty(product.video) || position != 0) {
                    onEvent("点击商品图片");
                    ImagePagerActivity.startActivity(getActivity(), imageResources, !StringUtils.isEmpty(product.video) ? position - 1 : position);
                    new PostStatictics("商品详情页", "点击图片", "").send();
                }
            }
        });
        viewPager.addOnPageChangeListener(this);
        mTxtTitle.setText(product.title);
        // Prices are written only when the product has a sku. Otherwise the price views keep
        // whatever they held before.
        if (product.sku != null) {
            String price = SkuHelper.getInstance().priceText(product);
            mTxtPrice.setText(price);
            String price1 = SkuHelper.getInstance().marketPriceText(product);
            mTxtMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);          //中划线
            mTxtMarketPrice.getPaint().setAntiAlias(true);    //抗锯齿
            mTxtMarketPrice.setText("¥" + price1);
        }
        //页码
        mTxtPagePoint.setText(String.format("%s/%s", Integer.valueOf(1), Integer.valueOf(viewList.size())));
    }

    /**
     * A null or empty brand name or description is shown as an empty string. The logo is loaded
     * only when a logo path is present.
     */
    private void initBrand() {
        mTxtBrandName.setText(!TextUtils.isEmpty(product.brandname) ? product.brandname : "");
        mTxtBrand.setText(!TextUtils.isEmpty(product.branddesc) ? product.branddesc : "");
        if (!TextUtils.isEmpty(product.brandlogo)) {
            String url = UrlHelper.buildBigImageUrl(product.brandlogo);
            BitmapUtils.displayImage(url, mLogoBrand);
        }
    }

    /**
     * Appends one clickable row for each item with showTitle set, and a tap opens that item's
     * activity URL and posts a statistics event whose label depends on the item type. A 1px
     * separator follows a shown row unless that row is the last index of the list.
     */
    private void initActivity(ArrayList<CouponItem> couponItems) {
        if (couponItems != null && couponItems.size() > 0) {
            for (int i = 0; i < couponItems.size(); i++) {
                final CouponItem couponItem = couponItems.get(i);
                if (couponItem.showTitle) {
                    final LinearLayout activityLayout = (LinearLayout) LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.activity_layble, null);
                    TextView textview = (TextView) activityLayout.findViewById(R.id.txt_activity_content);
                    TextView point = (TextView) activityLayout.findViewById(R.id.txt_point);
                    setCouponType(couponItem.type, point);
                    textview.setText(couponItem.activity_name);
                    activityLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewManager.getInstance().startWebView(getActivity(), couponItem.activity_url);
                            new PostStatictics("商品详情页", !couponItem.type ? "点击促销(满减活动)" : "点击优惠券(优惠活动)", "").send();
                        }
                    });
                    mActivityLayout.addView(activityLayout);
                    if (i < couponItems.size() - 1) {
                        View line = new View(getActivity(), null, R.style.good_line_style);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        line.setBackgroundResource(R.color.line_color_e2);
                        params.leftMargin = (int) getResources().getDimension(R.dimen.padding_10);
                        mActivityLayout.addView(line, params);
                    }
                }
            }
            // The layout is made visible only when it holds more than one child, counting every
            // row and separator added so far. It is never hidden here, so a later reply cannot
            // hide it again.
            if (mActivityLayout.getChildCount() > 1) {
                mActivityLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCustomVideoView != null && mCustomVideoView.isPlay()) {
            mCustomVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        if (product != null && product._id != null) {
            // The tag is set from the product id before super.onResume runs, and only when the
            // product and its id are present.
            TAG = UrlHelper.goodbrief_html(product._id);
        }
        super.onResume();
        // Only on resumes after the first one since view creation, because backState is still
        // false on the first.
        if (mCustomVideoView != null && backState) {
            mCustomVideoView.canPlay = false;
        }
        // Hides the nav bar's share image whenever this fragment resumes.
        if (_navBar != null && _navBar.mShareImage != null) {
            _navBar.mShareImage.setVisibility(View.GONE);
        }
        backState = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mCustomVideoView != null) {
            // Forwards configuration changes to the video view so it can adapt, for example to a
            // rotation.
            mCustomVideoView.onConfigurationChanged(newConfig);
        }
    }

    private void initYourLike() {
        //请求接口
        if (product != null) {
            mGuessYouLike = new GuessYouLikeProductsApi(product._id);
            // Kept in a field because callback reads the products from mGuessYouLike rather than
            // from its parameter.
            ApiHelper.callApi(mGuessYouLike, this);
        }
    }

    public void setCouponType(boolean couponType, TextView textview) {
        if (!couponType) {
            //满减促销
            textview.setBackgroundResource(R.drawable.promotion_bg);
        } else {
            //优惠券
            textview.setBackgroundResource(R.drawable.promotion_bg);
        }
    }

    //推荐理由
    private void initReason() {
        // product.detail must be non-null. One row is added per line, and an empty detail still
        // yields one empty row because splitting an empty string returns a single empty element.
        String[] reasons = product.detail.split("\n");
        for (int i = 0; i < reasons.length; i++) {
            LinearLayout activityLayout = (LinearLayout) LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.reason_textview, null);
            TextView reason = (TextView) activityLayout.findViewById(R.id.txt_reason);
            reason.setText(reasons[i]);
            mChooseReasonLayout.addView(activityLayout);
        }
    }

    /**
     * Serves the prebuilt views in viewList. instantiateItem adds a view and returns that same
     * view as the page key, so isViewFromObject can compare by identity, and destroyItem removes
     * the same view again.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        // The default result, POSITION_UNCHANGED, means notifyDataSetChanged does not rebuild
        // existing pages.
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "title";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    };

    @Override
    public void openDetails(boolean smooth) {
        mSlideDetailsLayout.smoothOpen(smooth);
    }

    @Override
    public void closeDetails(boolean smooth) {
        mSlideDetailsLayout.smoothClose(smooth);
    }

    /**
     * When the layout opens, the story fragment is placed behind, an "Open" notification is posted
     * and the host activity's scroll flags are switched. When it closes, all of that is reversed.
     * getActivity() is cast to GoodsDetailActivity, so this fragment must be hosted by that
     * activity.
     */
    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
        isWillChange = false;
        if (status == SlideDetailsLayout.Status.OPEN) {

            mTxtHint.setText("下拉,回到商品简介");

            fm.beginTransaction().replace(R.id.slidedetails_behind, goodsStoryFragment).commit();

            NotificationCenter.defaultCenter.postNotification("Open");

            // The layout gets only a weak reference to the activity, so it does not keep the
            // activity alive. The reference is cleared again when the layout closes.
            mSlideDetailsLayout.activity = new WeakReference<>((GoodsDetailActivity) getActivity());

            //开启内部监听
            ((GoodsDetailActivity) getActivity()).enableScrollDown = false;
            ((GoodsDetailActivity) getActivity()).enableScrollUp = true;

            // A zero-degree rotation with no fill replaces the filled half-turn left by the
            // threshold animations, so the arrow shows its new image upright.
            RotateAnimation animation = new RotateAnimation(0, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mImgHint.startAnimation(animation);


            mImgHint.setImageResource(R.mipmap.slide_arr2);
        } else {
            mTxtHint.setText("上拉,查看商品详情");

            fm.beginTransaction().remove(goodsStoryFragment).commit();
            //抛出通知
            NotificationCenter.defaultCenter.postNotification("Close");

            mSlideDetailsLayout.activity = null;
            //关闭内部监听
            ((GoodsDetailActivity) getActivity()).enableScrollDown = true;
            ((GoodsDetailActivity) getActivity()).enableScrollUp = true;


            RotateAnimation animation = new RotateAnimation(0, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mImgHint.startAnimation(animation);

            mImgHint.setImageResource(R.mipmap.slide_arr);
        }
    }

    /**
     * Called while a drag passes the release threshold. Any playing video is paused, and the
     * isWillChange guard makes the hint text and flip run only once per crossing.
     */
    @Override
    public void onWillStatucChanged() {
        if (mCustomVideoView != null && mCustomVideoView.isPlay()) {
            mCustomVideoView.pause();
        }
        if (!isWillChange) {
            isWillChange = true;
            if (mSlideDetailsLayout.getStatus() == SlideDetailsLayout.Status.OPEN) {
                mTxtHint.setText("释放,回到商品简介");
            } else {
                mTxtHint.setText("释放,查看商品详情");
            }
            // Turns the arrow from 0 to 180 degrees over 500 ms. setFillAfter keeps it flipped
            // until the next animation.
            RotateAnimation animation = new RotateAnimation(0, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            mImgHint.startAnimation(animation);
        }
    }

    /**
     * Called when the drag falls back below the threshold. It rotates the arrow from 180 to 360
     * degrees, which brings it back to an upright look.
     */
    @Override
    public void onUnWillStatucChanged() {
        if (isWillChange) {
            isWillChange = false;
            if (mSlideDetailsLayout.getStatus() == SlideDetailsLayout.Status.OPEN) {
                mTxtHint.setText("下滑,回到商品简介");
            } else {
                mTxtHint.setText("上滑,查看商品详情");
            }

            RotateAnimation animation = new RotateAnimation(180, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            mImgHint.startAnimation(animation);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any page movement pauses a playing video and clears its canPlay flag.
        if (mCustomVideoView != null && mCustomVideoView.isPlay()) {
            mCustomVideoView.canPlay = false;
            mCustomVideoView.pause();
        }
    }

    @Override
    public void onPageSelected(int position) {
        //页码
        mTxtPagePoint.setText(String.format("%s/%s", Integer.valueOf(position + 1), Integer.valueOf(viewList.size())));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.e("", "=======================");
        return;
    }

    /**
     * Replies that arrive after the activity is gone or finishing are dropped, so no view is
     * touched after the page has been left. Otherwise the reply is routed by the concrete type of
     * the api object.
     */
    @Override
    public void callback(BaseRestApi baseRestApi) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (baseRestApi instanceof coupon_list_by_pids_api) {
            coupon_list_by_pids_api couponApi = (coupon_list_by_pids_api) baseRestApi;
            if (ApiHelper.filterError(couponApi)) {
                initActivity(couponApi.couponItems);
            }
        } else if (baseRestApi instanceof fullcut_list_by_pids_api) {
            if (ApiHelper.filterError(fullcutListApi)) {
                initActivity(fullcutListApi.couponItems);
            }
        }
        //推荐宝贝
        else if (baseRestApi instanceof GuessYouLikeProductsApi) {
            // The recommendations are shown only on success and only when the product count is a
            // positive multiple of 3. For example, 6 products are shown, while 0 or 4 are not.
            if (mGuessYouLike.isSuccessed() && mGuessYouLike.products.size() % 3 == 0 && mGuessYouLike.products.size() != 0) {
                GuessYouLikeFragment guessYouLikeFragment = GuessYouLikeFragment.newInstance(mGuessYouLike.products);
                getChildFragmentManager().beginTransaction().replace(R.id.content_layout, guessYouLikeFragment).commit();
            }
        }
        //评论区域
        else if (baseRestApi instanceof GetFeedbackApi) {
            GetFeedbackApi api = (GetFeedbackApi) baseRestApi;
            if (api.isSuccessed()) {
                mLlytComment.setVisibility(View.VISIBLE);
                // The badge caps at "99+". A total of 150 shows "99+", and 99 shows "99".
                if (api.total > 99) {
                    mTvCommentBadge.setText("99+");
                } else {
                    mTvCommentBadge.setText(api.total + "");
                }
            }
        }
        //广告
        else if (baseRestApi instanceof GetProductApi) {
            GetProductApi api = (GetProductApi) baseRestApi;
            if (api.isSuccessed() && TextUtils.isEmpty(api.icon)) {
            }
        } else if (baseRestApi instanceof GetWxServerApi) {
            GetWxServerApi api = (GetWxServerApi) baseRestApi;
            if (api.isSuccessed() && TextUtils.isEmpty(api.contact)) {
            }
        }
    }

    /**
     * Routes clicks by comparing the clicked view with the known views, except for the feedback
     * title, which is matched by its id.
     */
    @Override
    public void onClick(View v) {
        if (v == mFloatButton) {
            // The float button closes the details with the smooth flag set to false.
            mSlideDetailsLayout.smoothClose(false);
        } else if (v == mBrandLayout) {
            WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.search_brand_html(product.brandname));
            // The statistics payload is a JSON string built by concatenating the brand id.
            new PostStatictics("商品详情页", "点击品牌馆", "{\"brandID\":\"" + product.brandid + "\"}").send();
        } else if (v.getId() == R.id.feedback_title) {
            WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.feedbackHtml(product._id));
            new PostStatictics("商品详情页", "点击评论区域", "").send();
        } else if (v == wxServerLayout) {
            ClipboardManager myClipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
            // Copies the string form of the layout's tag to the clipboard as plain text.
            String text = wxServerLayout.getTag().toString();
            ClipData myClip = ClipData.newPlainText("text", text);
            myClipboard.setPrimaryClip(myClip);
            ToastManager.manager.show("已经复制微信号");
        }
    }

    /**
     * Adds one star per step, and each star uses up to 20 points: more than 15 gives star 05 and
     * uses 20, more than 10 gives star 04 and uses 15, more than 5 gives star 03 and uses 10, and
     * anything else gives star 02 and uses 5. For example, 47 gives star 05, then star 05 again
     * with 7 left, then star 03, so three stars. A grade of 0 or less adds no star.
     */
    public void showGrade(ViewGroup vg, int grade) {
        while (grade > 0) {
            ImageView star = new ImageView(getContext());
            star.setPadding(6, 0, 0, 0);

            if (grade > 15) {
                star.setImageResource(R.mipmap.smallstar_05);
                grade -= 20;
            } else if (grade > 10) {
                star.setImageResource(R.mipmap.smallstar_04);
                grade -= 15;
            } else if (grade > 5) {
                star.setImageResource(R.mipmap.smallstar_03);
                grade -= 10;
            } else {
                star.setImageResource(R.mipmap.smallstar_02);
                grade -= 5;
            }
            vg.addView(star);
        }
    }

    @Override
    public void onTabClick(int position, ViewPager pager) {
        // Pauses a playing video only when the tapped tab differs from the pager's current page.
        if (pager != null && pager.getCurrentItem() != position) {
            if (mCustomVideoView != null && mCustomVideoView.isPlay()) {
                mCustomVideoView.pause();
            }
        }
    }
}
