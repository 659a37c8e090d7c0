/*
 * Builds a bottom-anchored dialog that shows live-stream products as cards, each with an image,
 * title, price and an add-to-cart button. The constructor inflates one card per product into a row
 * container and also keeps the same card views in mItems for the pager adapter. Tapping an image
 * opens the goods detail screen. Tapping add when logged in fetches the product detail on a worker
 * thread, posts a statistics event and adds the first SKU to the cart. It then returns to the UI
 * thread to notify the socket and listener and show a banner, which mHandler hides 1500 ms later.
 */
package com.elvezo.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.cart.AddToCartApi;
import com.elvezo.dailystyle.buyer.api.goods.GetGoodsDetailApi;
import com.elvezo.dailystyle.buyer.api.live_video.LiveInfo;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.UIHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.dailystyle.buyer.ui_good.GoodsDetailActivity;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.socket_io.SocketIo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers construct it with an Activity context and then call show(). The close icon or dismiss()
 * hides it, and cancelling runs the listener passed to the constructor.
 */
public class ViewPagerDialog<E> {
    public Dialog dialog;
    public Context context;
    /**
     * Read only when an add succeeds, so a socket set through setSocket after construction is the
     * one that receives the cart event.
     */
    public SocketIo mSocket;
    public MyViewPager mViewPager;
    public LinearLayout mLlytContainer;
    public LinearLayout mContainer;
    /**
     * Filled in product order, so index i here, in mButtonList and in mItems all belong to
     * mProducts.get(i).
     */
    public List<ImageView> mImageViewList;
    public List<Button> mButtonList;
    /**
     * Banner made visible after a successful cart add and hidden again by mHandler.
     */
    public RelativeLayout mRllytAddCar;
    public TextView mTvAddCar;
    public onAddCarListener mOnAddCarListener;
    /**
     * Kept by reference and read by index from the click handlers, so a stored position must still
     * be in range when a card is tapped.
     */
    List<LiveInfo.Product> mProducts;

    public void setSocket(SocketIo mSocket) {
        this.mSocket = mSocket;
    }

