/*
 * Produces random values from one shared SecureRandom: whole numbers in a closed range, and
 * strings built from sixty-two characters (ten digits plus lower- and upper-case letters).
 */
package com.elvezo.foundation.util;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtils {

    private static final String NUMBERS_AND_LETTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final Random random = new SecureRandom();

    /** A number from min to max, both included. */
    public static int getRandom(int min, int max) {
        // The bound passed to nextInt counts both ends: min 3 and max 5 give 3, so the result is 3
        // plus 0 to 2; equal min and max return min.
        return min + random.nextInt(max - min + 1);
    }

    public static String getRandomNumbersAndLetters(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(NUMBERS_AND_LETTERS.charAt(random.nextInt(NUMBERS_AND_LETTERS.length())));
        }
        return sb.toString();
    }
}
