/*
 * Holds a title, gain and limit under a key, built from arguments or parsed from JSON with Gson.
 */
package com.elvezo.logic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Dumping {
   public String key = "test";
    public static class Data{
        public String title;
        public String gain;
        public String limit;
    }
    public Data data = new Data();

    public Dumping(String title ,String gain ,String limit){
        data.title = title;
        data.gain = gain;
        data.limit = limit;
    }

    /**
     * There is no no-argument constructor, so Gson builds the object without running the field
     * initialisers: key and data stay null unless the JSON supplies them.
     */
    public static  Dumping getDumping(String data){
        Gson gson = new Gson();
        return gson.fromJson(data, new TypeToken<Dumping>() {}.getType());
    }

}
