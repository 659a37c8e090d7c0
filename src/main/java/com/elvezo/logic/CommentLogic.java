package com.elvezo.logic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * Comment input settings parsed from a JSON string.
 */
public class CommentLogic {
    public String name;

    public InputType inputType;
    public CallBack callback;

    /**
     * Returns null for null or empty input. Malformed JSON throws Gson's JsonSyntaxException.
     */
    public static  CommentLogic getCommentLogic(String data){
        Gson gson = new Gson();
        CommentLogic mCommentLogic = gson.fromJson(data, new TypeToken<CommentLogic>() {}.getType());
        return mCommentLogic;
    }

    public static class InputType{
        public String sandName;
        public boolean text;
        public boolean emoji;
        public boolean img;

    }
    public static class CallBack{
        public String text;
        public List<String> img;
        /**
         * This is a JSONObject field filled by Gson reflection, not org.json parsing.
         */
        public JSONObject data;
    }

}
