package com.elvezo.util;

import com.elvezo.foundation.util.SystemUtils;

/**
 * Another name of foundation.util.SystemUtils.
 */
public class SystemUtil extends SystemUtils {
}
