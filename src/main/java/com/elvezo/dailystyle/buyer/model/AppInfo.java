/*
 * Serializable holder of device and client details: device id, network, client type and version,
 * device name, system version.
 */
package com.elvezo.dailystyle.buyer.model;

import java.io.Serializable;

public class AppInfo implements Serializable {

	public String Device_ID;
	public String Environment_Network;
	public String Client_Type;
	public String Client_Version;
	public String Device_Name;
	public String System_Version;
	
}
