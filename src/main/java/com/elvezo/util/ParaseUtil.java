package com.elvezo.util;

/**
 * Parsing of numbers the server sends as text.
 */
public class ParaseUtil {

    /** The whole number in str (spaces around it allowed), or 0 when it holds none. */
    public static int StringToInt(String str) {
        try {
            // null, empty or out-of-range text lands in the catch and gives 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
