/*
 * Shows the signed-in user's account page, filling the nickname, avatar, phone number and WeChat,
 * Weibo and QQ binding badges from the locally stored User on every onResume. Taps on the injected
 * rows lead to photo picking, name editing, an address-management web page, account binding or a
 * logout confirmation. A picked avatar arrives as an "edit_head_success" notification whose
 * payload is a local file path. The activity shows that file at once, then uploads it through
 * ApiHelper and writes the image URL the server returns back into the stored User.
 */
package com.elvezo.dailystyle.buyer.ui_mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.users.SetUserHeadApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.common.helper.UIHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.common.im.IMHelp;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.dailystyle.buyer.ui_auth.BindOtherActivity;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;
import com.elvezo.dailystyle.buyer.vendors.choose.ChoosePhotoActivity;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.util.BitmapUtils;
import com.elvezo.foundation.util.CompareUtils;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.widget.CircleImageView;
import com.elvezo.foundation.widget.CommonDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.Strings;

/**
 * 我的账户
 *
 */
public class MyInformationActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Views with click = true are the ones whose taps reach onClick below, which tells them apart
     * by comparing v with these fields.
     */
    @InjectView(id = R.id.user_avatar, click = false)
    private CircleImageView mIvUserAvatar;
    @InjectView(id = R.id.txt_user_name, click = false)
    private TextView mTxtUserName;// 可编辑
    @InjectView(click = true, id = R.id.layout_user_name)
    private View mLayoutUserName;// 可点击
    @InjectView(click = true, id = R.id.layout_user_address)
    private RelativeLayout mLayoutUserAddress;// 可点击

    @InjectView(click = true, id = R.id.layout_user_avatar)
    private RelativeLayout mLayoutUserAvatar;// 可点击 可拍摄

    @InjectView(click = true, id = R.id.layout_bind_other)
    private View mLayBindOther;// 可点击

    /**
     * The bind-status text is clickable as well as its row, and onClick treats both as the same
     * bind action.
     */
    @InjectView(click = true, id = R.id.txt_bind_other)
    private TextView mTxtBindOther;// 绑定/未绑定

    @InjectView(click = false, id = R.id.txt_account)
    private TextView mTxtAccount;// 手机号

    @InjectView(click = true, id = R.id.bt_exit)
    private Button mBtExit;//退出按钮

    /**
     * The three binding badges are hidden first in initData, and each is shown again only when its
     * id on the User is non-empty.
     */
    @InjectView(id = R.id.iv_person_info_qq)
    private ImageView mIvQQ;// 已绑定QQ标识
    @InjectView(id = R.id.iv_person_info_sina)
    private ImageView mIvSina;// 已绑定微博标识

    @InjectView(id = R.id.iv_person_info_weixin)
    private ImageView mIvWX;// 已绑定微信标识

    // 用户头像本地路径
    private String userAvatorPath;

    @Override
    protected View onCreateContentView() {
        return this.inflateContentView(R.layout.activity_my_information);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Setup runs on every resume rather than in onCreate, so the page is reloaded from stored
        // user data each time it returns to the foreground, for example after the name editor
        // closes.
        setTitle("我的账户");
        registerBack();
        // The nav bar's content view opens the IM service for a logged-in user and otherwise sends
        // the user to login first.
        _navBar.registerContantView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppContext.getInstance().isLogin()){
                    LoginActivity.startActivity(MyInformationActivity.this);
                }else {
                    IMHelp.getInstance().openServer(MyInformationActivity.this);
                }

            }
        });
        // Both keys are delivered to onNotification; only edit_head_success is acted on there, and
        // any other key just goes to the superclass.
        NotificationCenter.defaultCenter.addListener(
                "edit_head_success", this);
        NotificationCenter.defaultCenter.addListener(
                "setAddressCompleted", this);
        initData();
    }

    @Override
    protected void goNext() {
        super.goNext();
    }

    private void initData() {
        // Nothing is filled in while logged out, so the views keep whatever the layout shows.
        if (AppContext.getInstance().isLogin()) {
            User user = AppContext.getInstance().userPref().getUserInfo();
            if (user != null) {
                // With no nickname the name falls back to "hopin" plus the aid, so an empty
                // nickname with aid 42 shows hopin42.
                mTxtUserName.setText(Strings.isNotEmpty(user.nickname) ? user.nickname
                        : "hopin" + user.aid);
                // Without a stored head image the avatar view is left unchanged; otherwise the
                // stored value is expanded into a full URL and loaded with a default drawable as
                // placeholder.
                if (Strings.isNotEmpty(user.headimgurl))
                    BitmapUtils.displayImage(
                            UrlHelper.buildHeadImageUrl(user.headimgurl),
                            mIvUserAvatar, R.drawable.btn_image_default);
                // All badges are reset first so that an account unbound since the last resume
                // loses its icon.
                mIvWX.setVisibility(View.GONE);
                mIvSina.setVisibility(View.GONE);
                mIvQQ.setVisibility(View.GONE);

                // unionid, weibo_openid and qq_openid each mark one bound account, and all three
                // empty means nothing is bound.
                if (StringUtils.isEmpty(user.unionid) && StringUtils.isEmpty(user.weibo_openid) && StringUtils.isEmpty(user.qq_openid)) {
                    // 都没有绑定过
                    mTxtBindOther.setText("未绑定");
                } else {

                    if (!StringUtils.isEmpty(user.unionid))
                        mIvWX.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(user.weibo_openid))
                        mIvSina.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(user.qq_openid))
                        mIvQQ.setVisibility(View.VISIBLE);

                    mTxtBindOther.setText("已绑定");
                    // Once at least one account is bound, any icon drawn beside the status text is
                    // removed.
                    mTxtBindOther.setCompoundDrawables(null, null, null, null);

                }
            }
            // The phone number is read again from getUserInfo rather than from user, and an empty
            // mobile is shown as an empty string.
            String tel = AppContext.getInstance().userPref().getUserInfo().mobile;
            mTxtAccount.setText(Strings.isNotEmpty(tel) ? tel : "");
        }
    }

    @Override
    public void onClick(View v) {
        // A click from a view not matched below does nothing.
        if (v == mLayoutUserAvatar) {
            // 修改用户头像
            Intent photoAct = new Intent(this, ChoosePhotoActivity.class);
            // The picker is asked for one photo in head-icon mode and is started without a request
            // code, so no activity result comes back here; the path of a picked image is handled
            // in onNotification under edit_head_success.
            photoAct.putExtra("count", 1);
            photoAct.putExtra("isHeadIcon", true);
            this.startActivity(photoAct);
        } else if (v == mLayoutUserName) {
            // 修改用户名称
            UIHelper.startActivity(this, EditUserNameActivity.class);
        } else if (v == mLayoutUserAddress) {
            // 收货地址管理
            WebViewManager.getInstance().startWebView(this, UrlHelper.address_manage_html());
        } else if (v == mLayBindOther || v == mTxtBindOther) {
            BindOtherActivity.startActivity(this, false);
        } else if (v == mBtExit) {
            // 退出
            CommonDialog update =new CommonDialog(this);
            update.setMessage("确定退出吗?");
            // Because the dialog is not cancelable, only its two buttons can close it.
            update.setCancelable(false);
            update.registerLeftButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    update.cancel();
                }
            },"取消");
            update.registerRightButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout runs before navigating, so MainActivity is opened at index 0 with the
                    // user already logged out.
                    AppContext.getInstance().onLogout();
                    update.cancel();
                    MainActivity.startActivity(MyInformationActivity.this,  0);
                }
            },"确定");
            update.show();

        }
    }

    @Override
    public boolean onNotification(NotificationListener.Notification notice) {

        // notice.object is cast to a String holding a local file path, and the image is drawn from
        // disk straight away so it is visible while the upload runs.
        if (notice.key
                .equals("edit_head_success")) {
            this.userAvatorPath = (String) notice.object;
            this.mIvUserAvatar.loadMedia(-1L, userAvatorPath);
            uploadUserAvator();

        }
        // Every notice, handled or not, also goes to the superclass, whose return value is
        // returned.
        return super.onNotification(notice);
    }

    /**
     * 检查用户头像是否改变
     */
    private boolean checkUserAvatorChange() {
        // The new local path is compared with the stored head image URL, and the upload proceeds
        // only when compareString reports them different.
        boolean isChange = false;
        final User user = AppContext.getInstance().userPref().getUserInfo();
        if (!CompareUtils.compareString(userAvatorPath, user.headimgurl))
            isChange = true;
        return isChange;
    }

    /**
     * 头像改变时上传用户头像
     */
    private void uploadUserAvator() {
        boolean needUpload = false;
        if (checkUserAvatorChange()) {
            needUpload = true;
        }
        // On failure the loading indicator is still hidden, the local image stays on screen and
        // the stored User keeps its old headimgurl.
        if (needUpload) {
            this.showLoading("正在上传图片...");
            ApiHelper.updateUserAvator(userAvatorPath,
                    new ApiHelper.setUserAvatorDelegate() {
                        @Override
                        public void done(boolean isSucess, SetUserHeadApi api) {
                            MyInformationActivity.this.hideLoading();
                            if (isSucess) {
                                // The returned headimgurl is saved into the stored User first, so
                                // the next initData reads the new image, and then the avatar is
                                // reloaded from the server URL.
                                final User user = AppContext.getInstance().userPref().getUserInfo();
                                user.headimgurl = api.headimgurl;
                                AppContext.getInstance().userPref().saveUserInfo(user);
                                BitmapUtils.displayImage(UrlHelper.buildHeadImageUrl(user.headimgurl), mIvUserAvatar,
                                        R.drawable.btn_image_default);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Clearing the ImageLoader memory cache releases bitmaps decoded for this screen; any
            // exception is only printed, so destruction continues.
            ImageLoader.getInstance().clearMemoryCache();// 清除图片缓存
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
