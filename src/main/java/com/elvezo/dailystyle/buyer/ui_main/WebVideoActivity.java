/*
 * Shows one fixed video page full-screen in a WebView, with a progress bar that follows loading
 * and a chrome client that swaps the WebView for a page's full-screen view and back. onCreate sets
 * the window features before setContentView, configures the WebView, starts the load, and restores
 * saved history when a bundle is given. Links open inside the same WebView, and Back steps through
 * its history before leaving. The chrome client keeps the shown custom view and its callback in
 * its own fields, so each show must be matched by a hide.
 */
package com.elvezo.dailystyle.buyer.ui_main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elvezo.dailystyle.buyer.R;

import java.util.List;

public class WebVideoActivity extends Activity {

    /**
     * Driven by chromeClient, which passes in the load percentage and hides the bar once it
     * reaches 100.
     */
    ProgressBar mProgress;
    private WebView webView;

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

            }
        };
    };

    public static void startActivity(Context ctx) {
        Intent intent = new Intent(ctx, WebVideoActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Walks the whole installed-package list and stops at the first name equal to the Flash player
     * package; an empty list leaves the result false.
     */
    private boolean check() {
        boolean installed = false;
        PackageManager manager = getPackageManager();
        List<PackageInfo> infoList = manager.getInstalledPackages(PackageManager.GET_SERVICES);
        for (PackageInfo info : infoList) {
            String pkgName = "com.adobe.flashplayer";
            if (pkgName.equals(info.packageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        WebVideoActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WebVideoActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo);

        mProgress = (ProgressBar) findViewById(R.id.pro_direction);
        webView = (WebView) findViewById(R.id.web_direction);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl("http://v.youku.com/v_show/id_XMTYxNjEyMDc0NA==.html?tpa=dW5pb25faWQ9MTAyMjEzXzEwMDAwNl8wMV8wMQ");// 加载内容

        //适配屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with the wide viewport, overview mode starts the page zoomed out so that its
        // full width fits the view.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setUseWideViewPort(true); // 调整到适合webview大小
        // 拦截所有地址请求，在本 WebView 内继续加载
        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 继续加载页面其他地址
                return true;
            }
        });
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 因为flash需要Plugin  打开插件
        webView.getSettings().setPluginState(PluginState.ON);
        // 设置是否允许在WebView使用File协议
        webView.getSettings().setAllowFileAccess(true);


        // A non-null bundle means the activity is being recreated; restoring puts the WebView's
        // history back on top of the load started above.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState); // 重回还原
        }
    }

    private Object getHtmlObject() {
        Object insertObj = new Object() {
            @JavascriptInterface
            public String HtmlcallJava() {
                // Opens the store page for the Flash player package; startActivity throws if no
                // installed app handles market: links.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.adobe.flashplayer"));
                startActivity(intent);

                Toast.makeText(WebVideoActivity.this, "请先去应用商店下载对应的adobe flash player 插件", Toast.LENGTH_LONG);
                return "Html call Java";
            }

            public String HtmlcallJava2(final String param) {
                return "Html call Java : " + param;
            }

            public void JavacallHtml() {
                // Bridge calls arrive off the main thread, and a WebView may only be used on the
                // UI thread, so the script call is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript: showFromHtml()");
                    }
                });
            }

            public void JavacallHtml2() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript: showFromHtml2('IT-homer blog')");
                    }
                });
            }
        };
        return insertObj;
    }

    public WebChromeClient chromeClient = new WebChromeClient() {

        // 进度条
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100: at 40 the bar shows 40%, at 100 it is hidden, and
            // the next load makes it visible again.
            mProgress.setProgress(newProgress);
            if (newProgress == 100) {
                mProgress.setVisibility(View.GONE);
            } else {
                mProgress.setVisibility(View.VISIBLE);
            }
        }

        // The full-screen view standing in for the WebView, or null while the WebView itself is
        // shown.
        View myView = null;

        CustomViewCallback myCallback = null;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A held callback means a view was already shown. That callback is told its view is
            // hidden and is cleared, and this request shows nothing.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }
            // The custom view takes the WebView's place under the same parent; the WebView is only
            // detached, so it can be put back.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            myView = view;
            myCallback = callback;
            chromeClient = this;
        }

        @Override
        public void onHideCustomView() {
            // Acts only when a custom view is showing. The WebView is appended back to that view's
            // parent, so it ends up last among the parent's children.
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                parent.addView(webView);
                myView = null;
            }
        }

    };

    //表明要覆写弹出back返回逻辑
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back (its key-down) steps through the WebView's own history first; only when there is no
        // earlier page does the key reach the activity and close it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
            webView.goBack(); //返回上一页面
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
