package com.elvezo.foundation.util;

/**
 * Another name of NetWorkUtils.
 */
public class NetUtils extends NetWorkUtils {
}
