package com.elvezo.foundation.service;

/**
 * Task entries are told apart only by the id from getId.
 */
public interface ITask {

	/**
	 * return uniq ID of this task entry
	 */
	public abstract String getId();

}
