/*
 * Declares an empty utility class with no fields or methods.
 */
package com.elvezo.util;

public class DownLoadUtil {
}
