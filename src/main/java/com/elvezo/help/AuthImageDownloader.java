package com.elvezo.help;

import android.content.Context;

import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.model.User;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The image loader's downloader: loads images over HTTP with the signed-in user's Auth_Account and
 * Auth_Token headers, as the REST calls send them.
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        // The headers must be set before the connection is made, and the base downloader does not
        // connect here.
        HttpURLConnection connection = super.createConnection(url, extra);
        AppContext app = AppContext.getInstance();
        // Signed out, or with no AppContext, images load without the auth headers.
        if (app != null && app.isLogin()) {
            User user = app.userPref().getUserInfo();
            connection.setRequestProperty("Auth_Account", String.valueOf(user.aid));
            connection.setRequestProperty("Auth_Token", String.valueOf(user.tokencode));
        }
        return connection;
    }
}
