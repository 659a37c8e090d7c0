/*
 * Droidparts model of a feedback entry: text, grade, reply, the author as UserItem and image list.
 */
package com.elvezo.dailystyle.buyer.model;

import java.util.List;

import org.droidparts.model.Model;

public class Feedback extends Model{

	public String id;
	public String value;
	/**
	 * Boxed Long, so unset timestamps stay null and unboxing them would throw.
	 */
	public Long createdAt;
	public int grade;
	public String replay_value;
	public Long replay_createdAt;
	public UserItem user;
	public List<String> img;
}
