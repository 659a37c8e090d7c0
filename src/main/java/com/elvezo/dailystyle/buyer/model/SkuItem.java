/*
 * Droidparts model of one variant: value array, float price and market price, number, count, image
 * and two id strings.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class SkuItem extends Model
{
	public String sku_id;
	public String [] sku_value;
	public float price;
	public float market_price;
	public int number;
	public String img;
	public String skuid;
	public int count;
	
}
