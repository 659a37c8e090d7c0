/*
 * Hosts the app's four bottom tabs, connects a MainTabBar to the fragment list, and keeps the cart
 * badge in step with the server. On create it subscribes to "login_out" and "update_count_of_cart"
 * notifications, opens any scheme link passed in the intent, starts a version check, fetches the
 * socket from AppContext and, when logged in, refreshes the login on a worker thread.
 * showCartCount gets the count off the UI thread and posts it back as a notification, and
 * onNotification turns that into the badge. Back presses go through a double-click-exit helper,
 * which can switch to the home tab.
 */
package com.elvezo.dailystyle.buyer.ui_main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.elvezo.dailystyle.buyer.api.auth.AutoLoginApi;
import com.elvezo.dailystyle.buyer.api.checkversion.CheckUpdateApi;
import com.elvezo.dailystyle.buyer.api.users.GetCartCountApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.ui_cart.CartFragment;
import com.elvezo.dailystyle.buyer.ui_launch.WelcomeActivity;
import com.elvezo.dailystyle.buyer.ui_market.ClassMarkFragment;
import com.elvezo.dailystyle.buyer.ui_market.HomeFragment;
import com.elvezo.dailystyle.buyer.ui_mine.MineFragment;
import com.elvezo.foundation.base.activity.TabBarFragmentActivity;
import com.elvezo.foundation.base.fragment.BaseFragment;
import com.elvezo.foundation.callback.ICallback1;
import com.elvezo.foundation.hybrid.webview.WebViewActivity;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.util.DoubleClickExitUtils;
import com.elvezo.foundation.util.JSONUtils;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabBarFragmentActivity implements
        ICallback1<CheckUpdateApi> {
    /**
     * Set by onCreateTabBar. The back-home callback, onNewIntent and onNotification all read it.
     */
    public MainTabBar mainTabBar;
    private DoubleClickExitUtils doubleClickExitHelper;
    /**
     * Tab index and scheme from the latest new intent or restored state. onNewIntent and
     * onRestoreInstanceState set them.
     */
    public int index = 0;
    public String scheme = "";

    /**
     * Puts the tab to show in the intent as "currentIndex". When the caller is WelcomeActivity,
     * that activity's incoming data string is passed on as "scheme". From any other context, no
     * scheme is added.
     */
    public static void startActivity(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("currentIndex", index);

        if (context instanceof WelcomeActivity) {
            intent.putExtra("scheme", ((WelcomeActivity) context).getIntent().getDataString());
        }

        context.startActivity(intent);
    }

    @Override
    public ArrayList<Class<? extends BaseFragment>> fragmentClasses() {
        ArrayList<Class<? extends BaseFragment>> classes = new ArrayList<>();
        classes.add(HomeFragment.class);       // 首页
        classes.add(ClassMarkFragment.class);    // 分类
        classes.add(CartFragment.class);    // 购物车
        classes.add(MineFragment.class);       // 我的

        return classes;
    }

    @Override
    protected MainTabBar onCreateTabBar() {
        mainTabBar = new MainTabBar(this);
        return mainTabBar;
    }

    @Override
    protected void onTabBarIndexSelected(int index) {
        _tabBar.selectIndex(index, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper's onBackHome hook switches to the home tab by clicking its button through
        // MainTabBar.backHome.
        doubleClickExitHelper = new DoubleClickExitUtils(this, new DoubleClickExitUtils.onMainTabBarListener() {
            @Override
            public void onBackHome() {
                mainTabBar.backHome();
            }
        });
        // These two keys drive the cart badge in onNotification. showCartCount posts the second
        // one.
        NotificationCenter.defaultCenter.addListener("login_out",this);
        NotificationCenter.defaultCenter.addListener("update_count_of_cart", this);

        // A failing scheme is only printed, so a malformed link does not stop onCreate from
        // finishing.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("scheme"))) {
            try {
                handleScheme(getIntent().getStringExtra("scheme"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The version-check result comes back to callback, which leaves it unused.
        CheckUpdateApi updateVersionApi = new CheckUpdateApi();
        ApiHelper.callApi(updateVersionApi, this);
        // The returned socket is not kept. onDestroy fetches it again to release it.
        AppContext.getInstance().getSocketIo() ;
		// The login refresh runs on a worker thread. This matches showCartCount, which reads the
		// request's result right after call returns.
		if(AppContext.getInstance().isLogin()){
			final AutoLoginApi autoLoginApi = new AutoLoginApi();
			ThreadUtils.runOnWorkThread(new Runnable() {
				@Override
				public void run() {
					autoLoginApi.call(false);
				}
			});
		}
    }

    @Override
    protected void onDestroy() {
        AppContext.getInstance().getSocketIo().release();
        super.onDestroy();
        Log.e("火品","onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK goes to the exit helper, and its return value decides whether the event is
        // consumed. Other keys keep the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return doubleClickExitHelper.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, this path applies the tab index from the intent, defaulting to 0 when
        // it is absent, before opening any scheme.
        index = intent.getIntExtra("currentIndex", 0);
        scheme = intent.getStringExtra("scheme");
        mainTabBar.setChecked(index);
        if (!StringUtils.isEmpty(intent.getStringExtra("scheme"))) {
            try {
                handleScheme(intent.getStringExtra("scheme"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the badge each time the activity returns to the foreground, before the base
        // class's onResume runs.
        showCartCount();
        isStatictis=false;
        super.onResume();
    }

    @Override
    public boolean onNotification(NotificationListener.Notification notification) {
        // "login_out" hides the badge by setting it to 0. The cart key carries the count in arg1,
        // and setBadge then shows or hides the badge. All keys still reach the base class.
        switch (notification.key){
            case "login_out":
                mainTabBar.setBadge(0);
                break;
            case "update_count_of_cart":
                mainTabBar.setBadge(notification.arg1);
                break;
        }
        return super.onNotification(notification);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("火品","onLowMemory");
    }

    public void handleScheme(String info) throws JSONException {
        String[] pairs = info.replaceFirst("dailystylebuyer:", "").split(",");
        HashMap<String, Object> map = new HashMap<>();
        for(int i = 0;i<pairs.length;i++){
            if(!StringUtils.isEmpty(pairs[i])) {
                map.put(pairs[i].split("\\$")[0], pairs[i].split("\\$")[1]);

            }
        }

        // only the app's own pages open from a link
        if(!StringUtils.isEmpty(map.get("url").toString()) && map.get("url").toString().startsWith(UrlHelper.baseUrl())) {
            WebViewActivity.startActivity(MainActivity.this, map.get("url").toString(), true, new JSONObject(JSONUtils.fromHashMap(map)));

        }
    }

    @Override
    public void callback(CheckUpdateApi target) {

    }

    /**
     * Static, so any screen can refresh the badge. When logged out, it posts 0 on the UI thread
     * without sending a request. When logged in, it fetches on a worker thread and posts the count
     * back on the UI thread only if the request succeeded, so a failed request leaves the badge as
     * it was.
     */
    public static void showCartCount(){
        if(!AppContext.getInstance().isLogin()){
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.defaultCenter.postNotification("update_count_of_cart", 0);
                }
            });
            return;
        }
        final GetCartCountApi api = new GetCartCountApi();
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                api.call(false);
                if(api.isSuccessed()){
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted on the UI thread because the listener, onNotification,
                            // updates views.
                            int count = Integer.valueOf(api.count);
                            NotificationCenter.defaultCenter.postNotification("update_count_of_cart", count);
                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentIndex", 0);
        outState.putString("scheme", "");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        index = savedInstanceState.getInt("currentIndex");
        scheme = savedInstanceState.getString("scheme");
    }

}
