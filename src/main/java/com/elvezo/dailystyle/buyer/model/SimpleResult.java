/*
 * Serializable base result of an int code and its message, extended by HostInfo, ServiceUser and
 * User.
 */
package com.elvezo.dailystyle.buyer.model;

import java.io.Serializable;

/**
 * 简单结果只包含错误码和错误码说明
 *
 */
public class SimpleResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** 错误码 */
	public int ret;
	
	/** 错误码详细信息 */
	public String msg;
}
