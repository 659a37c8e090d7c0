/*
 * Plain data holder that GetLiveInfo fills from the draft response through Gson, so each public
 * field name must match its JSON key exactly, or the field silently keeps its default. The nested
 * static classes mirror nested objects: a Liked record, then a list of Widgets, each with a Data
 * block whose products list holds Product entries.
 */
package com.elvezo.dailystyle.buyer.api.live_video;

import java.util.List;

public class LiveInfo {

	public Liked liked;
	public int coverIndex;
	public String videoType;
	public String title;
	public boolean isShow;
	/**
	 * Stays null when the response has no widgets key, so readers must check before iterating.
	 */
	public List<Widgets> widgets;
	public String headidentityimgurl;
	public String headimgurl;
	public String nick;
	public String uid;


	public static class Liked {

		public String id;
		public String otype;
		public String oid;
		/**
		 * Left at 0 when the key is absent.
		 */
		public int number;
		public String updateAt;
		public String createAt;

	}

	public static class Widgets {

		public String _id;
		public String name;
		public Data data;

	}

	public static class Data {

		public String imageUrl;
		public String title;
		public String href;
		public String desc;
		public List<Product> products;

	}


	public static class Product {
		
		public String detail;
		public String old_shopprice;
		public String img;
		public String price;
		public String pid;
		public String title;
	}

	public static class TimeRange {
		public String _id;
		public String t1;
		public String t2;
	}

}
