/*
 * Opens the web host's search layer page in a WebViewActivity, passing the URL, empty JSON
 * parameters and canBack as intent extras. After the base onCreate builds the activity, it hides
 * the navigation bar.
 */
package com.elvezo.dailystyle.buyer.ui_market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.hybrid.webview.WebViewActivity;

public class SearchActivity extends WebViewActivity {
    public static void startActivity(Context ctx){
        Intent i = new Intent(ctx, SearchActivity.class);
        i.putExtra("url",  UrlHelper.getWebHost() + "/home/searchlayer");
        i.putExtra("jsonParams", "{}");
        i.putExtra("canBack", true);

        ctx.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navBar.setVisibility(View.GONE);
    }
}
