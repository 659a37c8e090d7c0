/*
 * Droidparts model of one product attribute as a title and value string pair.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class ProductAttrs extends Model
{
	/**
	 * 商品属性.
	 */

	public String title;
	public String value;
}
