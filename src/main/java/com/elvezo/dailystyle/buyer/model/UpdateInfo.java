/*
 * Droidparts model of an available update: size, time, download URL, version and description.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class UpdateInfo extends Model {

	/**
	 * 更新信息!
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field, size and time included, is a String, so callers parse them before comparing.
	 */
	public String update_size;

	public String update_time;

	public String update_url;

	public String update_version;

	public String update_description;


}
