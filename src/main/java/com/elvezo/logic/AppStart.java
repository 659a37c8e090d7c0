package com.elvezo.logic;

import com.elvezo.dailystyle.buyer.app.AppContext;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Startup configuration cached in AppContext as JSON under the key "AppStart".
 */
public class AppStart {
    public int version=0;//版本号
    public String image="";//启动图地址
    public int hidden=1;
    public String url;//链接地址
    public List<String> guides;//导航图

    public static void putAppStart(AppStart mAppStart ){
        AppContext.getInstance().putString("AppStart", new Gson().toJson(mAppStart));
    }

    /**
     * If nothing is stored yet, this falls back to init(), which also writes the defaults back.
     * The result is never null.
     */
    public static AppStart getAppSart(){
        String temp = AppContext.getInstance().getString("AppStart");
        AppStart mAppStart = new Gson().fromJson(temp, new TypeToken<AppStart>(){}.getType());
        if (mAppStart==null)
            mAppStart = init();
        return mAppStart;
    }

    public static AppStart init(){
        AppStart mAppStart = new AppStart();
        // The guides list is set to an empty list, so callers can iterate it without a null check.
        mAppStart.guides = new ArrayList<String >();
        AppContext.getInstance().putString("AppStart", new Gson().toJson(mAppStart));
        return mAppStart;
    }

}
