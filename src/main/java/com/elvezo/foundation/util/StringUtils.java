package com.elvezo.foundation.util;

import org.droidparts.util.Strings;

/**
 * String checks; the work is droidparts' Strings.
 */
public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(CharSequence str) {
        return Strings.isEmpty(str);
    }
}