    /**
     * Created during construction, so it posts to the looper of the constructing thread. Message
     * code 0 hides the banner and then calls the listener's hide(); other codes do nothing.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    mRllytAddCar.setVisibility(View.GONE);
                    if (mOnAddCarListener != null) {
                        mOnAddCarListener.hide();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * context must be an Activity, because the window position is read from its window manager
     * near the end. An empty product list yields a dialog with no cards.
     */
    public ViewPagerDialog(final Context context, final List<LiveInfo.Product> products,
                           SocketIo socket, DialogInterface.OnCancelListener mOnCancelListener,
                           final onAddCarListener mOnAddCarListener) {
        mProducts = products;
        mSocket = socket;
        this.mOnAddCarListener = mOnAddCarListener;
        View view = LayoutInflater.from(context).inflate(
                R.layout.good_viewpager_item1, null);
        mLlytContainer = (LinearLayout) view.findViewById(R.id.llyt_good_container);
        mContainer = (LinearLayout) view.findViewById(R.id.vp_live_item_viewpager_container);
        // The container takes focus only when none of its descendants wants it.
        mContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        view.findViewById(R.id.iv_live_video_good_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Touches on the outer container are forwarded to the pager. mViewPager is assigned
        // further down, but touches can only arrive once the dialog is on screen.
        mContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        mImageViewList = new ArrayList<ImageView>();
        mButtonList = new ArrayList<Button>();
        mItems = new ArrayList<View>();
        mRllytAddCar = (RelativeLayout) view.findViewById(R.id.rlyt_addcar);
        mTvAddCar = (TextView) view.findViewById(R.id.tv_live_video_item_addcart);
        for (int i = 0; i < mProducts.size(); i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.good_item_1, null);
            // Fixed copy of the loop index for the listeners, which run after the loop has
            // finished; for the second product it stays 1.
            final int position = i;
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_live_video_good_img);
            Button btn = (Button) itemView.findViewById(R.id.btn_live_video_good_add);
            mItems.add(itemView);
            mButtonList.add(btn);
            mImageViewList.add(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for this card's product id.
                    UIHelper.startActivity(context, GoodsDetailActivity.class, mProducts.get(position).pid);
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to the login screen instead and nothing is added.
                    if (AppContext.getInstance().isLogin()) {
                        final GetGoodsDetailApi api = new GetGoodsDetailApi(mProducts.get(position).pid);
                        // Both network calls below run synchronously on this worker thread, in
                        // order: detail first, then cart.
                        ThreadUtils.runOnWorkThread(new Runnable() {
                            public void run() {
                                api.call(false);
                                // A failed detail or cart call shows no banner; a failure in the
                                // SKU lookup is caught and printed.
                                try {
                                    if (api.isSuccessed()) {
                                        // 商品详情API调用成功
                                        //自定义事件：加入购物车
                                        JSONObject json = new JSONObject();
                                        try {
                                            // If building the payload throws, the error is only
                                            // printed and the event is still sent with whichever
                                            // fields were put.
                                            json.put("uid", AppContext.getInstance().userPref().getUserInfo().aid);
                                            json.put("pid", mProducts.get(position).pid);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        new PostStatictics("直播页面", "加入购物车", json.toString()).send();
                                        // Adds one unit of the first SKU listed in the fetched
                                        // detail.
                                        AddToCartApi cartApi = new AddToCartApi(mProducts.get(position).pid, api.product.sku.sku_items.get(0).sku_id, 1);
                                        cartApi.call(false);
                                        if (!cartApi.isSuccessed()) {
                                            return;
                                        }
                                        // The socket, the listener and the view changes run back
                                        // on the UI thread, after the cart call on the worker
                                        // thread has taken the add.
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Login is checked again here, so the socket event
                                                // is skipped if the session ended while the calls
                                                // ran.
                                                if (AppContext.getInstance().isLogin()) {
                                                    mSocket.addCart(mProducts.get(position).pid, mProducts.get(position).title);
                                                }
                                                if (mOnAddCarListener != null) {
                                                    mOnAddCarListener.addCar();
                                                }
                                                mRllytAddCar.setVisibility(View.VISIBLE);
                                                // Each tap queues its own hide message. For example,
                                                // with taps at 0 ms and 1000 ms, the banner hides at
                                                // 1500 ms and hide() runs again at 2500 ms.
                                                Message msg = Message.obtain();
                                                msg.what = 0;
                                                msg.arg1 = position;
                                                mHandler.sendMessageDelayed(msg, 1500);
                                                // Refreshes the cart count shown by the main screen.
                                                MainActivity.showCartCount();
                                            }


                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        LoginActivity.startActivity(context);
                    }
                }
            });

            // Loads the HD image for product i asynchronously. Failure, start and cancel callbacks
            // are empty, so a failed load leaves the image view's background unchanged.
            ImageLoader
                    .getInstance()
                    .loadImage(
                            UrlHelper.buildHDImageUrl(mProducts.get(i).img),
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {
                                }

                                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                @SuppressWarnings("deprecation")
                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap bitmap) {
                                    // Uses the constructor without Resources, which is deprecated
                                    // and explains the suppression. setBackground needs API 16,
                                    // which explains the TargetApi.
                                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                    // The card is looked up by the captured position, not by the
                                    // view argument.
                                    mImageViewList.get(position).setBackground(drawable);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                                               View view) {
                                }
                            });
            TextView mTvTitle = (TextView) itemView.findViewById(R.id.tv_live_video_good_title);
            TextView mTvPrice = (TextView) itemView.findViewById(R.id.tv_live_item_price);
            mTvTitle.setText(mProducts.get(i).title);
            // Prefixes the price with the yuan sign as plain text.
            mTvPrice.setText("¥" + mProducts.get(i).price);
            // Width comes from a dimension resource, truncated to whole pixels. The 14 margins are
            // raw pixels on each side.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.scrollview_item_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 14;
            params.rightMargin = 14;
            // The card is now parented by the row; the pager adapter detaches it from here before
            // showing it in the pager.
            mLlytContainer.addView(itemView, params);
        }
        this.context = context;
        // The frame style and the cancel listener are attached before the content is set.
        this.dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        this.dialog.setOnCancelListener(mOnCancelListener);
        mViewPager = (MyViewPager) view.findViewById(R.id.vp_goods_item1);
        // Pages are 80 pixels apart, and up to 10 pages on each side stay attached before
        // destroyItem removes them.
        mViewPager.setPageMargin(80);
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // view is the inflated dialog root, redrawn on every scroll step.
                if (view != null)
                    view.invalidate();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Content fills the width; its height comes from a dimension resource.
        this.dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, (int) context.getResources().getDimension(R.dimen.viewpagerdialog_height)));
        this.dialog.setCancelable(true);
        Window window = this.dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the screen height, with x at 0, pushes the window toward the bottom edge.
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the changed position and size to the dialog's window.
        this.dialog.onWindowAttributesChanged(wl);
        this.dialog.setCanceledOnTouchOutside(true);
    }


    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    // 适配器
    public PagerAdapter mPageAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // One page per product card.
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the card view itself as
            // the key.
            return view == object;
        }

        // Uses the same modulo mapping as instantiateItem, so the removed view is the one added
        // for that position.
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container)
                    .removeView(mItems.get(position % mItems.size()));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // With 3 cards, position 4 maps to 4 % 3 = 1.
            int index = mItems.size();
            if (mItems.size() != 0) {
                index = position % mItems.size();
            }
            // A view may have only one parent, and each card starts inside the row container, so
            // it is detached before being added to the pager at child index 0.
            if (mItems.get(index).getParent() == null) {

                ((ViewPager) container).addView(mItems.get(index), 0);
            } else {
                ((ViewGroup) mItems.get(index).getParent()).removeView(mItems
                        .get(index));
                ((ViewPager) container).addView(mItems.get(index), 0);
            }
            // The view is returned as the page key checked by isViewFromObject.
            return mItems.get(index);
        }
    };
    /**
     * Declared after the adapter but assigned in the constructor before the adapter can be
     * queried.
     */
    List<View> mItems;

    /**
     * Replaces the listener passed to the constructor; both the UI-thread add path and mHandler
     * read the current value.
     */
    public void setOnAddCarListener(onAddCarListener mOnAddCarListener) {
        this.mOnAddCarListener = mOnAddCarListener;
    }

    /**
     * addCar runs right after a successful add, and hide runs when the banner is removed 1500 ms
     * later.
     */
    public interface onAddCarListener {
        void addCar();

        void hide();
    }
}
