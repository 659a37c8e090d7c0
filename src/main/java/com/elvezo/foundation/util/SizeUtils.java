/*
 * Holds byte-count constants for kilobyte, megabyte and gigabyte, and the private constructor
 * blocks instantiation.
 */
package com.elvezo.foundation.util;

public class SizeUtils {

    public static final long MB_2_BYTE = 1024 * 1024;
    public static final long GB_2_BYTE = 1024 * 1024 * 1024;
    public static final long KB_2_BYTE = 1024;

    private SizeUtils() {
        throw new AssertionError();
    }
}
