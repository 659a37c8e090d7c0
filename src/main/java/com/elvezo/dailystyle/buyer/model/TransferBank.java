/*
 * Droidparts model of a bank transfer target: holder name, card number and bank name.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class TransferBank extends Model {

	
	public String name;
	public String bank_card;
	public String bank_name;
	
}
