/*
 * Droidparts model of a full-cut rule: full and limit as strings, cut as int.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class FullcutInfo extends Model {

	public String full;
	public int cut;
	public String limit;
	
}
