/*
 * Droidparts model of a variant set: a sku_name array plus a list of SkuItem entries.
 */
package com.elvezo.dailystyle.buyer.model;

import java.util.ArrayList;

import org.droidparts.model.Model;

public class Sku extends Model
{
	public String[] sku_name;
	public ArrayList<SkuItem> sku_items; 
}
