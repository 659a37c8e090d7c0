/*
 * Serializable bank card binding holding the card number, holder name and bank id.
 */
package com.elvezo.dailystyle.buyer.model;

import java.io.Serializable;

/**
 * 绑定的银行卡
 *
 */
public class BindBank implements Serializable
{

	private static final long serialVersionUID = 1L;

	public String bank_card;

	public String name;

	public String bank_id;
	
}
