/*
 * Droidparts model of one specification as a name and content string pair.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class Specifications extends Model
{
	/**
	 * 商品规格.
	 */

	public String content;
	public String name;
}
