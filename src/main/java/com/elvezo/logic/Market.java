/*
 * Caches and models the market home page. saveMarket stores the raw JSON text under the key
 * getMarket, and getMarket parses that text back with Gson into video topics, categories, banners,
 * quick links and a brand introduction, matching JSON keys to field names.
 */
package com.elvezo.logic;

import com.elvezo.dailystyle.buyer.app.AppContext;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class Market {
    public static class Product{
        public String title;
        public String detail;
        public String img;
        public String price;
        /**
         * Prices and stock are kept as strings, just as they come in the JSON, and nothing here
         * converts them to numbers.
         */
        public String old_shopprice;
        public String unit;
        public String pid;
        public String url;
        public String shopprice;
        public String stock;
    }
    /**
     * Pairs one category's info with the products listed under it.
     */
    public static class Categorie {
        public CategorieInfo category_info;
        public List<Product> products;
    }
    public static class CategorieInfo{
        public String title;
        public String img;
        public String level;
        public String icon;
        public String comment;
        public String avatar;
        public String id;
        public String name;
        public String url;
    }

    public static class VedioInfo{
        public String img;
        public String url;
        public String time;
    }
    public static class VedioTopics{
        public VedioInfo video_info;
        public List<Product> products;
    }
    public static class Category_Introduction{
        public String img;
        public String url;
    }
    public static class Banners{
        public String img;
        public String url;
    }
    public static class QuickLinks{
        public String name;
        public String icon;
        public String url;
    }
    public static class Data{
        public List<VedioTopics> video_topics;
        public List<Categorie> categories;
        /**
         * Gson matches the JSON key brand_introduction to this field by field name, not by type
         * name.
         */
        public Category_Introduction brand_introduction;
        public List<Banners> banners;
        public List<QuickLinks> quick_links;
    }

    public Data data;

    /**
     * Returns null when nothing was saved yet, because Gson maps a null or empty string to null,
     * so callers must check before reading data.
     */
    public static Market getMarket (){
        String json = AppContext.getInstance().getString("getMarket");
        return new Gson().fromJson(json, new TypeToken<Market>() {}.getType());
    }
    /**
     * Stores the text unparsed; a malformed string only surfaces when getMarket parses it and Gson
     * throws JsonSyntaxException.
     */
    public static void saveMarket(String data){
        AppContext.getInstance().putString("getMarket", data);

    }


}
