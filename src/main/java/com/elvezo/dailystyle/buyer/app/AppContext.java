/*
 * Application subclass that sets up the app process and acts as a process-wide hub reached through
 * the static getInstance. onCreate stores the singleton, picks the server environment from
 * manifest metadata, creates the app preferences and then runs SDK setup. The login and logout
 * methods keep the stored user, push alias, IM session and socket identity in step. The socket
 * connection is built lazily and turns each server event into a Chat posted on the "online"
 * notification. The class also wraps SharedPreferences reads with defaults, sends behaviour
 * statistics in batches of two, and tracks one background download whose outcome mHandler records
 * in preferences.
 */
package com.elvezo.dailystyle.buyer.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.wxlib.util.SysUtil;
import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.auth.BindMobileApi;
import com.elvezo.dailystyle.buyer.api.auth.LoginApi;
import com.elvezo.dailystyle.buyer.api.auth.RegisterApi;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics2;
import com.elvezo.dailystyle.buyer.app.preference.AppPref;
import com.elvezo.dailystyle.buyer.app.preference.SharedPreferencesUtil;
import com.elvezo.dailystyle.buyer.app.preference.TempPref;
import com.elvezo.dailystyle.buyer.app.preference.UserPref;
import com.elvezo.dailystyle.buyer.common.helper.FileHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.common.im.IMHelp;
import com.elvezo.dailystyle.buyer.constant.AppConstant;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.help.AuthImageDownloader;
import com.elvezo.logic.Chat;
import com.elvezo.logic.Dumping;
import com.elvezo.logic.statistic.Statictis2;
import com.elvezo.socket_io.SocketIo;
import com.elvezo.util.DownloadTask;
import com.elvezo.util.FileUtil;
import com.elvezo.util.NetUtil;
import com.elvezo.util.OutOfTime;
import com.elvezo.view.DumplingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import org.droidparts.util.AppUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppContext extends MultiDexApplication {

    /**
     * Created in onCreate before init; userPref reads this field directly, so it must exist before
     * the first userPref call.
     */
    private AppPref _appPref;        // 本地化设置
    /**
     * Rebuilt lazily by userPref; onLogin sets it to null so that the next access opens
     * preferences for the newly stored account.
     */
    private UserPref _userPref;      // 用户配置
    private TempPref _tempPref;      // 临时配置
    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static AppContext appContext;    // 本类的单例
    /**
     * Created by initSocketIo; onLogout keeps this same instance and only resets its identity
     * fields.
     */
    public SocketIo mSocketIo;
    public long delta_time = 0;
    public boolean isServiceTimeExact = false;// 服务器时间是否精确
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
    public boolean ignoreUpdateApp = false;
    /**
     * Logged in means UserPref holds user info; this goes through userPref(), so it depends on
     * _appPref already being set.
     */
    public boolean isLogin() {
        if (userPref().getUserInfo() != null) {
            return true;
        }
        return false;
    }

    /**
     * 获取本类的单例
     *
     * @return AppContext
     */
    public static AppContext getInstance() {
        return appContext;
    }

    /**
     * The first call builds the socket with the current user's identity; later calls return that
     * same object even if the user has changed since.
     */
    public SocketIo getSocketIo() {
        if (mSocketIo == null) {
            initSocketIo();
        }
        return mSocketIo;
    }

    public void initSocketIo() {
        if (mSocketIo == null) {
            // Anonymous defaults are aid "-1" and an empty nickname; onLogout writes these same
            // values back onto the existing socket.
            String aid = "-1";
            String nickname = "";
            if (AppContext.getInstance().isLogin()) {
                aid = AppContext.getInstance().userPref().getUserInfo().aid;
                nickname = AppContext.getInstance().userPref().getUserInfo().nickname;
                // A logged-in user without a nickname gets "hopin" plus the aid, e.g. aid "42"
                // gives "hopin42".
                if (nickname == null || nickname.equals("")) {
                    nickname = "hopin" + aid;
                }
            }
            // Each data event below parses the JSON into Chat.ChatLogic with Gson, tags the Chat
            // with a type code and posts it on "online" with 1: message 1, join 2, addCart 3,
            // liked 4, liked20 5, share 6.
            mSocketIo = new SocketIo(aid, nickname,
                    new SocketIo.onSocketIoListener() {
                        @Override
                        public void join(JSONObject json) {
                            Chat chat = new Chat();
                            chat.type = 2;
                            chat.mChatLogic = new Chat.ChatLogic();
                            Gson gson = new Gson();
                            chat.mChatLogic = gson.fromJson(json.toString(),
                                    new TypeToken<Chat.ChatLogic>() {
                                    }.getType());
                            NotificationCenter.defaultCenter.postNotification(
                                    "online", chat, 1);
                        }

                        @Override
                        public void logout(JSONObject json) {
                            // 这是接收到服务端logout通知
                        }

                        @Override
                        public void message(JSONObject json) {
                            Chat chat = new Chat();
                            chat.type = 1;
                            chat.mChatLogic = new Chat.ChatLogic();
                            Gson gson = new Gson();
                            chat.mChatLogic = gson.fromJson(json.toString(),
                                    new TypeToken<Chat.ChatLogic>() {
                                    }.getType());
                            NotificationCenter.defaultCenter.postNotification(
                                    "online", chat, 1);
                        }

                        @Override
                        public void liked(JSONObject json) {
                            Chat chat = new Chat();
                            chat.type = 4;
                            chat.mChatLogic = new Chat.ChatLogic();
                            Gson gson = new Gson();
                            chat.mChatLogic = gson.fromJson(json.toString(),
                                    new TypeToken<Chat.ChatLogic>() {
                                    }.getType());
                            NotificationCenter.defaultCenter.postNotification(
                                    "online", chat, 1);
                        }

                        @Override
                        public void addCart(JSONObject json) {
                            Chat chat = new Chat();
                            chat.type = 3;
                            chat.mChatLogic = new Chat.ChatLogic();
                            Gson gson = new Gson();
                            chat.mChatLogic = gson.fromJson(json.toString(),
                                    new TypeToken<Chat.ChatLogic>() {
                                    }.getType());
                            NotificationCenter.defaultCenter.postNotification(
                                    "online", chat, 1);
                        }

                        @Override
                        public void connected() {
                            Log.e("", "========连接成功");
                        }

                        @Override
                        public void disconnected() {
                            Log.e("", "========断开连接");
                        }

                        @Override
                        public void share(JSONObject object) {
                            Chat chat = new Chat();
                            chat.type = 6;
                            chat.mChatLogic = new Chat.ChatLogic();
                            Gson gson = new Gson();
                            chat.mChatLogic = gson.fromJson(object.toString(),
                                    new TypeToken<Chat.ChatLogic>() {
                                    }.getType());
                            NotificationCenter.defaultCenter.postNotification(
                                    "online", chat, 1);
                        }

                        @Override
                        public void liked20(JSONObject json) {
                            Chat chat = new Chat();
                            chat.type = 5;
                            chat.mChatLogic = new Chat.ChatLogic();
                            Gson gson = new Gson();
                            chat.mChatLogic = gson.fromJson(json.toString(),
                                    new TypeToken<Chat.ChatLogic>() {
                                    }.getType());
                            NotificationCenter.defaultCenter.postNotification(
                                    "online", chat, 1);
                        }

                        @Override
                        public void callback(JSONObject json) {
                            // Only the "dumpling_currency" key is delayed; every other key goes to
                            // DumplingDialog.add at once.
                            final Dumping dp = Dumping.getDumping(json.toString());
                            if (dp.key.equals("dumpling_currency")) {
                                // 代金券延迟3秒弹出
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DumplingDialog.add(dp);
                                    }
                                }, 3000);
                            } else {
                                DumplingDialog.add(dp);
                            }
                        }
                    });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only onActivityStarted changes state: it sets mActivity to the most recently started
        // activity, which is not cleared when that activity stops or is destroyed; the other
        // callbacks just log.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                Log.e("onActivityStopped", activity.toString() + "");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivity = activity;
                Log.e("onActivityStarted", activity.toString() + "");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.e("SaveInstanceState", activity.toString() + "");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.e("onActivityResumed", activity.toString() + "");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.e("onActivityPaused", activity.toString() + "");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.e("=onActivityDestroyed=", activity.toString() + "");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.e("=onActivityCreated=", activity.toString() + "");
            }
        });
        OutOfTime.create();
        // Assigned before init so that code reached from init, and the getInstance call at the end
        // of this method, see the singleton.
        appContext = this;
        isServiceTimeExact = false;
        // Reads URL_TYPE from the application meta-data; an unknown value leaves UrlHelper.apIType
        // as it was, and a missing key makes the string switch throw on null, which the catch
        // absorbs with the same result.
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            String data = appInfo.metaData.getString("URL_TYPE");
            switch (data) {
                case "DEVELOP"://开发服
                    UrlHelper.apIType = UrlHelper.ApIType.DEVELOP;
                    break;
                case "TEST"://测试服
                    UrlHelper.apIType = UrlHelper.ApIType.TEST;
                    break;
                case "PREANNOUNCEMENT"://台前正式服
                    UrlHelper.apIType = UrlHelper.ApIType.PREANNOUNCEMENT;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come before init and any userPref call, since userPref dereferences _appPref
        // without the lazy check that appPref has.
        _appPref = new AppPref(this);
        init();
        // Resets getHttpMode to 1 on every process start, overwriting any stored value.
        getInstance().putInteger("getHttpMode", 1);
    }

    /**
     * 初始化
     */
    private void init() {
        // The setup below runs only when SysUtil.isTCMSServiceProcess returns false;
        // Application.onCreate runs in every process of the app, so that other process skips these
        // SDKs.
        SysUtil.setApplication(this);
        if (!SysUtil.isTCMSServiceProcess(this)) {
            // The global crash handler is installed only when apIType is Formal, a value the
            // metadata switch in onCreate never assigns.
            if (UrlHelper.apIType == UrlHelper.ApIType.Formal) {//正式环境抓取bug
                AppException.setDefaultUncaughtExceptionHandler(this);
            }

            //友盟统计
            AnalyticsConfig.setAppkey(AppConfig.Umeng_AppKey());
            //分享初始化
            ShareSDK.initSDK(this, AppConfig.Share_AppKey(), true);
            // Throwable is caught so a JPush failure, including a linkage error, does not stop the
            // ImageLoader, IM and network setup that follow.
            try {
                JPushInterface.init(this);     		// 初始化 JPush
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // 初始化ImageLoader
            initImageLoader(this);
            IMHelp.getInstance().initSDK(this);
            //初始化网络引擎
            NetUtil.init(getApplicationContext());
        }
    }

    /**
     * Order matters here. The push alias is set first, then the account is stored so that a fresh
     * UserPref keyed to this mobile saves the user, and only then does the IM login run.
     */
    public void onLogin(User user) {
        setJpushTag(user.aid);
        _appPref.setUserAccount(user.mobile);
        _userPref = null;
        userPref().saveUserInfo(user);

        IMHelp.getInstance().login();
    }

    public void onLogin(LoginApi api) {
        onLogin(api.getUser());
    }

    /**
     * A new account is signed in as after a login.
     */
    public void onRegister(RegisterApi api) {
        onLogin(api.getUser());
    }

    /**
     * Binding a mobile to a WeChat account signs that account in.
     */
    public void onBindMobile(BindMobileApi api) {
        onLogin(api.getUser());
    }

    /**
     * The server's new login token (after a password change) replaces the stored one.
     */
    public void updateToken(String token) {
        // Nothing is saved when no user is stored or the token counts as empty for
        // StringUtils.isEmpty; all other user fields are kept as stored.
        User user = userPref().getUserInfo();
        if (user != null && !StringUtils.isEmpty(token)) {
            user.tokencode = token;
            userPref().saveUserInfo(user);
        }
    }

    /**
     * 设置极光推送别名
     *
     * @param aid 服务器上设置的别名为用户ID要先初始化
     */
    private void setJpushTag(String aid) {
        // The callback only logs the response string, so a failed alias set is not retried;
        // onLogin passes the user's aid and onLogout passes an empty string.
        JPushInterface.setAlias(this, aid, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String responseString, Set<String> aset) {
                Log.d("JPush", "gotResult=" + responseString);
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 低内存的时候执行
    }

    public void onLogout() {
        // Teardown order: IM logout, stored user cleared, socket logged out and reset to the
        // anonymous aid and nickname that initSocketIo uses, "login_out" posted to observers, push
        // alias set to empty.
        IMHelp.getInstance().loginOut();
        // The UserPref object is cleared but kept, so userPref returns this same cleared object
        // afterwards.
        _userPref.clear();
        // getSocketIo creates the socket first if none exists yet, so there is always an instance
        // to log out and reset.
        getInstance().getSocketIo().logout();
        getInstance().getSocketIo().aid = "-1";
        getInstance().getSocketIo().nickName = "";
        NotificationCenter.defaultCenter.postNotification("login_out");
        setJpushTag("");
    }

    // 本地化设置
    public AppPref appPref() {
        if (_appPref == null) {
            _appPref = new AppPref(this);
        }
        return _appPref;
    }

    // 用户个人信息
    public UserPref userPref() {
        // Keyed by the account stored in _appPref at creation time; a later account change only
        // takes effect once _userPref is set to null, as onLogin does.
        if (_userPref == null) {
            _userPref = new UserPref(this, _appPref.userAccount());
        }
        return _userPref;
    }

    // 临时配置
    public TempPref tempPref() {
        if (_tempPref == null) {
            _tempPref = new TempPref(this);
        }
        return _tempPref;
    }

    /**
     * 初始化ImageLoader
     */
    private void initImageLoader(Context context) {
        // Makes sure the photo directory exists before any image loads; its location follows
        // basePath, so it sits on external storage when that is mounted.
        FileHelper.mkdir(photoDir());

        // Default options: no memory cache, disk cache on, view reset before each load, and images
        // decoded with integer subsampling (IN_SAMPLE_INT).
        DisplayImageOptions mNormalImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(AppConstant.RGB_CONFIG)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Loader threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3; disk files are named by the
        // MD5 of the URI, LIFO order serves the newest request first, and AuthImageDownloader
        // fetches every image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(mNormalImageOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new AuthImageDownloader(this))
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * The root is external storage when its state is MEDIA_MOUNTED, otherwise the internal files
     * dir; the app_name string is appended with separators on both sides, giving root/appName/.
     */
    private String basePath() {

        String base_path = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base_path = Environment.getExternalStorageDirectory().toString();
        } else
            base_path = getFilesDir().getPath();


        base_path += File.separator + getResources().getString(R.string.app_name)
                + File.separator;
        return base_path;
    }

    /**
     * Gives root/appName/images/拍照/ with a trailing separator, ready for a file name to be
     * appended.
     */
    private String photoDir() {
        return basePath() + "images" + File.separator + "拍照" + File.separator;
    }

    private String imageCacheDir() {
        return basePath() + "cache" + File.separator + "image" + File.separator;
    }

    /**
     * 转换成MD5码
     *
     * @param sourceStr
     * @throws NoSuchAlgorithmException
     */
    public static String md5(String sourceStr) throws NoSuchAlgorithmException {
        MessageDigest messagedigest = MessageDigest.getInstance("MD5");
        messagedigest.reset();
        // getBytes uses the platform default charset, so the hash of non-ASCII input depends on
        // it.
        messagedigest.update(sourceStr.getBytes());
        byte byteBuffer[] = messagedigest.digest();
        StringBuilder strHexString = new StringBuilder();
        // 字节数组转换为 十六进制 数
        for (byte b : byteBuffer) {
            // Masking each nibble with 0xF drops sign extension: byte 0xA3 (-93) shifted by 4 is
            // -6, masked to 0xA and printed "a", and its low nibble prints "3".
            strHexString.append(Integer.toHexString(b >> 4 & 0xF));
            strHexString.append(Integer.toHexString(b & 0xF));
        }

        // The 16-byte digest gives 32 hex characters, and only characters 8 to 23 are returned, 16
        // in all.
        return strHexString.substring(8, 24).toString();
    }

    public static String sha1(String str) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(str.getBytes());
        byte[] sha = md.digest();

        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < sha.length; i++) {
            // 0xFF & sha[i] turns the signed byte into 0..255, and one-digit results are
            // zero-padded (0x0F gives "f", then "0f"), so the 20-byte digest always yields 40
            // characters.
            String hex = Integer.toHexString(0xFF & sha[i]);
            if (hex.length() < 2) {
                hexString.append(0);
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    public void putString(String key, String value) {

        SharedPreferencesUtil.WriteStringPreferences(getApplicationContext(), key, value);
    }

    /**
     * Each getter checks Contains first and returns a default when the key is absent: "" for
     * strings, false for booleans, 0 for ints, 0L for longs.
     */
    public String getString(String key) {
        return (SharedPreferencesUtil.Contains(getApplicationContext(), key)) ? SharedPreferencesUtil.ReadStringPreferences(getApplicationContext(), key) : "";
    }

    public boolean getBoolean(String key) {
        return (SharedPreferencesUtil.Contains(getApplicationContext(), key)) ? SharedPreferencesUtil.ReadBoolPreferences(getApplicationContext(), key) : false;
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferencesUtil.WriteBooleanPreferences(getApplicationContext(), key, value);
    }

    /**
     * Mark keys get a type prefix, "String_" for strings and "Bool" with no underscore for
     * booleans, so key "k" becomes "String_k" or "Boolk" and a mark string and mark boolean under
     * one key stay apart.
     */
    public void putMarkString(String key, String value) {
        key = "String_" + key;
        SharedPreferencesUtil.WriteStringPreferences(getApplicationContext(), key, value);
    }

    public String getMarkString(String key) {
        key = "String_" + key;
        return (SharedPreferencesUtil.Contains(getApplicationContext(), key)) ? SharedPreferencesUtil.ReadStringPreferences(getApplicationContext(), key) : "";
    }

    public boolean getMarkBoolean(String key) {
        key = "Bool" + key;
        return (SharedPreferencesUtil.Contains(getApplicationContext(), key)) ? SharedPreferencesUtil.ReadBoolPreferences(getApplicationContext(), key) : false;
    }

    public void putMarkBoolean(String key, boolean value) {
        key = "Bool" + key;
        SharedPreferencesUtil.WriteBooleanPreferences(getApplicationContext(), key, value);
    }

    public void putInteger(String key, int value) {
        SharedPreferencesUtil.WriteIntPreferences(getApplicationContext(), key, value);
    }

    public int getInteger(String key) {
        return (SharedPreferencesUtil.Contains(getApplicationContext(), key)) ? SharedPreferencesUtil.ReadIntPreferences(getApplicationContext(), key) : 0;
    }

    public void putLong(String key, long value) {
        SharedPreferencesUtil.WriteLongPreferences(getApplicationContext(), key, value);
    }

    public Long getLong(String key) {
        return (SharedPreferencesUtil.Contains(getApplicationContext(), key)) ? SharedPreferencesUtil.ReadLongPreferences(getApplicationContext(), key) : 0l;
    }

    /**
     * 获取手机IMEI号
     */
    public static String getIMEIS(Context context) {
        // getDeviceId needs the phone-state permission; this method is static and works with any
        // Context.
        TelephonyManager phoneMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return phoneMgr.getDeviceId();
    }

    private static long lastClickTime;

    @Override
    public void onTerminate() {
        // Pending events are sent only when the list is non-empty.
        if (statictis2 == null) {
            // When the holder or its list was missing, they are only created here and nothing is
            // sent.
            statictis2 = new Statictis2();
        } else if (statictis2.events == null) {
            statictis2.events = new ArrayList<>();
        } else if (statictis2.events.size() > 0) {
            try {
                new PostStatictics2(statictis2).send();
                Log.e("批量打点统计", "已发送打点统计");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The list is cleared in finally whether or not sending throws, so a failed batch
                // is dropped.
                statictis2.events.clear();
            }
        }
        super.onTerminate();
    }

    public boolean IsShow = false;
    public Activity mActivity;

    public Statictis2 statictis2;
    /**
     * Receives progress from the DownloadTask started by download and records the outcome under
     * mark keys for path: "Bool"+path holds whether it finished and "String_"+path holds the saved
     * file. Created in a field initializer, so it binds to the main thread's Looper when the
     * Application is constructed.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg == null) {
                        getInstance().putMarkBoolean(path, false);
                    } else if (msg.arg1 == task.max) {
                        getInstance().putMarkBoolean(path, true);
                        getInstance().putMarkString(path, filepath);
                        task = null;
                        path = null;
                        filepath = null;
                    } else {
                        getInstance().putMarkBoolean(path, false);
                    }

                    break;
                case 1:
                    // what 1 marks the download not done and clears the shared fields; other what
                    // values are ignored.
                    getInstance().putMarkBoolean(path, false);
                    task = null;
                    path = null;
                    filepath = null;
                    break;
            }
        }
    };

    /**
     * These three fields describe a single download; mHandler reads them and download overwrites
     * them, so starting a second download before the first reports replaces its bookkeeping.
     */
    public String path;
    public String filepath;
    public DownloadTask task;

    public void download(String path, File save) {
        this.path = path;
        // The local file is the save directory plus "/" plus FileUtil.getFileName(path), e.g.
        // directory /x with name a.apk gives /x/a.apk.
        filepath = save.getAbsolutePath() + "/" + FileUtil.getFileName(path);
        task = new DownloadTask(getApplicationContext(), path, save, mHandler);
        // Runs on a plain thread; DownloadTask reports back through mHandler.
        new Thread(task).start();
    }

    /**
     * 统计行为
     *
     * @param operation
     * @param url
     */
    public void addStatistic(String operation, String url) {
        // url must be non-null, since replaceUrl calls equals on it; GoodsDetailActivity and
        // GuessYouLikeFragment map to "", which makes the early return below drop the event.
        url = replaceUrl(url);
        if (statictis2 == null) {
            statictis2 = new Statictis2();
        }
        // The holder is created before the lock; building the event, adding it, sending and
        // clearing all happen while holding it.
        synchronized (statictis2) {

            Statictis2.Event event = new Statictis2.Event();
            event.category = "行为统计";
            event.event_name = operation;

            JSONObject json = new JSONObject();
            try {
                // Each event carries time, uid (empty when no user or aid), device model, two zero
                // flags, device id and url.
                json.put("time", new Date().getTime());
                if (getInstance().userPref().getUserInfo() != null
                        && getInstance().userPref().getUserInfo().aid != null) {
                    json.put("uid", getInstance().userPref().getUserInfo().aid);
                } else {
                    json.put("uid", "");
                }
                json.put("mobile_type", Build.MODEL);
                json.put("isreceivemsg", 0);
                json.put("isgetaddress", 0);
                json.put("device_id", AppUtils.getDeviceId(getInstance()));
                if (url == null || url.equals("")) {

                    // Returning here leaves the synchronized block without adding the event.
                    return;
                } else {
                    //去除转义字符"\"
                    json.put("url", url.replace("\\/", "/"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.event_values = json.toString();
            event.t = new Date().getTime();
            if (statictis2.events == null) {
                statictis2.events = new ArrayList<>();
            }
            statictis2.events.add(event);
            // Batches of two: every second added event sends both and empties the list, which is
            // cleared in finally even if sending throws.
            if (statictis2.events.size() >= 2) {
                try {
                    new PostStatictics2(statictis2).send();
                    Log.e("批量打点统计", "已发送打点统计");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    statictis2.events.clear();
                }
            }

        }
    }

    /**
     * Maps known screen class names to a page URL from UrlHelper or a fixed page label; any other
     * value, URLs included, comes back unchanged.
     */
    public String replaceUrl(String url) {
        if (url.equals("LoginActivity")) {
            url = "登录页面";
        } else if (url.equals("ClassMarkFragment")) {
            url = UrlHelper.category_html();
        } else if (url.equals("MarketFragmentNoTab")) {
            url = UrlHelper.market_html();
        } else if (url.equals("MineFragment")) {
            url = UrlHelper.mine_html();
        } else if (url.equals("MyInformationActivity")) {
            url = "我的账户页面";
        } else if (url.equals("ChoosePhotoActivity")) {
            url = "选择图片页面";
        } else if (url.equals("CameraActivity")) {
            url = "照相页面";
        } else if (url.equals("CartFragment")) {
            url = UrlHelper.cart_html();
        } else if (url.equals("GoodsDetailActivity")) {
            url = "";
        } else if (url.equals("GoodsBriefFragment")) {
            url = "商品简介页";
        } else if (url.equals("GoodsStoryFragment")) {
            url = "商品详情页";
        } else if (url.equals("ServiceFragment")) {
            url = "商品服务页";
        } else if (url.equals("SpecificationsFragment")) {
            url = "商品规格页";
        } else if (url.equals("GuessYouLikeFragment")) {
            url = "";
        } else if (url.equals("CommentActivity")) {
            url = "评论编辑页";
        } else if (url.equals("LiveVideoActivity")) {
            url = "直播页面";
        }

        return url;
    }

}
