/*
 * Plain item with id, name, category, an int count and a double unitPrice.
 */
package com.elvezo.dailystyle.buyer.model;

public class TalkItem
{
	public String id;
	public String name;
	public String category;
	public int count;
	public double unitPrice;
}
