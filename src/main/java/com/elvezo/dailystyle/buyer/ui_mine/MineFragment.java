/*
 * The "Mine" tab screen shows the user's header, order badge counts, a six-entry function grid and
 * the app version line. Each time it resumes or is shown while visible, it rebuilds the header and
 * grid through initData. If a user is logged in, getUserInfo also fetches profile, order counts
 * and return counts on worker threads and applies them on the UI thread. Notifications registered
 * in onActivityCreated re-run initData or checkUpdate, and onClick routes taps to web pages, the
 * login screen or background "mark as read" calls. The fields api, backApi, inviteApi, fuctions,
 * function_adapter and showRed carry state between these asynchronous callbacks.
 */
package com.elvezo.dailystyle.buyer.ui_mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.Mine.GetInviteFrients;
import com.elvezo.dailystyle.buyer.api.checkversion.CheckUpdateApi;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.api.users.GetBackInfoApi;
import com.elvezo.dailystyle.buyer.api.users.GetOrderInfoApi;
import com.elvezo.dailystyle.buyer.api.users.GetRedpacketApi;
import com.elvezo.dailystyle.buyer.api.users.GetUserInfoApi;
import com.elvezo.dailystyle.buyer.api.users.UpdateBackInfo;
import com.elvezo.dailystyle.buyer.api.users.UpdateOrderInfoApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.common.helper.UIHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.Fuction;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.dailystyle.buyer.model.VersionInfo;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.adapter.CommonAdapter;
import com.elvezo.foundation.adapter.ViewHolder;
import com.elvezo.foundation.base.fragment.BaseFragment;
import com.elvezo.foundation.callback.ICallback1;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.util.BitmapUtils;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.foundation.widget.CircleImageView;
import com.elvezo.foundation.widget.MineGridView;
import com.elvezo.util.ParaseUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.AppUtils;
import org.droidparts.util.Strings;

