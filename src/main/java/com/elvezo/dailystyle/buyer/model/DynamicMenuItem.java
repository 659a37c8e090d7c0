/*
 * Plain menu entry with titles, normal and highlighted image URLs and a link.
 */
package com.elvezo.dailystyle.buyer.model;

public class DynamicMenuItem{
 	public String navTitle;
	public String title;
	public String imageURL;
	public String highlightImageURL;
	/**
	 * Defaults to 1; needLogin below defaults to 0.
	 */
	public int pos = 1;
	public String linkURL;
	public int needLogin = 0;
}
