/*
 * Droidparts model of a story block: an image URL with its text content.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class Story extends Model{

	public String imageurl;
	public String content;
}
