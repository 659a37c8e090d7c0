/*
 * SimpleResult subtype carrying a WeChat login user's nickname, aid, mobile, avatar URL and
 * unionid, plus the inherited ret and msg.
 */
package com.elvezo.dailystyle.buyer.model;

/**
 * 微信登录用户
 *
 */
public class ServiceUser extends SimpleResult
{
	private static final long serialVersionUID = 1L;

	public String nickname;

	public String aid;
	
	public String mobile;
	
	public String headimgurl;
	
	public String unionid;

}
