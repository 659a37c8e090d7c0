/*
 * Shows one product's details in a two-page ViewPager (a brief page and a story page) and handles
 * the bottom bar's favorite, cart, add-to-cart, chat and share actions. onCreate registers for
 * notifications and starts the detail request. callback receives that response and every later
 * REST response, and tells them apart by the type of the api object. When the detail request
 * succeeds it stores product, builds the fragments and adapter, wires the tab strip and sets the
 * add-to-cart button's state. The favorite and share actions, and the single-SKU cart path, depend
 * on product, which is set only by that successful response. The "Open" and "Close" notifications
 * swap the tab strip for the title and lock or unlock paging.
 */
package com.elvezo.dailystyle.buyer.ui_good;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.cart.AddToCartApi;
import com.elvezo.dailystyle.buyer.api.goods.AddCollectApi;
import com.elvezo.dailystyle.buyer.api.goods.DeleteCollectApi;
import com.elvezo.dailystyle.buyer.api.goods.GetGoodsDetailApi;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.common.helper.ShareHelper;
import com.elvezo.dailystyle.buyer.common.helper.SkuHelper;
import com.elvezo.dailystyle.buyer.common.helper.UIHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.common.im.IMHelp;
import com.elvezo.dailystyle.buyer.model.Product;
import com.elvezo.dailystyle.buyer.model.SkuItem;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.dailystyle.buyer.ui_good.adapter.GoodsPagerAdapter;
import com.elvezo.dailystyle.buyer.ui_good.goods_story.GoodsStoryFragment;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.base.fragment.BaseFragment;
import com.elvezo.foundation.callback.ICallback1;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.foundation.widget.HackyViewPager;
import com.elvezo.foundation.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

/**
 * 商品详情的主Activity
 * 
 * 这是商品详情的主界面，里面包含viewpager，有商品简介和商品故事。
 * 
 * @see GoodsBriefFragment
 * @see GoodsStoryFragment
 * 
 */

