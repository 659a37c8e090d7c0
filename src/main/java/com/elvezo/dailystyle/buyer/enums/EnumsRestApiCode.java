/*
 * Package-private holder of a mutable static counter and a RestApiCode list, both starting empty.
 */
package com.elvezo.dailystyle.buyer.enums;

import java.util.ArrayList;
import java.util.List;

class EnumsRestApiCode {
	
	public static int _basecode = 0;
	public static List<RestApiCode> _enumArray = new ArrayList<RestApiCode>();
}
