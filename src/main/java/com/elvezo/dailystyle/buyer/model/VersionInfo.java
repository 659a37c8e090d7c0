/*
 * Droidparts model of release info with the same update fields as UpdateInfo plus app name, title
 * and a minimum version.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class VersionInfo extends Model {

	/**
	 * 版本信息!
	 */
	private static final long serialVersionUID = 1L;

	public String app_name;

	public String update_title;

	/**
	 * Kept as a string like update_version, so comparing versions needs parsing first.
	 */
	public String update_version_min;

	public String update_size;

	public String update_time;

	public String update_url;

	public String update_version;

	public String update_description;

	/**
	 * Boxed Integer, so it stays null when unset and unboxing it then throws.
	 */
	public Integer force_update;

}
