/*
 * Droidparts model of a message query row: sender and peer ids, a message count and object
 * timestamps, all kept as strings.
 */
package com.elvezo.dailystyle.buyer.model;

import org.droidparts.model.Model;

public class CloudQueryResults extends Model {

	private static final long serialVersionUID = 1L;
	
	public String FromPeerID;
	public String MsgCount;
	public String PeerID;
	
	public String updatedAt;
	public String createdAt;
	public String objectId;
}
