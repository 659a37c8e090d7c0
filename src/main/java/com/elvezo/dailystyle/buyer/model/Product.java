/*
 * Droidparts model of a product's details. It nests PriceList tiers, ProductAttrs pairs, a Sku
 * with SkuItem variants and DetailImage blocks alongside store, brand and category fields.
 */
package com.elvezo.dailystyle.buyer.model;

import java.util.ArrayList;

import org.droidparts.model.Model;

public class Product extends Model {
	
    /**
	 * 商品详情
	 */

	public String _id;
	public String psn;
	public String title;
	public String img;
	public String[] images;
	public String video;
	public String store_detail;
	/**
	 * Float, so decimal amounts may not be exact; PriceList keeps its price as a String instead.
	 */
	public float price;
	/**
	 * Each entry pairs a count with a price string.
	 */
	public ArrayList<PriceList> price_list;
	public int stock_type;
	public int stock_num;
	public String service;
	public String store_id;
	public String branddesc;
	public String brandid;
	public String brandlogo;
	public int product_type;
	public int display;
	public int limit_type;
	
	public String store_uid;
	public String delivery_area;
	public String points;
	public String detail;
	public ArrayList<ProductAttrs> attrs;
    public String market_name;
    public String category_id;
    public String category_name;
	public String brandname;
	public String store_name;
	/**
	 * Primitive booleans here and in emergency default to false when not set.
	 */
	public boolean is_collected;
	public String tags;
	public String store_wx;
	public String store_repo;
	public String shipfee;
	public boolean emergency;

	/**
	 * Holds a name array and a SkuItem list, each item with its own price, market price and
	 * counts.
	 */
	public  Sku   sku ;
	/**
	 * Null until assigned; each element pairs an image with detail text.
	 */
	public ArrayList<DetailImage> detail_images;
}
