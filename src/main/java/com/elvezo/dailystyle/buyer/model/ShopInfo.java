/*
 * Droidparts model holding only an area id, initialised to an empty string rather than null.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class ShopInfo extends Model {

	/**
	 * 提交商品的收货地址
	 */
	private static final long serialVersionUID = 1L;

	public String area_id = "";
}
