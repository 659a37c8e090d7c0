/*
 * Droidparts model of a WeChat transfer target holding an account and a name.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class TransferWeixin extends Model {

	
	public String account;
	
	public String name;
	
}
