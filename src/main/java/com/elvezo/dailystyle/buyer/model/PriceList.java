/*
 * Droidparts model of one price-list entry: an int count with the price as text.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class PriceList extends Model
{
	/**
	 * 价格列表.
	 */

	public int count;
	public String price;

}
