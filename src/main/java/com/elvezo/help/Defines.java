/*
 * Shared constants: handler message codes, pull-refresh states, playback status and command codes,
 * and connection modes.
 */
package com.elvezo.help;

public class Defines {
    public static final int AppStartMessageSuccess = 1001;
    public static final int AppStartMessageFail = 1002;
    /**
     * Refresh states 0–2 reuse the values of HTTP_MODE, HTTPS_MODE, HTTP_AND_HTTPS and CAN, so
     * these groups cannot be told apart in one switch.
     */
    public static final int REFRESH_RELEASE=0;
    public static final int REFRESH_MIDDLE_SHOW=1;
    public static final int REFRESH_PULL_SHOW=2;
    public static final String STATICTIS_NAME = "行为统计";
    public static final int MAX_STATIC = 2;

    // ======================================== handler常量定义 ========================
	/**
	 * 评论结果
	 */
    public final static int COMMENT_RESULT = 1004;
	/**
	 * 评论延迟处理
	 */
	public final static int TimeDelay=1003;
    /**
     * Status codes 1005–1008 and command codes 1009–1014 continue the 1001–1004 handler codes
     * above without collisions, and QRCODE takes 1015.
     */
    public final static int STATUS_START = 1005;
    public final static int STATUS_STOP = 1006;
    public final static int STATUS_PAUSE = 1007;
    public final static int STATUS_RESUME = 1008;
    public static final int CMD_START = 1009;
    public static final int CMD_STOP = 1010;
    public static final int CMD_PAUSE = 1011;
    public static final int CMD_RESUME = 1012;
    public static final int CMD_VOLUME = 1013;
    public static final int CMD_SEEK = 1014;
    public static final int QRCODE = 1015;


    public static final int HTTP_MODE = 0;
    public static final int HTTPS_MODE = 1;
    public static final int HTTP_AND_HTTPS = 2;

    public static final int CAN = 0;

}
