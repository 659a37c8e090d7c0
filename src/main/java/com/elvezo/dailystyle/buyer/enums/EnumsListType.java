/*
 * Holds one public mutable static int counter, starting at zero.
 */
package com.elvezo.dailystyle.buyer.enums;

public class EnumsListType {
	

	public static int _basecode = 0;
}
