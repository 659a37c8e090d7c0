/*
 * Payload model for live chat events: a type code plus a ChatLogic body with sender, text, product
 * and timestamp.
 */
package com.elvezo.logic;

public class Chat {
    /**
     * These codes differ from SocketIo's codes (there MESSAGE is 4), so the two sets are not
     * interchangeable.
     */
    public static final int MESSAGE = 1;//聊天
    public static final int JOIN = 2;//加入群聊
    public static final int ADDCART = 3;//加入购物车
    public static final int LIKED = 4;//点赞
    public static final int LIKED20 = 5;//加号动画点赞
    public static final int SHARE = 6;//分享
    public static final int LOGIN = 7;//在线

    public int type;//1聊天2加入群聊3加入购物车4点赞5加号动画点赞

    public ChatLogic mChatLogic;

    public static  class ChatLogic{
        public User user;
        public String message;
        public Product product;
        /**
         * Milliseconds since the epoch, as SocketIo sets it from Date.getTime().
         */
        public long time;
    }
    public static class User{
        public String aid ;
        public String nickname;
    }
    public static class Product{
        public String pid;
        public  String title;
    }
}
