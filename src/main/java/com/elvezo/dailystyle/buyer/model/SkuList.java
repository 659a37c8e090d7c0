/*
 * Droidparts model of a variant entry holding a count and a skuid string.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class SkuList extends Model
{
	/**
	 * 实体SKU列表.
	 */

	public int count;
	public String skuid;

}
