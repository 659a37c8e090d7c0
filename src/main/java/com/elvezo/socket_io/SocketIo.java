/*
 * Wraps one Socket.IO connection to a live chat room. The constructor builds the connection query
 * from the login state, registers listeners for connection and room events, then connects. Each
 * incoming room event's first argument is parsed into a JSONObject and posted to mHandler, which
 * calls the matching onSocketIoListener method on the handler's thread. The send methods build a
 * Chat.ChatLogic with the current aid and nickname, serialise it with Gson and emit it. release
 * disconnects, removes all the listeners and clears the app-wide mSocketIo reference.
 */
package com.elvezo.socket_io;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.logic.Chat;
import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URLEncoder;
import java.util.Date;

import org.droidparts.util.AppUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketIo {

    /**
     * Handler message codes. CONNECT to ONCONNECTERROR are connection states and the rest are room
     * events; they differ from Chat's type codes.
     */
    public static final int CONNECT = 1;
    public static final int DISCONNECT = 2;
    public static final int ONCONNECTERROR = 3;

    public static final int MESSAGE = 4;//聊天
    public static final int JOIN = 5;//加入群聊
    public static final int ADDCART = 6;//加入购物车
    public static final int LIKED = 7;//点赞
    /**
     * LIKED20 is 9 and SHARE is 8, so the values are not in declaration order; compare by name.
     */
    public static final int LIKED20 = 9;//加号动画点赞
    public static final int SHARE = 8;//分享
    public static final int CALLBACK = 10;//后台返回
    //callback:聊天成功回调，消息返回给发送者
    public static final int LOGOUT = 11;//退出群聊
    public String aid;
    public String nickName;

    /**
     * Stays null if the constructor's setup throws before IO.socket returns, yet every send method
     * and release call methods on it.
     */
    public Socket mSocket;
    String url = "";
    public onSocketIoListener mListener;
    /**
     * Set true by the connect event and false by the disconnect event, both on the socket's own
     * thread.
     */
    public boolean isConnected = false;
    /**
     * aid and nickname are stored first because login() sends them again on each reconnect.
     */
    public  SocketIo(String aid,String nickname,onSocketIoListener listener){
        this.aid = aid;
        this.nickName = nickname;

        try{
            IO.Options options = new IO.Options();
            // Only the websocket transport is allowed, so there is no long-polling fallback.
            options.transports = new String[] {"websocket"};
            // Must match the path the server listens on, or the handshake fails.
            options.path = "/engine.io";

            // A logged-out client is identified by device id, a logged-in one by aid and
            // URL-encoded nickname, and both send manual_join=1. If encoding throws, or nickname
            // is null, the outer catch logs it and the socket is never connected.
            if (!AppContext.getInstance().isLogin()){
                options.query = "device_id="+AppUtils.getDeviceId(AppContext.getInstance())+"&manual_join=1";
            }else {
                // The nickname is URL-encoded, as it may hold spaces, "&" or non-ASCII text.
                options.query = "aid="+ aid+"&nickname="+URLEncoder.encode(nickname, "UTF-8")+"&manual_join=1";
            }
            url = UrlHelper.getSocketIoUrl();
            mSocket = IO.socket(url,options);
            // On each automatic reconnect, login() sends the stored aid and nickname again so the
            // user shows as online.
            mSocket.on("reconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    login();
                }
            });
            // Set only after IO.socket succeeds; if setup throws earlier, mListener stays null and
            // mHandler drops every message.
            this.mListener = listener;
            mSocket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Posted to mHandler so connected() runs on the handler's thread, not on the
                    // socket's event thread.
                    mHandler.sendEmptyMessage(CONNECT);
                    isConnected = true;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
            mSocket.on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    isConnected = false;
                    mHandler.sendEmptyMessage(DISCONNECT);
                }
            });
            // Connection errors and timeouts are only logged, and nothing is posted to mHandler
            // for them.
            mSocket.on("connect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("==============","===========连接错误"+args.toString());

                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
            mSocket.on("connect_timeout", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("==============","===========连接超时"+args.toString());

                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
            // Each room event follows one pattern: parse args[0] as a JSON object and post it
            // under the event's code. If parsing fails, the message is still sent with obj null,
            // so listener methods must accept a null JSONObject. Each event must carry at least
            // one argument.
            mSocket.on("liked", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Message  msg = Message.obtain();
                    msg.what = LIKED;
                    try {
                        // toString() takes both a JSONObject argument and a JSON string argument,
                        // since both print as the same JSON text.
                        msg.obj = new JSONObject(args[0].toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendMessage(msg);
                }
            });
            // The liked20 event maps to code LIKED20 (9).
            mSocket.on("liked20", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Message  msg = Message.obtain();
                    msg.what = LIKED20;
                    try {
                        msg.obj = new JSONObject(args[0].toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendMessage(msg);
                }
            });
            mSocket.on("addCart", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Message  msg = Message.obtain();
                    msg.what = ADDCART;
                    try {
                        msg.obj = new JSONObject(args[0].toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendMessage(msg);
                }
            });
            mSocket.on("message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Message  msg = Message.obtain();
                    msg.what = MESSAGE;
                    try {
                        msg.obj = new JSONObject(args[0].toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendMessage(msg);
                }
            });
            mSocket.on("share", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Message  msg = Message.obtain();
                    msg.what = SHARE;
                    try {
                        msg.obj = new JSONObject(args[0].toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendMessage(msg);
                }
            });
            mSocket.on("join", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Message  msg = Message.obtain();
                    msg.what = JOIN;
                    try {
                        msg.obj = new JSONObject(args[0].toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendMessage(msg);
                }
            });
            mSocket.on("callback", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Message  msg = Message.obtain();
                    msg.what = CALLBACK;
                    try {
                        msg.obj = new JSONObject(args[0].toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendMessage(msg);
                }
            });
            // Connects only after every listener is registered, so early connect and room events
            // reach their handlers.
            mSocket.connect();
        }catch (Exception e){
            Log.e("SocketIo","===============SocketIo 连接异常"+e.toString());
            e.printStackTrace();
        }

        // Runs whether or not the setup above threw.
        Log.e("SocketIo","===============SocketIo 成功");
    }

    /**
     * When logged out, replaces aid with "-1" and nickname with an empty string, and each send
     * method then writes these into its payload. When logged in it leaves both as they are. The
     * send methods here ignore the return value.
     */
    public boolean checkUserInfo(){
        boolean loggedIn = AppContext.getInstance().isLogin();
        if (!loggedIn){
            aid = "-1";
            nickName = "";
        }
        return loggedIn;
    }
    /**
     * 聊天
     */
    public void sendMessage(String message){
        checkUserInfo();
        // The payload holds the user, the message text and a millisecond timestamp. product stays
        // null and Gson leaves out null fields, so the JSON has no product key.
        Chat.ChatLogic chat = new Chat.ChatLogic();
        chat.user = new Chat.User();
        chat.user.aid =aid;
        chat.user.nickname = nickName;
        chat.message = message;
        chat.time = (new Date()).getTime();
        // Emits the payload as a JSON string, not as a structured object, so the server must parse
        // the text.
        mSocket.emit("message", new Gson().toJson(chat));
    }

    /**
     * 分享
     */
    public void share(){
        checkUserInfo();
        // Same payload as sendMessage but without message text.
        Chat.ChatLogic chat = new Chat.ChatLogic();
        chat.user = new Chat.User();
        chat.user.aid =aid;
        chat.user.nickname = nickName;
        chat.time = (new Date()).getTime();
        mSocket.emit("share", new Gson().toJson(chat));
    }


    /**
     * 点赞
     */
    public void like(){
        checkUserInfo();
        // Same payload as share, emitted under the liked event.
        Chat.ChatLogic chat = new Chat.ChatLogic();
        chat.user = new Chat.User();
        chat.user.aid =aid;
        chat.user.nickname = nickName;
        chat.time = (new Date()).getTime();
        mSocket.emit("liked", new Gson().toJson(chat));
    }

    /**
     * 加号
     */
    public void like20(){
        checkUserInfo();
        // Same payload as like, emitted under liked20 instead.
        Chat.ChatLogic chat = new Chat.ChatLogic();
        chat.user = new Chat.User();
        chat.user.aid =aid;
        chat.user.nickname = nickName;
        chat.time = (new Date()).getTime();
        mSocket.emit("liked20", new Gson().toJson(chat));
    }

    /**
     * 加入购物车
     */
    public void addCart(String pid,String title) {
        checkUserInfo();
        Chat.ChatLogic chat = new Chat.ChatLogic();
        chat.user = new Chat.User();
        chat.user.aid = aid;
        chat.user.nickname = nickName;
        chat.time = (new Date()).getTime();
        // Of the send methods, only addCart fills product, with pid and title exactly as given.
        chat.product = new Chat.Product();
        chat.product.pid = pid;
        chat.product.title = title;
        mSocket.emit("addCart",new Gson().toJson(chat));
    }

    /**
     * 进入群里
     */

    public void join(){
        checkUserInfo();
        // Same payload as share, emitted under join.
        Chat.ChatLogic chat = new Chat.ChatLogic();
        chat.user = new Chat.User();
        chat.user.aid =aid;
        chat.user.nickname = nickName;
        chat.time = (new Date()).getTime();
        mSocket.emit("join", new Gson().toJson(chat));
    }

    /**
     * 退出群里
     */

    public void logout(){
        checkUserInfo();
        // Same payload as share, emitted under logout; the constructor registers no listener for
        // an incoming logout event.
        Chat.ChatLogic chat = new Chat.ChatLogic();
        chat.user = new Chat.User();
        chat.user.aid =aid;
        chat.user.nickname = nickName;
        chat.time = (new Date()).getTime();
        mSocket.emit("logout", new Gson().toJson(chat));
    }

    /**
     * 登录、重连要发送登录消息，保持在线
     */
    public void login(){
        // Unlike the other senders it skips checkUserInfo, so it sends aid and nickName as they
        // stand now, including "-1" and an empty name left by an earlier logged-out call.
        Chat.ChatLogic chat = new Chat.ChatLogic();
        chat.user = new Chat.User();
        chat.user.aid =aid;
        chat.user.nickname = nickName;
        chat.time = (new Date()).getTime();
        mSocket.emit("login", new Gson().toJson(chat));
    }

    /**
     * 释放
     */
    public void release(){
        // Removes each of the twelve listeners the constructor registered, so no later socket
        // event posts to mHandler.
        mSocket.disconnect();
        mSocket.off("connect");
        mSocket.off("disconnect");
        mSocket.off("connect_error");
        mSocket.off("connect_timeout");
        mSocket.off("message");
        mSocket.off("join");
        mSocket.off("addCart");
        mSocket.off("liked");
        mSocket.off("share");
        mSocket.off("liked20");
        mSocket.off("callback");
        mSocket.off("reconnect");
        // Clears the app-wide reference, so a new SocketIo is needed to connect again. mListener
        // is kept, so messages already queued on mHandler still reach it.
        AppContext.getInstance().mSocketIo = null;
    }

    /**
     * Its methods are called on mHandler's thread, and json may be null when an event's payload
     * failed to parse.
     */
    public interface onSocketIoListener
    {
        /**
         * 连接成功
         */
        public void connected();

        /**
         * 连接断开
         */
        public void disconnected();

        /**
         * 消息
         * @param json
         */
        public void message(JSONObject json);

        /**
         * 群聊
         * @param json
         */
        public void join(JSONObject json);

        /**
         * 加入购物车
         * @param json
         */
        public void addCart(JSONObject json);

        /**
         * 喜欢
         * @param json
         */
        public void liked(JSONObject json);

        /**
         * 加号动画喜欢  加号所带的动画，我们叫做 liked20，和直接有点赞事件跟流程都是一样的
         * @param json
         */
        public void liked20(JSONObject json);
        /**
         * 分享
         * @param json
         */
        public void share(JSONObject json);

        /**
         * 发送消息回执
         * @param json
         */
        public void callback(JSONObject json);
        /**
         * 发送退出群聊
         * @param json
         */
        public void logout(JSONObject json);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs SocketIo, so that
     * thread must have one.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // With no listener set, each message is dropped.
            if (mListener!=null) {
                // Codes without a case, such as ONCONNECTERROR, are ignored.
                switch (msg.what) {
                    case CONNECT:
                        mListener.connected();
                        break;
                    case DISCONNECT:
                        mListener.disconnected();
                        break;
                    case MESSAGE:
                        mListener.message((JSONObject) msg.obj);
                        break;
                    case JOIN:
                        mListener.join((JSONObject) msg.obj);
                        break;
                    case ADDCART:
                        mListener.addCart((JSONObject) msg.obj);
                        break;
                    case LIKED:
                        mListener.liked((JSONObject) msg.obj);
                        break;
                    case LIKED20:
                        mListener.liked20((JSONObject) msg.obj);
                        break;
                    case SHARE:
                        mListener.share((JSONObject) msg.obj);
                        break;
                    case CALLBACK:
                        mListener.callback((JSONObject) msg.obj);
                        break;
                    case LOGOUT:
                        mListener.logout((JSONObject) msg.obj);
                        break;
                }
            }
        }
    };


}