public class GoodsDetailActivity extends BaseActivity implements
		View.OnClickListener, ICallback1<BaseRestApi>,
		PagerSlidingTabStrip.OnTabClickListener {

	/**
	 * click = true makes the droidparts injector send taps on this view to onClick, which
	 * identifies the view by reference comparison against these injected fields.
	 */
	@InjectView(click = true, id = R.id.nav_good_back)
	private ImageView mIvBack;
	@InjectView(click = true, id = R.id.goods_detail_share)
	private ImageView mIvShare;
	@InjectView(click = true, id = R.id.txt_add_car)
	private TextView mTxtAddCar;
	/**
	 * Filled by fragmentClasses once the detail response arrives, in the same order as TITLES:
	 * brief page first, then story page.
	 */
	private ArrayList<BaseFragment> fragments;

	/** 是否支持ViewPager向下切换 */
	public Boolean enableScrollDown = false;

	/** 是否支持ViewPager向上切换 */
	public Boolean enableScrollUp = false;

	/**
	 * Loaded once in onCreate; onNotification reuses both animations for the tab strip and for the
	 * title.
	 */
	private Animation mShowAction;
	private Animation mHiddenAction;

	@InjectView(id = R.id.viewpager)
	private HackyViewPager hackyViewPager;

	@InjectView(id = R.id.sliding_tab)
	private PagerSlidingTabStrip slidingTabStrip;

	private GetGoodsDetailApi getGoodsDetailApi;

	/**
	 * Secondary tab listener that onTabClick forwards to; callback sets it to relay tab clicks to
	 * both fragments.
	 */
	private PagerSlidingTabStrip.OnTabClickListener onTabClickListener;

	/**
	 * Each index matches a pager position, so onTabClick can use TITLES[position] as the label for
	 * the analytics and statistics events.
	 */
	private final String[] TITLES = { "商品简介", "商品详情" };

	public GoodsBriefFragment goodsBriefFragment;
	public GoodsStoryFragment goodsStoryFragment;

	@InjectView(id = R.id.badge)
	private TextView mTxtBadge;

	/**
	 * The value injected from the "title" extra is passed to GetGoodsDetailApi as the product id,
	 * so it must be present before onCreate builds the request.
	 */
	@InjectBundleExtra(key = "title")
	public String pid;

	@InjectView(click = true, id = R.id.txt_cart)
	private TextView mTxtCart;

	@InjectView(click = true, id = R.id.txt_collect)
	private CheckedTextView mTxtCollect;

	@InjectView(click = true, id = R.id.txt_chat)
	private TextView mTxtChat;

	/**
	 * 商品实体
	 */
	private Product product;
	/**
	 * Counts onPageScrolled calls. Scroll events reach the fragments only once the count is above
	 * 1, so the first two calls are skipped. onCreate resets it to 0.
	 */
	public int firstIn = 0;
	/**
	 * Holds the add-to-cart toast so onBackPressed can cancel it.
	 */
	private Toast toast;
	@InjectView(id=R.id.txt_title)
	private TextView mTxtTitle;

	@Override
	protected View onCreateContentView() {
		return inflateContentView(R.layout.activity_goods_detail);
	}

	@Override
	protected void onResume() {
		isStatictis = false;
		super.onResume();
		// Refreshes the cart count each time the screen returns to the front, for example after
		// the cart web page or the SKU picker closes.
		MainActivity.showCartCount();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstIn = 0;
		// "Close" and "Open" drive the header swap in onNotification; this activity is the
		// listener.
		NotificationCenter.defaultCenter.addListener("Close", this);
		NotificationCenter.defaultCenter.addListener("Open", this);
		mShowAction = AnimationUtils.loadAnimation(this, R.anim.title_push_in);
		mHiddenAction = AnimationUtils.loadAnimation(this,
				R.anim.title_push_out);
		// Shows the loading indicator through ThreadUtils.runOnUiThread, before the detail request
		// starts. callback hides it.
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLoading("获取商品详情...");
			}
		});

		// pid must already be injected here. The response arrives in callback's GetGoodsDetailApi
		// branch.
		getGoodsDetailApi = new GetGoodsDetailApi(pid);
		ApiHelper.callApi(getGoodsDetailApi, this);
		// Cart notifications let the badge follow the cart count while this screen is open.
		NotificationCenter.defaultCenter.addListener("add_cart_success",
				this);
		NotificationCenter.defaultCenter.addListener(
				"update_count_of_cart", this);
	}

	@Override
	protected void onDestroy() {
		if (goodsStoryFragment != null) {
		}
		if (goodsBriefFragment != null) {
		}
		// Drops the references to views, fragments, animations, the request and the product before
		// super.onDestroy runs.
		mIvShare = null;
		mIvBack = null;
		mTxtAddCar = null;
		mContext = null;
		goodsBriefFragment = null;
		goodsStoryFragment = null;
		fragments = null;
		mShowAction = null;
		mHiddenAction = null;
		hackyViewPager = null;
		slidingTabStrip = null;
		toast = null;
		getGoodsDetailApi = null;
		product = null;
		_navBar = null;
		mTxtBadge = null;
		mTxtAddCar = null;
		mTxtChat = null;
		mTxtCollect = null;
		mTxtTitle=null;
		onTabClickListener = null;
		pid = null;
		super.onDestroy();

	}

	
	@Override
	public void onBackPressed() {
		// Cancels any pending add-to-cart toast so it does not stay on screen after the user
		// leaves.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {

		if (view == mIvBack) {
			onBackPressed();
			return;
		}

		if (view == mIvShare) {
			share();
			return;
		}

		// Ignored until the product has loaded. A user who is not logged in is sent to
		// LoginActivity with this screen's label instead of toggling the favorite.
		if (view == mTxtCollect) {
			if (product == null) {
				return;
			}
			if (AppContext.getInstance().isLogin()) {
				addCollect();
			} else {
				UIHelper.startLoginActivity(this, LoginActivity.class, "商品詳情");
			}
			return;
		}

		// Opens the cart page in a web view and hides the badge.
		if (view == mTxtCart) {
			if (AppContext.getInstance().isLogin()) {
				WebViewManager.getInstance().startWebView(this,
						UrlHelper.cart_html());
				mTxtBadge.setVisibility(View.GONE);
			} else {
				UIHelper.startLoginActivity(this, LoginActivity.class, "商品詳情");
			}
			return;
		}
		if (view == mTxtAddCar) {
			addToCar();
			// Statistics are posted after the cart action. Any exception they throw is caught, so
			// the click itself still completes.
			try {
				new PostStatictics("商品详情页", "点击加入购物车",
						"{productID:\"" + product._id + "\"}").send();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return;
		}

		if (view == mTxtChat) {
			if (AppContext.getInstance().isLogin()) {

				IMHelp.getInstance().openServer(GoodsDetailActivity.this);

			} else {
				UIHelper.startLoginActivity(this, LoginActivity.class, "商品詳情");
			}
			return;
		}

	}

	/**
	 * 加入购物车
	 */
	private void addToCar() {
		// With more than one SKU item the user must pick one, so AddToCartActivty opens with the
		// product. Otherwise onSubmit adds the first item directly. Example: 3 items open the
		// picker; 1 item is submitted at once.
		if(AppContext.getInstance().isLogin()){
			if(product == null)return;
			
			ArrayList<SkuItem> skuItems = product.sku.sku_items;
			
			if(skuItems.size() > 1){
				UIHelper.startActivity(this, AddToCartActivty.class,product);
			}else{
				onSubmit();
			}
		} else {
			UIHelper.startLoginActivity(this, LoginActivity.class, "商品詳情");
		}
	}

	/**
	 * Adds the first SKU item with quantity 1. The result is handled in callback's AddToCartApi
	 * branch, which shows the toast.
	 */
	void onSubmit() {
		SkuItem sku_item = product.sku.sku_items.get(0);
		int count = 1;

		AddToCartApi addToCartApi = new AddToCartApi(product._id, sku_item.sku_id, count);
		ApiHelper.callApi(addToCartApi, this);
		showLoading("正在提交购物车...");
	}

	/**
	 * 增加收藏操作
	 */
	private void addCollect() {
		// The "collect" field records the state being requested. An unchecked view sends "yes"
		// (adding); a checked view sends "no" (removing).
		new PostStatictics("商品详情页", "点击收藏", "{productID:\"" + product._id
				+ "\",\"collect\":\""
				+ (mTxtCollect.isChecked() ? "no" : "yes") + "\"}").send();

		// The current checked state chooses between adding and deleting. The view is changed only
		// when callback receives the response.
		if (!mTxtCollect.isChecked()) {
			AddCollectApi addCollectApi = new AddCollectApi(product._id);
			ApiHelper.callApi(addCollectApi, this);
		} else {
			DeleteCollectApi deleteCollectApi = new DeleteCollectApi(product._id);
			ApiHelper.callApi(deleteCollectApi, this);
		}
	}

	/**
	 * 分享操作
	 */
	private void share() {
		if (product != null) {
			// Shares a 300-sized image URL, the product's web page URL and a description built
			// from the price text and the title.
			String url = UrlHelper.buildImageUrlNoHttps(product.img, 300);
			String sharedPageUrl = UrlHelper.product_html(product._id);
			String desc = "仅售" + SkuHelper.getInstance().priceText(product)
					+ "元， " + product.title;

			ShareHelper.shareGoodDetailInfo(this, product.title, url,
					sharedPageUrl, desc);
		}
	}

	/**
	 * Besides building the list, stores both fragments in the public fields that the scroll, tab
	 * and pause forwarding use. The list order must match TITLES.
	 */
	protected ArrayList<BaseFragment> fragmentClasses(Product product) {
		ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
		goodsBriefFragment = GoodsBriefFragment.newInstance(product);
		goodsStoryFragment = GoodsStoryFragment.newInstance(product);

		fragments.add(goodsBriefFragment);
		fragments.add(goodsStoryFragment);
		return fragments;
	}

	/**
	 * setBounds is required because setCompoundDrawables draws with the drawable's own bounds. The
	 * icon is placed above the text.
	 */
	public void setDrawable(CheckedTextView view,int id) {

		Resources resources = getResources();
		Drawable drawable = resources.getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		view.setCompoundDrawables(null, drawable, null, null);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onNotification(NotificationListener.Notification notification) {
		// "Close" shows the tab strip, hides the title and enables paging. "Open" does the reverse
		// and locks the pager on its current page.
		if (notification.key.equals("Close")) {
			slidingTabStrip.setVisibility(View.VISIBLE);
			slidingTabStrip.startAnimation(mShowAction);
			mTxtTitle.setVisibility(View.GONE);
			mTxtTitle.startAnimation(mHiddenAction);
			hackyViewPager.setPagingEnabled(true);
			
		} else if (notification.key.equals("Open")) {
			slidingTabStrip.setVisibility(View.GONE);
			mTxtTitle.setVisibility(View.VISIBLE);
			mTxtTitle.startAnimation(mShowAction);
			slidingTabStrip.startAnimation(mHiddenAction);
			hackyViewPager.setPagingEnabled(false);
		} else if (notification.key.equals("add_cart_success")) {
			MainActivity.showCartCount();
		} else if (notification.key.equals("update_count_of_cart")) {
			// A count above 99 shows "99+", and 0 or less hides the badge. Both animations play
			// only when the new count differs from the old badge text. Example: "5" becoming 6
			// animates; 6 becoming 6 does not.
			int count = notification.arg1;
			if (count > 0) {
				String oldText = mTxtBadge.getText().toString();
				mTxtBadge.setVisibility(View.VISIBLE);

				String text = count > 99 ? "99+" : String.valueOf(count);
				mTxtBadge.setText(text);

				if (!(count + "").equals(oldText)) {
					mTxtBadge.startAnimation(AnimationUtils.loadAnimation(
							GoodsDetailActivity.this, R.anim.goods_add2cart));
					mTxtCart.startAnimation(AnimationUtils.loadAnimation(
							GoodsDetailActivity.this,
							R.anim.goods_add2cart_text));
				}

			} else {
				mTxtBadge.setVisibility(View.GONE);
			}
			// The cart-count key and unknown keys return false; "Close", "Open" and
			// "add_cart_success" return true.
			return false;
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void callback(BaseRestApi api) {
		// Runs for every response type, so whichever request showed the loading indicator, it is
		// dismissed.
		hideLoading();
		if (api instanceof GetGoodsDetailApi) {
			GetGoodsDetailApi getGoodsDetailApi = (GetGoodsDetailApi) api;
			// filterError returning true is treated as success; on failure the pager is never
			// built and product stays null.
			if (ApiHelper.filterError(getGoodsDetailApi)) {
				fragments = fragmentClasses(getGoodsDetailApi.product);
				product = getGoodsDetailApi.product;

				GoodsPagerAdapter pagerAdapter = new GoodsPagerAdapter(
						getSupportFragmentManager(), TITLES, fragments);
				// A limit of 6 is more than the two pages, so neither fragment is destroyed while
				// the user swipes between them.
				hackyViewPager.setOffscreenPageLimit(6);
				hackyViewPager.setAdapter(pagerAdapter);

				// The icon and checked state start from the server's is_collected flag. addCollect
				// reads this checked state to choose between adding and deleting.
				if(product.is_collected){
					setDrawable(mTxtCollect,R.drawable.btn_collect_select);
				}else{
					setDrawable(mTxtCollect,R.drawable.btn_collect_default);
				}
				mTxtCollect.setChecked(product.is_collected);
				
				slidingTabStrip.setViewPager(hackyViewPager);
				slidingTabStrip
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageScrolled(int position,
									float positionOffset, int positionOffsetPixels) {
								if (firstIn > 1) {
									goodsBriefFragment.onPageScrolled(position,
											positionOffset, positionOffsetPixels);
									goodsStoryFragment.onPageScrolled(position,
											positionOffset, positionOffsetPixels);
								}
								firstIn++;
							}

							@Override
							public void onPageSelected(int position) {

							}

							@Override
							public void onPageScrollStateChanged(int state) {

							}
						});
				slidingTabStrip.setTabClickListener(this);
				// Tab taps flow from slidingTabStrip to this activity's onTabClick, then through
				// this listener to both fragments.
				setOnTabChildClickListener(new PagerSlidingTabStrip.OnTabClickListener() {

					@Override
					public void onTabClick(int position, ViewPager pager) {
						goodsBriefFragment.onTabClick(position, pager);
						goodsStoryFragment.onTabClick(position, pager);
					}
				});

				boolean isEmpty = SkuHelper.stockEmpty(product);

				// The button is disabled when the product is hidden (display 0) or out of stock.
				// For the label, hidden takes precedence: display 0 with empty stock still shows
				// the delisted text.
				if (product.display == 0 || isEmpty) {
					mTxtAddCar.setEnabled(false);
					mTxtAddCar.setTextColor(getResources().getColor(
							R.color.text_color));
				} else {
					mTxtAddCar.setTextColor(getResources().getColor(
							R.color.white));
				}

				if (product.display == 0) {
					mTxtAddCar.setText("商品已下架");
				} else {
					if (isEmpty) {
						mTxtAddCar.setText("抢光了...");
					} else {
						mTxtAddCar.setText("加入购物车");
					}
				}

			}
		} else if (api instanceof AddCollectApi) {
			// On failure the view and icon revert to not collected. The analytics event records
			// the outcome either way.
			AddCollectApi addCollectApi = (AddCollectApi) api;
			if (ApiHelper.filterError(addCollectApi)) {
				ToastManager.manager.show("收藏成功");
				mTxtCollect.setChecked(true);
				setDrawable(mTxtCollect,R.drawable.btn_collect_select);
				onEventCollect(true);
			} else {
				ToastManager.manager.show("收藏失败");
				onEventCollect(false);
				mTxtCollect.setChecked(false);
				setDrawable(mTxtCollect,R.drawable.btn_collect_default);
			}
		} else if (api instanceof DeleteCollectApi) {
			// On failure the view reverts to collected, matching the state before the tap.
			DeleteCollectApi deleteCollectApi = (DeleteCollectApi) api;
			if (ApiHelper.filterError(deleteCollectApi)) {
				ToastManager.manager.show("取消收藏成功");
				setDrawable(mTxtCollect,R.drawable.btn_collect_default);
				mTxtCollect.setChecked(false);
			} else {
				ToastManager.manager.show("取消收藏失败");
				mTxtCollect.setChecked(true);
				setDrawable(mTxtCollect,R.drawable.btn_collect_select);
			}
		}else if (api instanceof AddToCartApi) {
			hideLoading();
			AddToCartApi addToCartApi = (AddToCartApi) api;
			if (ApiHelper.filterError(addToCartApi)) {
				// Kept in the field so onBackPressed can cancel it.
				toast = ToastManager.manager.showAddCart("已加入购物车!");
				toast.show();
				MainActivity.showCartCount();
			}
		}

	}

	/**
	 * Sends an analytics event through MobclickAgent with the product id and the result as the
	 * text "true" or "false".
	 */
	public void onEventCollect(boolean isCollect) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productId", product._id);
		map.put("collect", isCollect + "");
		MobclickAgent.onEvent(AppContext.getInstance(), "收藏商品", map);
	}

	@Override
	public void onTabClick(int position, ViewPager pager) {
		if(pager!=null){
			if(pager.getCurrentItem()!=position)
			{
			}
		}
		Log.e("", "=================onTabClick"+position);
		onEvent(TITLES[position]);
		new PostStatictics("商品详情页", TITLES[position], "{productID:\"" + product._id
				+ "\"}").send();
		
		if (this.onTabClickListener != null) {
			this.onTabClickListener.onTabClick(position, pager);

		}
		
	}

	/**
	 * Sets the tab click listener.
	 * 
	 * @param clickListener
	 *            the new tab click listener
	 */
	public void setOnTabChildClickListener(
			PagerSlidingTabStrip.OnTabClickListener clickListener) {
		// Replaces any earlier listener; only one secondary listener is kept.
		this.onTabClickListener = clickListener;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause to each fragment that exists, after the activity's own pause.
		if (goodsBriefFragment != null) {
			goodsBriefFragment.onPause();
		}

		if (goodsStoryFragment != null) {
			goodsStoryFragment.onPause();
		}

	}

}
