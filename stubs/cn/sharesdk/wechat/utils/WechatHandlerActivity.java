// Stand-in for ShareSDK (cn.sharesdk): the base of the activity WeChat calls back (wxapi.WXEntryActivity).
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
}
