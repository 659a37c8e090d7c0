/*
 * Custom top bar that inflates common_navigationbar into itself and exposes its child views. Most
 * register methods make one child visible and attach a click listener, and setTitle and
 * setTitleBackGround fill the centre. The Cordova-backed registerShareView wires the share button
 * to a flow that posts a click statistic and asks logged-out users through ConfirmDialog whether
 * to log in or keep sharing. It then shares through ShareHelper and reports the outcome to the
 * page's JavaScript callback: "0" plus a statistics post after completion, "50" on error and "1"
 * on cancel.
 */
package com.elvezo.foundation.base;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ShareHelper;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.foundation.hybrid.webview.AppControl;
import com.elvezo.foundation.hybrid.webview.component.ShareValue;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.view.ConfirmDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.cordova.CordovaWebView;
import org.droidparts.util.AppUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationBar extends RelativeLayout {

    public ImageView mIvBack;

    /**
     * Private, unlike the other views; reached through getmTxtLeftBtn and registerLeftTitle.
     */
    private TextView mTxtLeftBtn;
    public TextView mTxtTitle;
    public ImageView mIvImage;
    public ImageView mIvTitle;
    public ImageView mShareImage;
    public TextView mTxtRightBtn;

    public LinearLayout mLlytStyle2;
    public TextView mTvStyle2Top;

    public ImageView mIvQRcode;
    /**
     * Clears only the back-button reference; every other view field and listener stays in place.
     */
    public  void onDestory() {

        mIvBack = null;


    }

    public NavigationBar(Context context) {
        super(context);
        initWidthContext(context);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidthContext(context);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWidthContext(context);
    }

    /**
     * Called by each constructor. Inflating with attachToRoot true makes the layout's views
     * children of this bar, so findViewById resolves them and every view field is set before any
     * register method runs. The title image starts GONE and is shown only by setTitleBackGround.
     */
    protected void initWidthContext(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_navigationbar, this, true);
        mIvBack = (ImageView) findViewById(R.id.nav_back);
        mTxtLeftBtn = (TextView) findViewById(R.id.nav_bar_left);
        mTxtTitle = (TextView) findViewById(R.id.nav_bar_title);
        mIvImage = (ImageView) findViewById(R.id.nav_contant);
        mShareImage = (ImageView) findViewById(R.id.nav_share);
        mTxtRightBtn = (TextView) findViewById(R.id.nav_bar_r_txtbtn);
        mIvTitle = (ImageView) findViewById(R.id.nav_bar_title_iv);
        mIvTitle.setVisibility(GONE);

        mLlytStyle2 = (LinearLayout) findViewById(R.id.llyt_right_style2);
        mTvStyle2Top = (TextView) findViewById(R.id.tv_right_style2_top);
        mIvQRcode = (ImageView) findViewById(R.id.nav_qrcode);
    }

    public void registerQRcodeListener(OnClickListener listener) {
        mIvQRcode.setVisibility(VISIBLE);
        mIvQRcode.setOnClickListener(listener);
    }

    public void setTitleBackGround(int res) {
        mIvTitle.setImageResource(res);
        mIvTitle.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        mTxtTitle.setVisibility(VISIBLE);
        mTxtTitle.setText(title);
    }
    /**
     * Returns the text even while the title view is hidden.
     */
    public CharSequence getTitle() {
       return mTxtTitle.getText();
    }

    public void setTitle(int resid) {
        mTxtTitle.setVisibility(VISIBLE);
        mTxtTitle.setText(resid);
    }

    /**
     * Enabled draws the right button's text in colour _27292b and disabled in _999999, so its look
     * follows its clickable state.
     */
    public void setRightTitleEnable(boolean flag) {
        mTxtRightBtn.setEnabled(flag);
        mTxtRightBtn.setTextColor(flag ? getResources().getColor(R.color._27292b) : getResources().getColor(R.color._999999));
    }

    /**
     * A null title hides the button with INVISIBLE, so it keeps its space in the layout; the
     * listener is attached in both cases and setText receives the null.
     */
    public void registerRightTitle(String title, OnClickListener listener) {
        if (title != null) {
            mTxtRightBtn.setVisibility(VISIBLE);
        } else {
            mTxtRightBtn.setVisibility(INVISIBLE);
        }
        mTxtRightBtn.setText(title);
        mTxtRightBtn.setOnClickListener(listener);
    }

    public void registerRightTitle(String title, int res, OnClickListener listener) {
        if (title != null) {
            mTxtRightBtn.setVisibility(VISIBLE);
            // A non-null title also swaps in the sl_login_getverification background, which stays
            // in place after a later call with a null title.
            mTxtRightBtn.setBackgroundResource(R.drawable.sl_login_getverification);
        } else {
            mTxtRightBtn.setVisibility(INVISIBLE);
        }
        mTxtRightBtn.setText(title);
        mTxtRightBtn.setOnClickListener(listener);
    }

    public void registerLeftTitle(String title, OnClickListener listener) {
        if (title != null) {
            mTxtLeftBtn.setVisibility(VISIBLE);
        } else {
            mTxtLeftBtn.setVisibility(INVISIBLE);
        }
        mTxtLeftBtn.setText(title);
        mTxtLeftBtn.setOnClickListener(listener);
    }

    /**
     * A null listener hides the back button but leaves any listener set earlier attached to the
     * hidden view.
     */
    public void registerBack(OnClickListener listener) {
        if (listener == null) {
            mIvBack.setVisibility(INVISIBLE);
        } else {
            mIvBack.setVisibility(VISIBLE);
            mIvBack.setOnClickListener(listener);
        }
    }

    public void registerBack(int resid, OnClickListener listener) {
        if (listener == null) {
            mIvBack.setVisibility(INVISIBLE);
        } else {
            mIvBack.setVisibility(VISIBLE);
            // The icon is replaced only when a listener is given; a null listener leaves the old
            // icon in place.
            mIvBack.setImageResource(resid);
            mIvBack.setOnClickListener(listener);
        }
    }

    public void registerContantView(OnClickListener listener) {
        mIvImage.setVisibility(VISIBLE);
        mIvImage.setOnClickListener(listener);
    }

    public void registerShareView(OnClickListener listener) {
        mShareImage.setVisibility(VISIBLE);
        mShareImage.setOnClickListener(listener);
    }

    public void registerShareView(final Context context, final CordovaWebView appView, final ShareValue shareValue) {
        // Style 1 swaps in its own icon and then falls through into default, which shows the share
        // icon and sets its click handler. Style 2 uses the two-line layout instead. Any other
        // value, such as 0 or 3, takes the default path with whatever icon is already set.
        switch (shareValue.style) {
            case 1:
                mShareImage.setImageResource(R.drawable.ic_navbar_right_share_style_1);

            default:
                mShareImage.setVisibility(VISIBLE);
                mShareImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Style 1 and default share through clickAndShareByStyle_1, that is
                        // ShareHelper.shareInfo; style 2 below goes through clickAndShareByStyle_2
                        // and ShareHelper.shareStyle2.
                        clickAndShareByStyle_1(context, appView, shareValue, new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                // shareFromWeb does the success reporting, both the statistics
                                // post and the "0" JavaScript callback, and does nothing when the
                                // page gave no callback.
                                shareFromWeb(context, appView, shareValue, platform);
                                if (!StringUtils.isEmpty(shareValue.callback)) {
                                }

                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                if (!StringUtils.isEmpty(shareValue.callback)) {
                                    // Error and cancel report to the page only when it supplied a
                                    // callback name, with "50" and "1" respectively.
                                    AppControl.execJs(appView, shareValue.callback, "50");
                                }

                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                if (!StringUtils.isEmpty(shareValue.callback)) {
                                    AppControl.execJs(appView, shareValue.callback, "1");
                                }

                            }
                        });
                    }
                });
                break;
            case 2:
                mLlytStyle2.setVisibility(VISIBLE);
                mLlytStyle2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAndShareByStyle_2(context, appView, shareValue, new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                shareFromWeb(context, appView, shareValue, platform);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                if (!StringUtils.isEmpty(shareValue.callback)) {
                                    AppControl.execJs(appView, shareValue.callback, "50");
                                }
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                if (!StringUtils.isEmpty(shareValue.callback)) {
                                    AppControl.execJs(appView, shareValue.callback, "1");
                                }
                            }
                        });
                    }
                });
                break;
        }

    }

    /**
     * Same style switch as the Cordova overload, including the fall-through from style 1 into
     * default, but with a listener the caller supplies.
     */
    public void registerShareView(int style, OnClickListener listener) {
        switch (style) {
            case 1:
                mShareImage.setImageResource(R.drawable.ic_navbar_right_share_style_1);
            default:
                mShareImage.setVisibility(VISIBLE);
                mShareImage.setOnClickListener(listener);
                break;
            case 2:
                mLlytStyle2.setVisibility(VISIBLE);
                mLlytStyle2.setOnClickListener(listener);
                break;
        }

    }

    public void registerShareView(int style, String top, OnClickListener listener) {
        switch (style) {
            case 1:
                mShareImage.setImageResource(R.drawable.ic_navbar_right_share_style_1);
            default:
                mShareImage.setVisibility(VISIBLE);
                mShareImage.setOnClickListener(listener);
                break;
            case 2:
                mLlytStyle2.setVisibility(VISIBLE);
                // The top text is set only for style 2; other styles ignore it.
                mTvStyle2Top.setText(top);
                mLlytStyle2.setOnClickListener(listener);
                break;
        }

    }

    /**
     * Swaps the icon only while the view is visible, as after registerContantView; a hidden view
     * is left alone.
     */
    public void setHasMessage() {
        if (mIvImage.getVisibility() == VISIBLE) {
            mIvImage.setImageResource(R.drawable.icon_chat1);
        }
    }

    public TextView getmTxtRightBtn() {
        return mTxtRightBtn;
    }

    public View getmTxtBack() {
        return mIvBack;
    }

    public ImageView getmIvImage() {
        return mIvImage;
    }

    public TextView getmTxtLeftBtn(){
        return mTxtLeftBtn;
    }

    /*statictics*/

    public void clickTopPostStatictics(ShareValue shareValue) {
        JSONObject json = new JSONObject();
        try {
            json.put("tagName", "分享（顶）");
            json.put("url", shareValue.share_url);
            json.put("did", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostStatictics statistics = new PostStatictics("内容详情", "点击按钮", json.toString().replace("\\/", "/"));
        statistics.send();
    }
    /**
     * Does nothing at all when the page gave no callback name: no statistics post and no
     * JavaScript call.
     */
    public void shareFromWeb(Context context, final CordovaWebView appView, final ShareValue shareValue, Platform platform) {
        if (!StringUtils.isEmpty(shareValue.callback)) {
            JSONObject json = new JSONObject();
            try {
                // Logged-in users are identified by aid, others by the device ID.
                if (AppContext.getInstance().isLogin()) {
                    json.put("aid", AppContext.getInstance().userPref().getUserInfo().aid);
                } else {
                    json.put("mobile_id", AppUtils.getDeviceId(AppContext.getInstance()));
                }
                json.put("from", shareValue.share_url);
                // Current time, formatted in the default time zone.
                json.put("time", new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date()));
                json.put("channel_name", platform.getName());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (shareValue.share_from != null && !shareValue.share_from.equals("")) {
                String share_from = shareValue.share_from;
            }
            PostStatictics statistics = new PostStatictics("从web分享", "分享", json.toString().replace("\\/","/"));
            statistics.send();
            // The "0" callback goes through ThreadUtils.runOnUiThread so that execJs reaches the
            // web view on the UI thread, whichever thread delivered the share result.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppControl.execJs(appView, shareValue.callback, "0");
                }
            });

        }
    }
    /**
     * The click statistic is posted before the login check, so it is sent even if the user then
     * abandons the share. Logged-in users share straight away. Others get a ConfirmDialog built on
     * the UI thread: its onSubmit continues with ShareHelper.shareInfo, and its onCancle opens
     * LoginActivity without sharing.
     */
    public void clickAndShareByStyle_1(final Context context, final CordovaWebView appView, final ShareValue shareValue, final PlatformActionListener listener) {
        clickTopPostStatictics(shareValue);
        if (!AppContext.getInstance().isLogin()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ConfirmDialog confirmDialog = new ConfirmDialog(context, "", "登录后再分享可领取分享券哦！", "去登录", "继续分享", new ConfirmDialog.onSubmitListener() {
                        @Override
                        public void onSubmit() {
                            ShareHelper.shareInfo(context, shareValue, listener);

                        }

                        @Override
                        public void onCancle() {

                            // Started from the application context, which is not an activity, so
                            // FLAG_ACTIVITY_NEW_TASK is required for the launch.
                            LoginActivity.startActivity(AppContext.getInstance().getApplicationContext(), Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    });
                    confirmDialog.show();
                }
            });
        } else {
            ShareHelper.shareInfo(context, shareValue, listener);
        }

    }

    /**
     * Same flow as clickAndShareByStyle_1 but sharing through ShareHelper.shareStyle2.
     */
    public void clickAndShareByStyle_2(final Context context, final CordovaWebView appView, final ShareValue shareValue, final PlatformActionListener listener) {
        clickTopPostStatictics(shareValue);
        if (!AppContext.getInstance().isLogin()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConfirmDialog confirmDialog = new ConfirmDialog(context, "", "登录后再分享可领取分享券哦！", "去登录", "继续分享", new ConfirmDialog.onSubmitListener() {
                        @Override
                        public void onSubmit() {
                            ShareHelper.shareStyle2(context, shareValue, listener);

                        }

                        @Override
                        public void onCancle() {
                            LoginActivity.startActivity(AppContext.getInstance().getApplicationContext(), Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    });
                    confirmDialog.show();
                }
            });
        } else {
            ShareHelper.shareStyle2(context, shareValue, listener);
        }

    }

}
