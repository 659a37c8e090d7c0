/*
 * Droidparts wrapper whose result list holds TicketResult entries, null until assigned.
 */
package com.elvezo.dailystyle.buyer.model;

import java.util.ArrayList;

import org.droidparts.model.Model;

public class GetTicketResult extends Model {
	
	public ArrayList<TicketResult> result;

}
