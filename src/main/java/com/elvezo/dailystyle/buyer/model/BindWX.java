/*
 * Serializable WeChat binding record holding a display name and the WeChat id.
 */
package com.elvezo.dailystyle.buyer.model;

import java.io.Serializable;

/**
 * 绑定微信
 *
 */
public class BindWX implements Serializable
{

	private static final long serialVersionUID = 1L;

	public String name;

	public String wx_id;

	
}
