/*
 * Serializable postal address with display texts, region ids and contact name and phone.
 */
package com.elvezo.dailystyle.buyer.model;

import java.io.Serializable;

public class Address implements Serializable
{
	public String province_text;
	public String area_text;
	public String city_text;
	public String detail_address;
	public String phone_value;
	public String name_value;
	public String province_id;
	public String city_id;
	public String area_id;

	public Address(){
		
	}
	/**
	 * Leaves the phone, name and region id fields null.
	 */
	public Address(String province,String area, String city,String detail){
		this.province_text = province;
		this.area_text = area;
		this.city_text = city;
		this.detail_address = detail;
	}
	/**
	 * Joins in province, city, area, detail order without separators, unlike the constructor's
	 * province, area, city order; a null part prints as "null".
	 */
	public String toString(){
		return province_text+city_text+area_text+detail_address;
	}
}
