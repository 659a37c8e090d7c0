/*
 * Extends SimpleResult with api, image and app base address strings.
 */
package com.elvezo.dailystyle.buyer.model;

public class HostInfo extends SimpleResult{

	public String api_base;
	public String img_base;
	public String app_base;
   
}
