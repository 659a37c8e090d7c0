/*
 * Loads a native library at class initialization and exposes two native methods that compute a
 * signature string from parameters.
 */
package com.elvezo.foundation.jni;

/**
 * 签名
 *
 */
public class SignUtils {

    static {
        try {
            System.loadLibrary("hopin");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取签名
     */
    public static native String sign(String params);

    public static native String sign2(String params, String sys_time, String random);

}