/**
 * Views are injected by id through the droidparts annotations, and the fields with click = true
 * send their taps to onClick below, which compares the tapped view against these fields.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener
{
    @InjectView(id = R.id.iv_user_head_image)
    private CircleImageView mCircleImageView;
    @InjectView(id = R.id.tv_username)
    private TextView mTxtUserName;

    /**
     * Badge for the waitpay count, filled by initOrderInfo.
     */
    @InjectView(id = R.id.iv_prompt)
    private TextView mTxtPrompt;

    /**
     * Badge for the waitsend count.
     */
    @InjectView(id = R.id.iv_prompt1)
    private TextView mTxtPrompt1;

    /**
     * Badge for the waitcheck count.
     */
    @InjectView(id = R.id.iv_prompt2)
    private TextView mTxtPrompt2;

    /**
     * Badge for the return/refund count (backApi.news), the only badge filled by initBackInfo.
     */
    @InjectView(id = R.id.iv_prompt3)
    private TextView mTxtPrompt3;

    /**
     * Badge for the waitcomment count.
     */
    @InjectView(id = R.id.iv_prompt4)
    private TextView mTxtPrompt4;

    /**
     * Shows the installed version name, and after checkUpdate also the latest version.
     */
    @InjectView(id = R.id.txt_update_info)
    private TextView mTxtUpdateInfo;
    @InjectView(click = true, id = R.id.txt_wait_feedback)
    private TextView mTxtFeedback;
    @InjectView(click = true, id = R.id.txt_wait_received)
    private TextView mTxtWaitReceived;
    @InjectView(click = true, id = R.id.txt_wait_sipping)
    private TextView mTxtWaitShiping;
    /**
     * Shown only when checkUpdate finds a newer version. Tapping it runs a check with a visible
     * tip.
     */
    @InjectView(click = true, id = R.id.txt_check_version)
    private TextView mTxtCheckUpdate;
    @InjectView(click = true, id = R.id.txt_obligation)
    private TextView mTxtObligation; // 待付款

    @InjectView(click = true, id = R.id.txt_wait_back)
    private TextView mTxtWaitBack; // 退货退款

    @InjectView(click = true, id = R.id.layout_head)
    private LinearLayout mLayoutHead; // 头像

    @InjectView(click = true, id = R.id.to_admin)
    private TextView mTxtToAdmain; // 账户管理

    @InjectView(click = true, id = R.id.message_image)
    private View messageImage;

    @InjectView(click = true, id = R.id.llyt_mine_order)
    private LinearLayout mLlytOrder;

    /**
     * Last order-count response. It is null until the first logged-in getUserInfo run, and onClick
     * checks it before sending a read-mark for an order tab.
     */
    private GetOrderInfoApi api; // 订单信息

    private GetBackInfoApi backApi; // 退货退款信息

    /** 功能列表的适配器 */
    private CommonAdapter function_adapter;
    /**
     * Looked up by hand in onCreateContentView rather than injected, so it is available when
     * addFuction builds the adapter.
     */
    private MineGridView mGridView;

    /**
     * Entry order is significant: index 0 is the coupon entry (red dot), index 3 the invite entry
     * (server text/icon/link), and onItemClick switches on the same indexes.
     */
    ArrayList<Fuction> fuctions;
    /** 是否显示优惠券的小红点 */
    private boolean showRed = false;

    /**
     * Made visible only after the identity image finishes loading in getUserInfo.
     */
    @InjectView(click = false,id = R.id.iv_usersource)
    public ImageView mIvUserSource;

    /**
     * Holds the invite entry's text, icon and href once its response arrives. It is read both by
     * convert for slot 3 and by the click handler for position 3.
     */
    public GetInviteFrients inviteApi;
    @Override
    protected View onCreateContentView()
    {
        // The invite request starts once per view creation, independently of login state.
        View view = this.inflateContentView(R.layout.fragment_mine);
        mGridView = (MineGridView) view.findViewById(R.id.gridView);
        inviteApi =new GetInviteFrients();
        // The callback writes into fuctions and function_adapter, so it relies on addFuction (run
        // from onResume via initData) having built them before the response is handled.
        ApiHelper.callApi(inviteApi, new ICallback1<GetInviteFrients>() {
            @Override
            public void callback(GetInviteFrients api) {
                // Slot 3 is the invite entry. Its text is replaced, then the adapter and grid are
                // told to redraw so convert picks up inviteApi's icon too.
                fuctions.get(3).text = api.text;
                function_adapter.notifyDataSetChanged();
                function_adapter.notifyDataSetInvalidated();
                mGridView.invalidateViews();
            }
        });

        return view;
    }

    /**
     * Builds the six grid entries and, when attached to an activity, a new adapter and click
     * listener for them.
     */
    private void addFuction()
    {
        // The list and adapter are rebuilt on every initData call, so each resume or user-info
        // update replaces the grid adapter and resets text changed by the invite callback, until
        // the adapter redraws slot 3 from inviteApi.
        fuctions = new ArrayList<Fuction>();
        Fuction fuction ;
        Fuction fuction1;
        Fuction fuction2;
        Fuction fuction3;
        Fuction fuction4;
        Fuction fuction5;
        fuction = new Fuction("优惠券", R.drawable.btn_coupon);
        fuction1 = new Fuction("我参与的", R.drawable.ic_mine_participate);
        fuction2 = new Fuction("使用帮助", R.drawable.btn_help);
        fuction3 = new Fuction("邀请有礼", R.drawable.btn_cashback);
        fuction4 = new Fuction("我喜欢的", R.drawable.ic_mylike);
        fuction5 = new Fuction("联系我们", R.drawable.btn_contactus);
        fuctions.add(fuction);
        fuctions.add(fuction1);
        fuctions.add(fuction2);
        fuctions.add(fuction3);
        fuctions.add(fuction4);
        fuctions.add(fuction5);

        // Without an activity no adapter is created, and function_adapter keeps whatever the
        // previous call left.
        if (getActivity() != null)
        {
            function_adapter = new CommonAdapter<Fuction>(getActivity(), R.layout.item_mine_function, fuctions)
            {
                @Override
                public void convert(ViewHolder helper, final Fuction item, int position)
                {
                    if(position==fuctions.size()){
                        helper.findViewById(R.id.txt_title).setVisibility(View.GONE);
                        helper.findViewById(R.id.iv_icon).setVisibility(View.GONE);
                    }else {
                        helper.setText(R.id.txt_title, item.text);
                        helper.setImageResource(R.id.iv_icon, item.image);
                    }
                    // Position 0 is the coupon entry. The red dot follows showRed as it was when
                    // the item was bound, so changing showRed needs a notifyDataSetChanged to
                    // show.
                    if (position == 0)
                    {
                        if (showRed)
                        {
                            helper.findViewById(R.id.redPackPoint).setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            helper.findViewById(R.id.redPackPoint).setVisibility(View.GONE);
                        }
                    }

                    // The server's text and icon replace slot 3's defaults only when the invite
                    // response carried a non-empty icon URL. Otherwise the local "邀请有礼" entry
                    // stays.
                    if (inviteApi != null && inviteApi.icon!=null && !inviteApi.icon.equals("") && position == 3) {
                        helper.setText(R.id.txt_title, inviteApi.text);
                        ImageLoader.getInstance().displayImage(inviteApi.icon, (ImageView) helper.findViewById(R.id.iv_icon));
                    }
                }

            };
            mGridView.setAdapter(function_adapter);
            mGridView.setHaveScrollbar(false);

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Positions follow the insertion order in fuctions: 0 coupon, 1 participate, 2
                    // help, 3 invite, 4 likes, 5 contact. Each tap also sends a statistics event
                    // tagged "我".
                    switch (position)
                    {
                        case 0:
                            // Only the coupon entry goes through toWebAcvity, so it alone sends a
                            // logged-out user to login. The other entries open their page
                            // directly.
                            toWebAcvity(UrlHelper.red_envelopes_html());
                            new PostStatictics("我", "点击优惠券", "").send();
                            break;

                        case 1:
                            WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.community_join());
                            new PostStatictics("我", "点击我参与的", "").send();
                            break;
                        case 2:
                            WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.help_html());
                            new PostStatictics("我", "点击使用帮助", "").send();
                            break;
                        case 3:
                            // inviteApi.href is whatever the invite API returned; before that response
                            // arrives it holds the field's initial value.
                            WebViewManager.getInstance().startWebView(getActivity(), inviteApi.href);
                            new PostStatictics("我", "点击邀请有礼", "").send();
                            break;
                        case 4:
                            WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.myLove_html());
                            new PostStatictics("我", "点击我喜欢的", "").send();
                            break;
                        case 5:
                            WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.contact_html());
                            new PostStatictics("我", "点击联系我们", "").send();
                            break;
                        default:
                            break;
                    }
                }

            });
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment for the three notification keys handled in onNotification.
        showNavigationBar(false);
        NotificationCenter.defaultCenter.addListener("update_userInfo", this);
        NotificationCenter.defaultCenter.addListener("updatVersion", this);

		/* 注册接收到推送消息的通知 */
        NotificationCenter.defaultCenter.addListener("onMsg", this);

        // Initial version line. checkUpdate later overwrites it with the result of a check.
        mTxtUpdateInfo.setText(String.format("当前版本%s", AppUtils.getVersionName(getActivity(), false)));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resume and visibility changes share onCustomResume for their refresh.
        onCustomResume();
    }

    /**
     * Refreshes the screen only while the fragment is not hidden: network data first when logged
     * in, then initData for header and grid.
     */
    public void onCustomResume()
    {
        super.onResume();
        // Hidden fragments skip the refresh, so a tab switch away does no network work.
        if (!isHidden())
        {
            if (AppContext.getInstance().isLogin())
                getUserInfo();
            initData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Called for both hiding and showing. The isHidden check in onCustomResume makes only the
        // show case refresh.
        onCustomResume();
    }

    /**
     * Guards against overlapping update checks. It is set before the worker starts and cleared in
     * the UI-thread callback whatever the result.
     */
    private boolean isCheckingUpdate = false;

    /**
     * Runs a version check on a worker thread and shows the result on the UI thread. With
     * isShowTip true it also shows a loading dialog and a "没有更新" toast.
     */
    private void checkUpdate(final boolean isShowTip)
    {
        if (!isCheckingUpdate)
        {
            isCheckingUpdate = true;

            if (isShowTip)
                showLoading("正在检查更新...");

            AppContext.getInstance().ignoreUpdateApp = false;
            ThreadUtils.runOnWorkThread(new Runnable()
            {

                @Override
                public void run()
                {
                    final CheckUpdateApi updateVersionApi = new CheckUpdateApi();
                    // Blocking call on the worker thread. Its result is only read after switching
                    // back to the UI thread.
                    updateVersionApi.call(false);
                    ThreadUtils.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // Runs even when no loading dialog was shown (isShowTip false).
                            hideLoading();
                            // On an error result the labels stay as they were. isCheckingUpdate is
                            // still reset below because that line is outside this check.
                            if (ApiHelper.filterError(updateVersionApi))
                            {
                                VersionInfo updateInfo = updateVersionApi.update_info;
                                // A null update_info or an empty update_version both count as
                                // "already latest". For example update_version "" shows "当前是最新版本"
                                // plus the installed name and hides the check button.
                                if(updateInfo == null || Strings.isEmpty(updateInfo.update_version)){
                                    // 已经最新
                                    mTxtUpdateInfo.setText(String.format("当前是最新版本%s", AppUtils.getVersionName(getActivity(), false)));
                                    if (isShowTip)
                                    {
                                        ToastManager.manager.show("没有更新");
                                    }
                                    mTxtCheckUpdate.setVisibility(View.GONE);
                                }else {
                                    // 有更新
                                    mTxtCheckUpdate.setVisibility(View.VISIBLE);
                                    // For an update, the label shows installed and latest side by
                                    // side. For example installed 1.2 and update_version "1.3"
                                    // gives "当前版本1.2，最新版本1.3".
                                    mTxtUpdateInfo.setText(String.format("当前版本%s，最新版本%s",
                                            AppUtils.getVersionName(getActivity(), false),
                                            Strings.isNotEmpty(updateInfo.update_version) ? updateInfo.update_version : ""
                                    ));
                                }

                            }
                            isCheckingUpdate = false;
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Called from onCustomResume, the "update_userInfo" notification and after a successful
     * profile fetch. It reads only the locally stored user, rebuilds the grid, and when logged in
     * asks for the coupon count.
     */
    private void initData()
    {
        if (AppContext.getInstance().isLogin())
        {
            User user = AppContext.getInstance().userPref().getUserInfo();
            // Falls back to "hopin" followed by the account id when there is no nickname, e.g. aid
            // 123 shows "hopin123".
            mTxtUserName.setText(Strings.isNotEmpty(user.nickname) ? user.nickname : "hopin" + user.aid);
            if (Strings.isNotEmpty(user.headimgurl))
            {
                String url = UrlHelper.buildHeadImageUrl(user.headimgurl);
                BitmapUtils.displayImage(url, mCircleImageView, R.drawable.btn_image_default);
            }
            else
            {
                mCircleImageView.setImageResource(R.drawable.btn_image_default);
            }
        }
        else
        {
            // When logged out all five badges are hidden. When logged in they are left for
            // initOrderInfo and initBackInfo to set.
            mTxtPrompt.setVisibility(View.GONE);
            mTxtPrompt1.setVisibility(View.GONE);
            mTxtPrompt2.setVisibility(View.GONE);
            mTxtPrompt3.setVisibility(View.GONE);
            mTxtPrompt4.setVisibility(View.GONE);

            mCircleImageView.setImageResource(R.drawable.btn_image_default);
            mTxtUserName.setText("点击登录");
        }
        // Must run before the red-packet request so function_adapter exists when that callback
        // calls notifyDataSetChanged.
        addFuction();
        if (AppContext.getInstance().isLogin())
        {
            ThreadUtils.runOnWorkThread(new Runnable()
            {

                @Override
                public void run()
                {
                    final GetRedpacketApi pack = new GetRedpacketApi();
                    pack.call(false);
                    ThreadUtils.runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            // A successful response with a positive count turns on the coupon dot
                            // and redraws the grid. For example result 2 sets showRed true.
                            if (pack.isSuccessed()&&pack.result>0)
                            {
                                showRed = true;
                                function_adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                showRed = false;
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 处理退货退款数据
     */
    private void initBackInfo(GetBackInfoApi api)
    {
        // Only the exact string "0" hides the badge. Any other value is shown through configTitle,
        // e.g. "3" shows "3" and "150" shows "99+".
        if ("0".equals(api.news))
        {
            mTxtPrompt3.setVisibility(View.GONE);
        }
        else
        {
            mTxtPrompt3.setVisibility(View.VISIBLE);
            configTitle(mTxtPrompt3, api.news);
        }
    }

    /**
     * Writes the count into the badge, capped at two digits: 99 and above show "99+", so "99" also
     * becomes "99+", while "7" shows "7".
     */
    public void configTitle(TextView tv, String count)
    {
        int number = ParaseUtil.StringToInt(count);
        if (number >= 99)
            tv.setText("99+");
        else
            tv.setText(number + "");
    }

    /**
     * Maps the four order counts to their badges: waitpay to mTxtPrompt, waitsend to mTxtPrompt1,
     * waitcheck to mTxtPrompt2, waitcomment to mTxtPrompt4. Each badge is shown only when
     * checkOrder accepts its count.
     */
    private void initOrderInfo(GetOrderInfoApi api)
    {
        if (checkOrder(api.waitpay))
        {
            mTxtPrompt.setVisibility(View.VISIBLE);
            configTitle(mTxtPrompt, api.waitpay);
        }
        else
            mTxtPrompt.setVisibility(View.GONE);

        if (checkOrder(api.waitsend))
        {
            mTxtPrompt1.setVisibility(View.VISIBLE);
            configTitle(mTxtPrompt1, api.waitsend);
        }
        else
            mTxtPrompt1.setVisibility(View.GONE);

        if (checkOrder(api.waitcheck))
        {
            mTxtPrompt2.setVisibility(View.VISIBLE);
            configTitle(mTxtPrompt2, api.waitcheck);
        }
        else
            mTxtPrompt2.setVisibility(View.GONE);

        if (checkOrder(api.waitcomment))
        {
            mTxtPrompt4.setVisibility(View.VISIBLE);
            configTitle(mTxtPrompt4, api.waitcomment);
        }
        else
            mTxtPrompt4.setVisibility(View.GONE);

    }

    /**
     * True only for a numeric, non-zero count: "" and "null" give false, "0" gives false, "2"
     * gives true. A non-numeric string such as "2a" makes Integer.parseInt throw
     * NumberFormatException.
     */
    private boolean checkOrder(String count)
    {
        return !Strings.isEmpty(count) && !count.equals("null") && Integer.parseInt(count) != 0;
    }

    @Override
    public void onClick(View v)
    {
        // The update check is a separate if, so the chain below is still evaluated, though no
        // other branch matches this view.
        if (v == mTxtCheckUpdate)
        {
            checkUpdate(true);
        }
        if (v == mTxtObligation)
        {
            // A read-mark is sent only when counts have been fetched and this tab's count is
            // non-zero. Types 1 to 4 correspond to waitpay, waitsend, waitcheck and waitcomment.
            // The page opens whether or not the mark was sent.
            if (api != null && checkOrder(api.waitpay))
            {
                UpdateOrderInfo(1);
            }
            toWebAcvity(UrlHelper.order_list_html1());// 待付款
            new PostStatictics("我", "点击待付款", "").send();

        }
        else if (v == mTxtWaitShiping)
        {
            if (api != null && checkOrder(api.waitsend))
            {
                UpdateOrderInfo(2);
            }
            toWebAcvity(UrlHelper.order_list_html2());// 待发货
            new PostStatictics("我", "点击待发货", "").send();

        }
        else if (v == mTxtWaitReceived)
        {
            if (api != null && checkOrder(api.waitcheck))
            {
                UpdateOrderInfo(3);
            }
            toWebAcvity(UrlHelper.order_list_html3());// 待收货
            new PostStatictics("我", "点击待收货", "").send();

        }
        else if (v == mTxtFeedback)
        {
            if (api != null && checkOrder(api.waitcomment))
            {
                UpdateOrderInfo(4);
            }
            toWebAcvity(UrlHelper.order_list_html4());// 待评论
            new PostStatictics("我", "点击待收货", "").send();

        }
        else if (v == mTxtWaitBack)
        {
            // Unlike the order tabs, the return/refund read-mark is sent on every tap, without
            // checking backApi.
            updateBackInfo();
            toWebAcvity(UrlHelper.back_refunds_html());// 退货退款
            new PostStatictics("我", "点击退货退款", "").send();

        }
        else if (v == mLayoutHead || v == mTxtToAdmain)
        {
            // The header and the account-management entry share one destination. Logged-out users
            // go to login instead, and no statistics event is sent for them.
            if (AppContext.getInstance().isLogin())
            {
                UIHelper.startActivity(getActivity(), MyInformationActivity.class);
                if (mLayoutHead == v)
                {
                    new PostStatictics("我", "点击头像", "").send();
                }
                else if (v == mTxtToAdmain)
                {
                    new PostStatictics("我", "点击账户管理", "").send();
                }
            }
            else
            {
                toLogin();
            }
        }
        else if (v == messageImage)
        {
            // Opens the community account page for logged-in users only.
            if (AppContext.getInstance().isLogin())
                WebViewManager.getInstance().startWebView(getActivity(), UrlHelper.community_account());
            else
                toLogin();
        }
        else if (v == mLlytOrder)
        {
            toWebAcvity(UrlHelper.order_list_html());
            new PostStatictics("我", "点击全部订单", "").send();

        }

    }

    /**
     * Fire-and-forget: the result is not read, and the badge only changes on the next count fetch.
     */
    private void UpdateOrderInfo(final int msgType)
    {
        ThreadUtils.runOnWorkThread(new Runnable()
        {
            @Override
            public void run()
            {
                new UpdateOrderInfoApi(msgType).call(false);
            }
        });
    }

    /**
     * Same pattern for the return/refund read-mark: a background call whose result is ignored.
     */
    private void updateBackInfo()
    {
        ThreadUtils.runOnWorkThread(new Runnable()
        {
            @Override
            public void run()
            {
                new UpdateBackInfo().call(false);
            }
        });
    }

    /**
     * Login gate for web pages: logged-out users are sent to the login screen instead of the URL.
     */
    private void toWebAcvity(String url)
    {
        if (AppContext.getInstance().isLogin())
        {
            WebViewManager.getInstance().startWebView(getActivity(), url);
        }
        else
        {
            toLogin();
        }
    }

    private void toLogin()
    {
        UIHelper.startLoginActivity(getActivity(), LoginActivity.class, "我的");
    }

    /**
     * Returns false for every key. "onMsg" is registered but takes no action here.
     */
    @Override
    public boolean onNotification(NotificationListener.Notification notification)
    {
        switch (notification.key)
        {
            case "updatVersion":
                checkUpdate(false);
                break;
            case "update_userInfo":
                initData();
                break;
            case "onMsg":
                break;
        }
        return false;
    }

    /**
     * Starts two independent worker tasks, one for the profile and one for order and return
     * counts. Their UI updates may arrive in either order.
     */
    private void getUserInfo()
    {
        ThreadUtils.runOnWorkThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Login is checked again when the task runs, so a logout after scheduling skips
                // the request.
                if (AppContext.getInstance().isLogin())
                {
                    User user = AppContext.getInstance().userPref().getUserInfo();
                    final GetUserInfoApi api = new GetUserInfoApi(user.aid);
                    api.call(false);
                    ThreadUtils.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (ApiHelper.filterError(api))
                            {
                                // The stored tokencode is copied onto the fresh profile before
                                // saving, so saving the server copy keeps the locally held token.
                                api.user_info.tokencode = AppContext.getInstance().userPref().getUserInfo().tokencode;
                                AppContext.getInstance().userPref().saveUserInfo(api.user_info);
                                // Redraws the header from the newly saved profile. This also
                                // rebuilds the grid and re-requests the coupon count.
                                initData();

                                if (api.user_info.headIdentityImgUrl != null && !api.user_info.headIdentityImgUrl.equals(""))
                                {
                                    if (api.user_info.headIdentityImgUrl != null && !api.user_info.headIdentityImgUrl.equals(""))
                                    {
                                        // The image loads asynchronously. The badge view is shown
                                        // only on completion, while failure or cancellation leaves
                                        // its visibility unchanged.
                                        ImageLoader.getInstance().loadImage(api.user_info.headIdentityImgUrl, new ImageLoadingListener()
                                        {
                                            @Override
                                            public void onLoadingStarted(String s, View view)
                                            {

                                            }

                                            @Override
                                            public void onLoadingFailed(String s, View view, FailReason failReason)
                                            {

                                            }

                                            @Override
                                            public void onLoadingComplete(String s, View view, Bitmap bitmap)
                                            {
                                                mIvUserSource.setImageBitmap(bitmap);
                                                mIvUserSource.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String s, View view)
                                            {

                                            }
                                        });
                                    }
                                    else
                                    {
                                        mIvUserSource.setVisibility(View.GONE);
                                    }
                                }
                                else
                                {
                                    // An empty or missing identity image URL hides the badge.
                                    mIvUserSource.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        });

        ThreadUtils.runOnWorkThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (AppContext.getInstance().isLogin())
                {

                    // Both objects are kept in fields so onClick can later check the counts. The
                    // two calls run one after the other on this worker thread.
                    api = new GetOrderInfoApi();
                    backApi = new GetBackInfoApi();
                    api.call(false);
                    backApi.call(false);
                    ThreadUtils.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Each response is checked on its own, so a failed order request still
                            // lets the return badge update, and the reverse.
                            if (ApiHelper.filterError(api))
                            {
                                initOrderInfo(api);
                            }
                            if (ApiHelper.filterError(backApi))
                            {
                                initBackInfo(backApi);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Only delegates to the base class. No request codes are handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
