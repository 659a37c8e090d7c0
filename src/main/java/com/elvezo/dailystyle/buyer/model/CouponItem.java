/*
 * Droidparts model of an activity entry with name, advert, link, and booleans controlling whether
 * the advert and title show.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class CouponItem extends Model {

	public String activity_id;
	public String activity_name;
	public boolean showAdv;
	public boolean showTitle;
	public String activity_adv;
	public String activity_url;
	public boolean type;
	
}
