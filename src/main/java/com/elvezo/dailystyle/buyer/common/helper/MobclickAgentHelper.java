/*
 * Forwards an analytics event id and its context unchanged to MobclickAgent.onEvent.
 */
package com.elvezo.dailystyle.buyer.common.helper;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class MobclickAgentHelper {

    public static void onEvent(Context context, String eventId){
        MobclickAgent.onEvent(context, eventId);
    }
}
