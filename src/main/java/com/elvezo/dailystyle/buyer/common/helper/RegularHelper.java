package com.elvezo.dailystyle.buyer.common.helper;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularHelper {

	/** A mainland mobile number: 11 digits, a 1 then 3-9 then nine digits. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为手机号码
	 */
	public static boolean isMobileNO(String mobile) {
		// Null is no number; matches() needs the whole string, so spaces or a +86 fail.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
