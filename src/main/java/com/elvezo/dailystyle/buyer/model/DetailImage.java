/*
 * Droidparts model pairing an image reference with its detail text.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class DetailImage extends Model {

	public String detail;
	public String img;

}
