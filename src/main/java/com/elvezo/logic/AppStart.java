/*
 * Keeps launch settings as JSON under the key AppStart in the app's string store. getAppSart reads
 * and parses them, and when nothing parses it calls init, which writes and returns defaults.
 */
package com.elvezo.logic;

import com.elvezo.dailystyle.buyer.app.AppContext;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AppStart {
    public int version=0;//版本号
    public String image="";//启动图地址
    public int hidden=1;
    public String url;//链接地址
    public List<String> guides;//导航图

    public static void putAppStart(AppStart appStart){
        AppContext.getInstance().putString("AppStart", new Gson().toJson(appStart));
    }

    public static AppStart getAppSart(){
        String json = AppContext.getInstance().getString("AppStart");
        // Gson returns null for a null or empty string, which is how a first launch reaches init.
        AppStart appStart = new Gson().fromJson(json, new TypeToken<AppStart>(){}.getType());
        if (appStart==null)
            appStart = init();
        return appStart;
    }

    public static AppStart init(){
        AppStart appStart = new AppStart();
        // guides starts as an empty list so callers can iterate without a null check, while url
        // stays null.
        appStart.guides = new ArrayList<String >();
        AppContext.getInstance().putString("AppStart", new Gson().toJson(appStart));
        return appStart;
    }

}
