/*
 * Serializable pair of a label text and an int image value.
 */
package com.elvezo.dailystyle.buyer.model;

import java.io.Serializable;

public class Fuction  implements Serializable{

	public String text;
	public int image;
	
	public Fuction(){
		
	}
	
	/**
	 * Only this constructor sets both fields; the no-argument one leaves text null and image 0.
	 */
	public Fuction(String text, int image){
		this.text = text;
		this.image = image;
	}
}
