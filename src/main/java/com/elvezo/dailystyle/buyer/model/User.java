package com.elvezo.dailystyle.buyer.model;

/**
 * 用户实体类
 *
 */
public class User extends SimpleResult
{
	/**
	 * Keeping this fixed keeps old serialized instances readable.
	 */
	private static final long serialVersionUID = 1L;

	public String nickname;

	public String aid;
	
	public String mobile;
	
	public String weibo_openid;
	
	public String headimgurl;
	
	public String tokencode;
	
	public String unionid;
	
	public String headIdentityImgUrl;
	
	/**
	 * isfirstenter is a String, not a boolean.
	 */
	public String isfirstenter;
	
	public String qq_openid;

	/**
	 * 1 when the account has a password, 0 when it was made without one.
	 */
	public int haspwd;

	// WeChat profile (sns/userinfo), sent on with BindMobileApi
	public int sex;

	public String language;

	public String city;

	public String province;

	public String country;

	public int subscribe;

	public String subscribe_time;
}
