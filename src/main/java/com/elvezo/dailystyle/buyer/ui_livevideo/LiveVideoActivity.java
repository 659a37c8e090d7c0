/*
 * Plays a live stream in a VideoView and lays chat, like bubbles, sharing and a product dialog
 * over it. onCreate gets the app's shared socket, joins it, subscribes to "online" notifications
 * and wires every view and click handler. onResume then sets the stream URI and fetches live info
 * on a worker thread; the result fills the share data, products, avatar images, title and like
 * counter. Socket notifications either append chats to mList, which mListAdapter renders, or raise
 * the like counter. showStatus switches the overlay between loading, error, not-started, playing
 * and ended, and a 6-second timeout task created in onCreate, so before onResume first runs, turns
 * a stuck loading view into the error view.
 */
package com.elvezo.dailystyle.buyer.ui_livevideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.live_video.GetLiveInfo;
import com.elvezo.dailystyle.buyer.api.live_video.LiveInfo;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ApiHelper;
import com.elvezo.dailystyle.buyer.common.helper.ShareHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.callback.ICallback1;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.logic.Chat;
import com.elvezo.socket_io.SocketIo;
import com.elvezo.util.OutOfTime;
import com.elvezo.util.OutOfTimeListener;
import com.elvezo.util.OutOfTimeTask;
import com.elvezo.util.SystemUtil;
import com.elvezo.view.BubblingView;
import com.elvezo.view.GifView;
import com.elvezo.view.OnLineDialog;
import com.elvezo.view.ViewPagerDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.droidparts.util.AppUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own info and buffering listener; onCreate registers both on mVideoView, and
 * onInfo pauses and resumes playback around buffering.
 */
