/*
 * Static counter that the UmengEvenStatistics constructors use to number constants declared
 * without a code.
 */
package com.elvezo.dailystyle.buyer.enums;

class EnumsUmengEvenStatistics {
	/**
	 * An explicit code sets this to code plus one; each later no-argument constant takes it and
	 * increments it, so HomeEvent(10001) leaves 10002 for ClassifyEvent.
	 */
	public static  int _basecode =  0;
}
