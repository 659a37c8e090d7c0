package com.elvezo.foundation.util;

public class CompareUtils {

    /** True when both are null or both hold the same text. */
    public static boolean compareString(String a, String b) {
        // An empty string and null are not equal.
        return a == null ? b == null : a.equals(b);
    }
}
