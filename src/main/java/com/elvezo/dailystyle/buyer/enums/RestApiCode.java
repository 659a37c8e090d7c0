package com.elvezo.dailystyle.buyer.enums;

/**
 * Result codes of the REST calls: the server's "ret" values and the client's own internal codes.
 * Like UmengEvenStatistics, a constant without an argument gets the previous code plus one; each
 * constant registers itself in EnumsRestApiCode._enumArray so createCode can find it.
 */
public enum RestApiCode {

    //成功
    RestApi_OK(0),
    //失败
    RestApi_Failed,

    //token失效，需要重新登录
    RestApi_InvalidToken(10001),
    //版本不兼容，需要升级
    RestApi_UnCompatible,
    //帐号不存在
    RestApi_AccountNotFound,

    //客户端内部错误
    RestApi_Internal_Unknown(-100),
    /**
     * Numbered on from -100: -99 to -95 in order, so inserting a constant shifts every code after
     * it.
     */
    RestApi_Internal_JSONException,
    RestApi_Internal_JSONInvalid,
    RestApi_Internal_UnknownHostException,
    RestApi_Internal_ClientProtocolException,
    RestApi_Internal_UnsupportedEncodingException;

    private int code;

    RestApiCode(int code) {
        this.code = code;
        // The next constant without an argument takes code + 1: RestApi_Failed is 1,
        // RestApi_UnCompatible 10002, RestApi_AccountNotFound 10003.
        EnumsRestApiCode._basecode = this.code + 1;
        // Added in declaration order, so createCode returns the first constant with a given code.
        EnumsRestApiCode._enumArray.add(this);
    }

    RestApiCode() {
        code = EnumsRestApiCode._basecode;
        EnumsRestApiCode._basecode++;
        EnumsRestApiCode._enumArray.add(this);
    }

    public int getCode() {
        return code;
    }

    /**
     * The constant of a server "ret" value; a value no constant has is a plain failure
     * (RestApi_Failed), and a missing one (-1) is RestApi_Internal_Unknown.
     */
    public static RestApiCode createCode(int code) {
        for (RestApiCode item : EnumsRestApiCode._enumArray) {
            if (item.code == code) {
                return item;
            }
        }
        // An unknown server code still reads as a failure, never as success.
        return code == -1 ? RestApi_Internal_Unknown : RestApi_Failed;
    }
}
