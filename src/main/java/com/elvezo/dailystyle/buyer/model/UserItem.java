/*
 * Droidparts model of a user summary (nickname, tel, icon URL), nested in Feedback.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class UserItem extends Model {

	public String nickname;
	public String tel;
	public String icon_url;
}
