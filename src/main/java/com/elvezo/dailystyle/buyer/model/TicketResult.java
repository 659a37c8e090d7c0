/*
 * Droidparts model of an activity ticket with type ids, name, start and end times, description,
 * pid, search text and a nested FullcutInfo.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class TicketResult extends Model {

	/**
	 * An int here, while CouponItem keeps activity_id as a String.
	 */
	public int activity_id;
	public String full_cut_type;
	public String activity_type_id;
	public String activity_name;
	/**
	 * Start and end times are kept as strings, not parsed dates.
	 */
	public String activity_starttime;
	public String activity_endtime;
	public String activity_desc;
	public String pid;
	public String search;
	public FullcutInfo fullcut_info;
	
}
