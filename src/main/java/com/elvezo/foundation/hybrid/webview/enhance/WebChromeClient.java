/*
 * Chrome client for the app's Cordova web views. It suppresses JavaScript alerts once the host
 * activity is destroyed and shows fullscreen video in a full-window dialog. It sends window-close
 * and title events to the matching page through WebViewManager. Everything else falls back to
 * SystemWebChromeClient.
 */
package com.elvezo.foundation.hybrid.webview.enhance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.JsResult;
import android.webkit.ValueCallback;

import com.alibaba.openim.kit.R;
import com.elvezo.dailystyle.buyer.vendors.choose.ChoosePhotoActivity;
import com.elvezo.foundation.hybrid.webview.component.WebViewInterface;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;

import org.apache.cordova.engine.SystemWebChromeClient;

public class WebChromeClient extends SystemWebChromeClient {
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;
   public Context context;
   WebViewEngine parentEngine;
   Dialog dialog;
    /**
     * Static and public, so other classes can recognise results coming back from the photo
     * chooser.
     */
    public static int ChoosePhotoRequest=784545433;

    public WebChromeClient(WebViewEngine parentEngine,Activity context) {
        super(parentEngine);
        this.parentEngine = parentEngine;
        this.context=context;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message, final JsResult result) {
        // isDestroyed needs API 17, hence the TargetApi annotation. Both this log line and the
        // check below cast context, so a non-Activity context would throw here.
        Log.e("============","=========onJSAlert:"+((Activity)context).isDestroyed());
        // Cancelling and returning true marks the alert as handled, so no dialog is shown on a
        // dead activity.
        if(((Activity)context).isDestroyed()){
            result.cancel();
            return true;
        }

        return super.onJsAlert(view, url, message, result);
    }
    @Override
    public void onShowCustomView(View view, final CustomViewCallback callback) {
        // Each call creates a new dialog and replaces the reference, so only the latest one is
        // dismissed later. Closing it with the back key tells the page that fullscreen ended.
        dialog=new Dialog(context,R.style.aliwx_My_Theme_Dialog_Alert);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callback.onCustomViewHidden();
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
        dialog.show();
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, final CustomViewCallback callback) {
        dialog=new Dialog(context,R.style.aliwx_My_Theme_Dialog_Alert);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callback.onCustomViewHidden();
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
        dialog.show();
    }

    @Override
    public void onHideCustomView() {
        // Dismisses only the most recently created dialog; before any custom view has been shown,
        // dialog is still null and this step is skipped.
        if(dialog!=null)
        dialog.dismiss();
        super.onHideCustomView();
    }

    @Override
    public void onCloseWindow(android.webkit.WebView window) {
        // super runs first; then the page that owns this view, if WebViewManager still lists it,
        // is closed.
        super.onCloseWindow(window);
        WebViewInterface face = WebViewManager.getInstance().getFaceByView(window);
        if(face !=null)
            face.close();
    }
    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        // Views not registered with WebViewManager are ignored, and super is not called, so the
        // title goes only to the owning page.
        WebViewInterface face = WebViewManager.getInstance().getFaceByView(view);
        if(face !=null)
            WebViewManager.getInstance().getFaceByView(view).setWebViewTitle(title);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
    private void selectImage() {
        Intent intent = new Intent(parentEngine.context, ChoosePhotoActivity.class); intent.putExtra("count", 1);
        intent.putExtra("isHeadIcon", true);
        // Starts the photo chooser through its static helper from the engine's activity, tagged
        // with ChoosePhotoRequest.
        ChoosePhotoActivity.startActivityForResult( parentEngine.context, 1, true, ChoosePhotoRequest);

    }
}