public class LiveVideoActivity extends BaseActivity implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private PlayerControl mPlayerControl;
    private ListView mListView;
    private StatusListener mStatusListener;

    public void setStatusListener(StatusListener statusListener) {
        this.mStatusListener = statusListener;
    }

    //=========================================================================================================

    public ImageView mIvType;
    public TextView mTvTitle;
    public TextView mTvPraiseCount;
    public TextView mEtInput;
    public ImageView mIvUserSource, mIvUserHead;
    public GifView mGifView;
    public ViewPager mViewPager;
    public ImageView mIvShare, mIvGood;
    public BubblingView mBubblingView; //冒泡
    public ImageView mIvPraise;// 点赞
    public ImageView mIvGoodClose;
    public ImageView mIvLoadError;
    public Bitmap mBitmapFrame, mBitmapUser, mBitmapUserMark;
    public Thread mThread;
    public RelativeLayout mRlytLoading;
    public FrameLayout mFlytContainer;
    public VideoView mVideoView;
    public SocketIo mSocketIo;
    public OutOfTimeTask mTask;
    public ViewPagerDialog mViewPagerDialog;
    public OnLineDialog mOnLineDialog;
    /**
     * Last state applied by showStatus. It starts at 0, which matches none of the state constants,
     * so the first showStatus call always takes effect.
     */
    public int status = 0;
    /**
     * Running tap counter whose value modulo images.length picks the next bubble drawable.
     */
    public int count = 0;
    /**
     * Set true by onPrepared and reset by onResume and onCompletion. The live-info callback in
     * onResume only changes the overlay while it is false, so a stream that already started
     * playing keeps its playing view.
     */
    public boolean isPrepare = false;
    /**
     * Stream id and URL come from the launching intent in onCreate and fall back to fixed values
     * when missing or empty.
     */
    public String id = "";
    public String url = "";
    /**
     * Counts praise taps toward the batch of 20 handled in the praise click listener.
     */
    public int clickCount = 0;
    /**
     * onResume shows the loading view only while this is true. The share and goods clicks clear it
     * before opening, and nothing shown sets it back, so later resumes skip the loading view.
     */
    public boolean isLoad = true;
    /**
     * State codes accepted by showStatus; each one fixes the visibility of the type icon, loading
     * layout, loading gif and error icon.
     */
    public final static int LOADING = 1;
    public final static int LOADERROR = 2;
    public final static int VIDEO_UNSTART = 3;
    public final static int VIDEO_START = 4;
    public final static int VIDEO_END = 5;
    public final static int WORDS = 14;
    /**
     * Bubble drawables used in rotation: with four entries, taps 0 to 3 use entries 0 to 3 and tap
     * 4 starts over at entry 0.
     */
    public int[] images = new int[]{R.drawable.ic_prase_1, R.drawable.ic_prase_2, R.drawable.ic_prase_3, R.drawable.ic_prase_4};

    /**
     * Fixed prompts that the adapter appends after a sender's nickname and a space, or shows alone
     * when the chat has no usable user id.
     */
    public static final String PRAISE_PROMPT_CREAZY = "在疯狂点赞";

    public static final String PRAISE_PROMPT = "点赞";

    public static final String SHARE_PROMPT = "将主播分享给了小伙伴";

    public static final String JOIN_PROMPT = "围观吃货入席";
    public static final String JOIN_PROMPT_MARK = "入席啦，小二上酒！";
    public static final String ADDCART_PROMPT = "悄悄滴将好吃的放进了购物车";
    private boolean isStopPlayer = false;
    private boolean isPausePlayer = false;

    // 聊天记录缓存器
    public LinkedList<Chat> mList = new LinkedList<>();
    /**
     * Created lazily in onResume and replaced with a new request in onCompletion. Its mLiveInfo is
     * also read by the image listener and by the like counter in onNotification.
     */
    public GetLiveInfo mApiGetLiveInfo;
    /**
     * Link that gets shared: the href of the widget at the cover position, or the category page
     * when that href is empty.
     */
    public String mShareUrl;
    /**
     * Share title, description, image and link, taken from the "share" widget or filled with
     * defaults after each successful fetch.
     */
    LiveInfo.Data share;
    /**
     * Products from the "VideoOneProduct" widget. While null, the goods button does nothing.
     */
    List<LiveInfo.Product> products;

    // 聊天消息适配器
    public BaseAdapter mListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View itemView = LayoutInflater.from(LiveVideoActivity.this).inflate(R.layout.activity_live_video_item, null);
            TextView content1 = (TextView) itemView.findViewById(R.id.tv_live_video_item_content1);
            Chat chat = mList.get(position);
            // A sender with an id but no nickname gets the literal prefix plus the id, for example
            // id "42" gives prefix + "42". The result is written back into the Chat, so later
            // redraws reuse it and the other branches never print a null nickname for a known id.
            if (chat.mChatLogic.user != null && chat.mChatLogic.user.aid != null && !chat.mChatLogic.user.aid.equals("") && (chat.mChatLogic.user.nickname == null || chat.mChatLogic.user.nickname.equals("")))
                chat.mChatLogic.user.nickname = "hopin" + chat.mChatLogic.user.aid;
            switch (chat.type) {
                case Chat.MESSAGE:
                    // A sender with no user or no nickname is shown with an empty name.
                    String nickname = chat.mChatLogic.user == null || chat.mChatLogic.user.nickname == null ? "" : chat.mChatLogic.user.nickname;
                    // For nickname "Ann" and message "hi", the text is "Ann:hi": style 1 covers
                    // indices 0 to 3 (the name) and style 2 covers 3 to 6 (the colon and the
                    // message).
                    SpannableString styledText = new SpannableString(nickname + ":" + chat.mChatLogic.message);
                    styledText.setSpan(new TextAppearanceSpan(LiveVideoActivity.this, R.style.live_video_text_style_1), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(LiveVideoActivity.this, R.style.live_video_text_style_2), nickname.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content1.setText(styledText, TextView.BufferType.SPANNABLE);
                    break;
                case Chat.JOIN:

                    // Joins are anonymous when the id is missing, empty or "-1"; only then is the
                    // generic prompt shown without a name.
                    if (chat.mChatLogic.user == null || chat.mChatLogic.user.aid == null || chat.mChatLogic.user.aid.equals("") || chat.mChatLogic.user.aid.equals("-1"))
                        styledText = new SpannableString(JOIN_PROMPT);
                    else
                        styledText = new SpannableString(chat.mChatLogic.user.nickname + " " + JOIN_PROMPT_MARK);
                    styledText.setSpan(new TextAppearanceSpan(LiveVideoActivity.this, R.style.live_video_text_style_2), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content1.setText(styledText, TextView.BufferType.SPANNABLE);
                    break;
                // Add-to-cart, like, share and crazy-like rows share one pattern: the whole line
                // takes style 2, and the prompt stands alone when no user id is present.
                case Chat.ADDCART:
                    if (chat.mChatLogic.user == null || chat.mChatLogic.user.aid == null || chat.mChatLogic.user.aid.equals("")) {
                        styledText = new SpannableString(ADDCART_PROMPT);
                    } else {
                        styledText = new SpannableString(chat.mChatLogic.user.nickname + " " + ADDCART_PROMPT);
                    }
                    styledText.setSpan(new TextAppearanceSpan(LiveVideoActivity.this, R.style.live_video_text_style_2), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content1.setText(styledText, TextView.BufferType.SPANNABLE);
                    break;
                case Chat.LIKED:
                    if (chat.mChatLogic.user == null || chat.mChatLogic.user.aid == null || chat.mChatLogic.user.aid.equals("")) {
                        styledText = new SpannableString(PRAISE_PROMPT);
                    } else {
                        styledText = new SpannableString(chat.mChatLogic.user.nickname + " " + PRAISE_PROMPT);
                    }
                    styledText.setSpan(new TextAppearanceSpan(LiveVideoActivity.this, R.style.live_video_text_style_2), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content1.setText(styledText, TextView.BufferType.SPANNABLE);
                    break;
                case Chat.SHARE:
                    if (chat.mChatLogic.user == null || chat.mChatLogic.user.aid == null || chat.mChatLogic.user.aid.equals("")) {
                        styledText = new SpannableString(SHARE_PROMPT);
                    } else {
                        styledText = new SpannableString(chat.mChatLogic.user.nickname + " " + SHARE_PROMPT);
                    }
                    styledText.setSpan(new TextAppearanceSpan(LiveVideoActivity.this, R.style.live_video_text_style_2), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content1.setText(styledText, TextView.BufferType.SPANNABLE);
                    break;
                case Chat.LIKED20:
                    if (chat.mChatLogic.user == null || chat.mChatLogic.user.aid == null || chat.mChatLogic.user.aid.equals("")) {
                        styledText = new SpannableString(PRAISE_PROMPT_CREAZY);
                    } else {
                        styledText = new SpannableString(chat.mChatLogic.user.nickname + " " + PRAISE_PROMPT_CREAZY);
                    }
                    styledText.setSpan(new TextAppearanceSpan(LiveVideoActivity.this, R.style.live_video_text_style_2), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content1.setText(styledText, TextView.BufferType.SPANNABLE);
                    break;
            }
            return itemView;
        }
    };

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_live_video);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad) {
            isLoad = true;
            showStatus(LOADING);
        }
        // Cleared so that the coming live-info result is again allowed to choose the overlay until
        // the player reports prepared.
        isPrepare = false;
        // 设置播放地址和状态
        Uri uri = Uri.parse(url);
        mVideoView.setVideoURI(uri);
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // One request object is reused across resumes; only onCompletion replaces it.
                if (null == mApiGetLiveInfo) {
                    mApiGetLiveInfo = new GetLiveInfo(id);
                }
                ApiHelper.callApi(mApiGetLiveInfo, new ICallback1<GetLiveInfo>() {
                    @Override
                    public void callback(GetLiveInfo getLiveInfo) {
                        if (mApiGetLiveInfo.isSuccessed()) {
                            // Before playback starts: a shown live whose videoType equals the
                            // fixed preview label shows not-started, a hidden live shows ended,
                            // and any other shown live stays on loading until onPrepared or the
                            // 6-second timeout.
                            if (!isPrepare) {
                                // 根据isShow字段判断能否显示，videoType字段判断是否是直播状态
                                if (mApiGetLiveInfo.mLiveInfo.isShow) {// 点进可以显示
                                    if (mApiGetLiveInfo.mLiveInfo.videoType.equals("预告")) {
                                        showStatus(VIDEO_UNSTART);
                                    }
                                } else {
                                    showStatus(VIDEO_END);
                                }
                            }
                            // index counts matched widgets (each "share" widget and the cover
                            // widget), and the scan stops once it reaches 3. With one share widget
                            // and a valid cover it reaches only 2, so every widget is scanned.
                            int index = 0;
                            if (mApiGetLiveInfo != null && mApiGetLiveInfo.mLiveInfo != null && mApiGetLiveInfo.mLiveInfo.widgets != null) {
                                for (int i = 0; i < mApiGetLiveInfo.mLiveInfo.widgets.size(); i++) {
                                    if (mApiGetLiveInfo.mLiveInfo.widgets.get(i).name.equals("share")) {
                                        share = mApiGetLiveInfo.mLiveInfo.widgets.get(i).data;
                                        index++;
                                    }
                                    // coverIndex is one-based: coverIndex 2 selects
                                    // widgets.get(1), and coverIndex 0 matches no widget, leaving
                                    // mShareUrl unchanged.
                                    if (i == mApiGetLiveInfo.mLiveInfo.coverIndex - 1) {
                                        mShareUrl = mApiGetLiveInfo.mLiveInfo.widgets.get(i).data.href;
                                        if (mShareUrl == null || mShareUrl.equals(""))
                                            mShareUrl = UrlHelper.category_html();
                                        index++;
                                    }
                                    // If several product widgets appear before the scan stops, the
                                    // last one seen supplies the list.
                                    if (mApiGetLiveInfo.mLiveInfo.widgets.get(i).name.equals("VideoOneProduct")) {
                                        products = mApiGetLiveInfo.mLiveInfo.widgets.get(i).data.products;
                                    }
                                    if (index == 3) {
                                        break;
                                    }
                                }
                            }
                            // Defaults apply only when no share widget was found; the logo path is
                            // appended to the app's base URL.
                            if (share == null) {
                                share = new LiveInfo.Data();
                                share.title = "吃货必备时尚美食APP";
                                share.desc = "精选全球优质美食，100%正品保证，每天超值优惠1折起！";
                                share.imageUrl = UrlHelper.default_app_base() + "/static/base/static/images/share/logo_1cf11ae.png";
                                share.href = UrlHelper.category_html();
                            }
                            // An empty list lets the product dialog be built and the goods button
                            // work even when the live has no products.
                            if (products == null) {
                                products = new ArrayList<>();
                            }
                            //设置用户详情和标记
                            if (mApiGetLiveInfo.mLiveInfo.headimgurl.equals("")) {
                                if (mApiGetLiveInfo.mLiveInfo.headidentityimgurl != null && !mApiGetLiveInfo.mLiveInfo.headidentityimgurl.equals(""))
                                    ImageLoader.getInstance().loadImage(mApiGetLiveInfo.mLiveInfo.headidentityimgurl, mImageLoadingListener);
                                else {
                                    mIvUserSource.setVisibility(View.GONE);
                                }
                            }
                            ImageLoader.getInstance().loadImage(UrlHelper.buildHeadImageUrl(mApiGetLiveInfo.mLiveInfo.headimgurl), mImageLoadingListener);
                            //初始化商品列表
                            if (mViewPagerDialog == null)
                                mViewPagerDialog = new ViewPagerDialog<LiveInfo.Product>(LiveVideoActivity.this, products, mSocketIo, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                    }
                                }, new ViewPagerDialog.onAddCarListener() {
                                    @Override
                                    public void addCar() {
                                    }

                                    @Override
                                    public void hide() {
                                    }
                                });
                            mViewPagerDialog.setSocket(mSocketIo);
                            // Title and counter are updated through runOnUiThread. Counts above
                            // 99999 are capped, so 100000 shows as "99999+" and 99999 shows as is.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTvTitle.setText(mApiGetLiveInfo.mLiveInfo.nick);
                                    if (mApiGetLiveInfo.mLiveInfo.liked.number > 99999) {
                                        mTvPraiseCount.setText("烧麦：99999+");
                                    } else {
                                        mTvPraiseCount.setText("烧麦：" + mApiGetLiveInfo.mLiveInfo.liked.number);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSocketIo = AppContext.getInstance().getSocketIo();
        mSocketIo.join();
        // Chat events arriving on the socket reach onNotification under the "online" key.
        NotificationCenter.defaultCenter.addListener("online", this);
        // After 6000 ms of loading, the task switches the overlay to the error view on the UI
        // thread. showStatus sets its isCancle flag when leaving the loading state and clears it
        // when entering it.
        mTask = new OutOfTimeTask(6000, new OutOfTimeListener() {
            @Override
            public void outofTime() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showStatus(LOADERROR);
                    }
                });
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            id = intent.getStringExtra("id");
        }
        // Fixed fallbacks apply when the intent has no extras or they are empty.
        if (url == null || url.equals(""))
            url = "rtmp://stream.example/AppName/StreamName";
        if (id == null || id.equals(""))
            id = "57d231ec82c74e901249ee66";
        Vitamio.isInitialized(this);
        // 初始化播放器
        mVideoView = (VideoView) findViewById(R.id.buffer);
        mVideoView.setBufferSize(1024);
        mVideoView.requestFocus();
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.e("", "===========播放错误");
                return false;
            }
        });
        // Once the stream is prepared, this marks the player ready, shows the playing overlay and
        // plays at normal speed.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                isPrepare = true;
                showStatus(VIDEO_START);
                mediaPlayer.setPlaybackSpeed(1.0f);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.e("", "===========处理结束");
                // On completion a fresh live-info request decides what to show. A hidden live
                // shows the ended view. Any other outcome, including a failed request, shows the
                // retry icon. The ended stream leaves the player no longer prepared.
                isPrepare = false;
                mApiGetLiveInfo = new GetLiveInfo(id);
                ApiHelper.callApi(mApiGetLiveInfo, new ICallback1<GetLiveInfo>() {
                    @Override
                    public void callback(GetLiveInfo getLiveInfo) {
                        if (mApiGetLiveInfo.isSuccessed()) {
                            if (!isPrepare) {
                                // 根据isShow字段判断能否显示，videoType字段判断是否是直播状态
                                if (mApiGetLiveInfo.mLiveInfo.isShow) {// 点进可以显示
                                    showStatus(LOADERROR);
                                } else {
                                    showStatus(VIDEO_END);
                                }
                            } else {
                                showStatus(LOADERROR);
                            }
                        } else {
                            showStatus(LOADERROR);
                        }
                    }
                });
            }
        });
        //  初始化加载失败点击时间
        mIvLoadError = (ImageView) findViewById(R.id.iv_lv_loaderror);
        // Retry reruns the whole resume path: a new URI, a new fetch, and the loading view only if
        // isLoad is still true.
        mIvLoadError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onResume();
            }
        });
        mRlytLoading = (RelativeLayout) findViewById(R.id.rlyt_lv_loading);
        mGifView = (GifView) findViewById(R.id.gif_lv_loading);
        // 初始化标题
        mIvType = (ImageView) findViewById(R.id.iv_live_video_type);
        mTvTitle = (TextView) findViewById(R.id.tv_live_video_title);
        mTvPraiseCount = (TextView) findViewById(R.id.tv_live_video_praise_count);

        // 初始化聊天消息
        mListView = (ListView) findViewById(R.id.lv_live_video_message);
        mListView.setAdapter(mListAdapter);
        // 聊天dialog
        mEtInput = (TextView) findViewById(R.id.et_live_video);
        // The chat dialog is created on the first tap and reused afterwards; its cancel handler
        // only closes the keyboard.
        mEtInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnLineDialog == null) {
                    mOnLineDialog = new OnLineDialog(LiveVideoActivity.this, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            SystemUtil.KeyBoardClose(LiveVideoActivity.this);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A logged-in user with non-empty text sends it over the socket; the
                            // field is then cleared, the send button disabled, and the keyboard
                            // and dialog closed. An empty field only shows a toast.
                            if (AppContext.getInstance().isLogin()) {
                                if (mOnLineDialog.mEtInput.getText().toString().equals("")) {
                                    Toast.makeText(LiveVideoActivity.this, "请先说点什么", Toast.LENGTH_SHORT).show();
                                } else {
                                    mSocketIo.sendMessage(mOnLineDialog.mEtInput.getText().toString());
                                    mOnLineDialog.mEtInput.setText("");
                                    mOnLineDialog.mBtnSend.setEnabled(false);
                                    SystemUtil.KeyBoardClose(LiveVideoActivity.this);
                                    mOnLineDialog.dismiss();
                                }
                            } else {
                                // Logged-out users get the dialog and keyboard closed, and the
                                // login screen starts 200 ms later from a Timer thread.
                                SystemUtil.KeyBoardClose(LiveVideoActivity.this);
                                mOnLineDialog.dismiss();
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        LoginActivity.startActivity(LiveVideoActivity.this);
                                    }
                                }, 200);
                            }
                        }
                    });
                }
                mOnLineDialog.show();
            }
        });

        mIvUserSource = (ImageView) findViewById(R.id.iv_usersource);
        mViewPager = (ViewPager) findViewById(R.id.vp_goods_livevideo);
        mIvUserHead = (ImageView) findViewById(R.id.iv_live_video_user_img);
        findViewById(R.id.ic_live_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 分享相关
        mIvShare = (ImageView) findViewById(R.id.iv_live_video_share);
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is shared until the live info has supplied the share text.
                if (share == null)
                    return;
                isLoad = false;
                ShareHelper.shareLiveVieo(LiveVideoActivity.this, share.title, UrlHelper.buildHeadImageUrl(share.imageUrl),
                        mShareUrl, share.desc, new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                                // 上报统计
                                //"活动页面","活动名称"
                                JSONObject json = new JSONObject();
                                try {
                                    if (AppContext.getInstance().isLogin())
                                        json.put("aid", AppContext.getInstance().userPref().getUserInfo().aid);
                                    else
                                        json.put("mobile_id", AppUtils.getDeviceId(AppContext.getInstance()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // JSONObject.toString escapes "/" as "\/", so a value "a/b"
                                // becomes "a\/b"; the replace turns it back into "a/b" before
                                // sending.
                                new PostStatictics("直播页面", "分享", json.toString().replace("\\/", "/")).send();
                                // 调用服务器接口
                                if (AppContext.getInstance().isLogin())
                                    mSocketIo.share();
                            }

                            @Override
                            public void onError(Platform platform, int action, Throwable throwable) {
                            }

                            @Override
                            public void onCancel(Platform platform, int action) {
                            }
                        });
            }
        });
        // 商品列表dialog
        mIvGood = (ImageView) findViewById(R.id.iv_good_viewpager);
        mIvGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping goods before live info arrives does nothing: the dialog is built once
                // the products are known.
                if (products == null)
                    return;
                if (mViewPagerDialog == null)
                    mViewPagerDialog = new ViewPagerDialog<LiveInfo.Product>(LiveVideoActivity.this, products, mSocketIo, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    }, new ViewPagerDialog.onAddCarListener() {
                        @Override
                        public void addCar() {
                        }

                        @Override
                        public void hide() {

                        }
                    });
                // Cleared so the resume that follows the dialog does not show the loading view
                // again.
                isLoad = false;
                mViewPagerDialog.show();
            }
        });
        mBubblingView = (BubblingView) findViewById(R.id.bubbling_view);
        mIvPraise = (ImageView) findViewById(R.id.iv_add_praise);
        mIvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap adds a bubble. Taps 1 to 19 each send one like. The 20th tap resets
                // the counter to 0 and, for a logged-in user, sends like20 and then like; a
                // logged-out user's 20th tap sends nothing.
                mBubblingView.addBubblingItem(images[count++ % images.length]);
                clickCount++;
                //达到点击数量请求网络
                if (clickCount >= 20) {
                    clickCount = 0;
                    if (AppContext.getInstance().isLogin()) {
                        mSocketIo.like20();
                        mSocketIo.like();
                    }
                } else {
                    mSocketIo.like();
                }
            }
        });
    }

    @Override
    public boolean onNotification(NotificationListener.Notification notification) {
        switch (notification.key) {
            case "online":
                Chat chat = (Chat) notification.object;
                switch (chat.type) {
                    case Chat.MESSAGE:
                    case Chat.JOIN:
                    case Chat.ADDCART:
                    case Chat.SHARE:
                    case Chat.LIKED20:
                        mList.add(chat);
                        mListAdapter.notifyDataSetChanged();
                        // Selecting the last index keeps the newest chat in view; with one chat
                        // this is index 0.
                        mListView.setSelection(mList.size() - 1);
                        break;
                    case Chat.LIKED:
                        // Type 4 chats change only the like counter and are not added to the
                        // message list. Before the live info is loaded there is no counter yet.
                        if (mApiGetLiveInfo == null || mApiGetLiveInfo.mLiveInfo == null)
                            break;
                        // The increment changes the LiveInfo held by the current request, so the
                        // next successful fetch replaces it with the server's count. The same
                        // 99999+ cap as in onResume applies.
                        mApiGetLiveInfo.mLiveInfo.liked.number++;
                        if (mApiGetLiveInfo.mLiveInfo.liked.number > 99999) {
                            mTvPraiseCount.setText("烧麦：99999+");
                        } else {
                            mTvPraiseCount.setText("烧麦：" + mApiGetLiveInfo.mLiveInfo.liked.number);
                        }
                        break;
                }
                break;
        }
        return super.onNotification(notification);
    }

    //  执行网络请求相关视图回调
    public ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            Log.e("", "=========" + imageUri.toString());
            // A URI equal to the built head-image URL is the head; any other completed URI is
            // treated as the identity mark. mApiGetLiveInfo is set by then, because loads start
            // only after a successful fetch.
            if (imageUri.equals(UrlHelper.buildHeadImageUrl(mApiGetLiveInfo.mLiveInfo.headimgurl))) {
                mBitmapUser = loadedImage;
                // With an identity URL, the head bitmap goes into mIvUserHead and the mark is
                // loaded next; without one, the mark is hidden and only mBitmapUser keeps the
                // head.
                if (mApiGetLiveInfo.mLiveInfo.headidentityimgurl != null && !mApiGetLiveInfo.mLiveInfo.headidentityimgurl.equals("")) {
                    ImageLoader.getInstance().loadImage(mApiGetLiveInfo.mLiveInfo.headidentityimgurl, mImageLoadingListener);
                    mIvUserHead.setImageBitmap(mBitmapUser);
                } else {
                    mIvUserSource.setVisibility(View.GONE);
                }
            } else {
                // The identity mark is shown again here, because an earlier step may have hidden
                // it.
                mIvUserSource.setVisibility(View.VISIBLE);
                mIvUserSource.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mVideoView.start();
                break;
        }
        return true;
    }

    /**
     * A request for the current state does nothing, so repeated LOADING calls do not queue the
     * timeout task again, while moving from error back to loading does. Each branch sets all four
     * overlay views: loading shows the gif, error shows only the retry icon, not-started and ended
     * show the type icon with their own drawable, and playing hides everything.
     */
    public void showStatus(int status) {
        // 更改视图状态
        if (this.status != status) {
            switch (status) {
                // mGifView
                case LOADING:
                    this.status = LOADING;
                    mIvType.setVisibility(View.GONE);
                    mRlytLoading.setVisibility(View.VISIBLE);
                    mGifView.setVisibility(View.VISIBLE);
                    mIvLoadError.setVisibility(View.GONE);
                    mGifView.setStart();

                    // 当6s未加载完成显示"加载未完成"
                    mTask.isCancle = false;
                    OutOfTime.addOutOfTimeTask(mTask);
                    break;
                // mIvLoadError
                case LOADERROR:
                    this.status = LOADERROR;
                    mTask.isCancle = true;
                    mIvType.setVisibility(View.GONE);
                    mRlytLoading.setVisibility(View.GONE);
                    mGifView.setVisibility(View.GONE);
                    mIvLoadError.setVisibility(View.VISIBLE);
                    mGifView.setStop();
                    break;
                // 显示视频未开始
                case VIDEO_UNSTART:
                    this.status = VIDEO_UNSTART;
                    mTask.isCancle = true;
                    mIvType.setVisibility(View.VISIBLE);
                    mIvType.setBackgroundResource(R.drawable.ic_live_video_start);
                    mRlytLoading.setVisibility(View.GONE);
                    mGifView.setVisibility(View.GONE);
                    mIvLoadError.setVisibility(View.GONE);
                    mGifView.setStop();
                    break;
                case VIDEO_START:
                    mTask.isCancle = true;
                    this.status = VIDEO_START;
                    mIvType.setVisibility(View.GONE);
                    mRlytLoading.setVisibility(View.GONE);
                    mGifView.setVisibility(View.GONE);
                    mIvLoadError.setVisibility(View.GONE);
                    mGifView.setStop();
                    break;
                case VIDEO_END:
                    this.status = VIDEO_END;
                    mTask.isCancle = true;
                    mIvType.setVisibility(View.VISIBLE);
                    mIvType.setBackgroundResource(R.drawable.ic_live_video_finish);
                    mRlytLoading.setVisibility(View.GONE);
                    mGifView.setVisibility(View.GONE);
                    mIvLoadError.setVisibility(View.GONE);
                    mGifView.setStop();
                    break;
            }
        }

    }
}
