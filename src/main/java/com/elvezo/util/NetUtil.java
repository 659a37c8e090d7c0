package com.elvezo.util;

import com.elvezo.foundation.util.NetWorkUtils;

/**
 * Another name of foundation.util.NetWorkUtils.
 */
public class NetUtil extends NetWorkUtils {
}
