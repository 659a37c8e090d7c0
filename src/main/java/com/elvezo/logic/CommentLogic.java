/*
 * Parses a comment configuration from JSON with Gson: a name, which inputs are allowed (text,
 * emoji, image) and a callback body. The callback's data field is an org.json object, so
 * JsonObjectAdapter reads and writes it as ordinary nested JSON.
 */
package com.elvezo.logic;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentLogic {
    public String name;

    public InputType inputType;
    public CallBack callback;

    public static  CommentLogic getCommentLogic(String data){
        Gson gson = new Gson();
        // Returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
        return gson.fromJson(data, new TypeToken<CommentLogic>() {}.getType());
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
         * Gson reads and writes this field through JsonObjectAdapter, as the object it holds.
         */
        @JsonAdapter(JsonObjectAdapter.class)
        public JSONObject data;
    }

    /**
     * A JSONObject as its own JSON text; plain Gson would map the JSONObject's inner fields instead.
     */
    public static class JsonObjectAdapter extends TypeAdapter<JSONObject> {
        @Override
        public void write(JsonWriter out, JSONObject value) throws IOException {
            // jsonValue writes the text as it is, so the output holds the object itself rather
            // than a quoted string.
            out.jsonValue(value.toString());
        }

        @Override
        public JSONObject read(JsonReader in) throws IOException {
            try {
                // Reads the next value as a Gson tree, prints it back to text and reparses it with
                // org.json; {"a":1} becomes a JSONObject with key a. A non-object value such as an
                // array makes JSONObject throw, and that is rethrown as JsonSyntaxException so
                // Gson reports a parse error.
                return new JSONObject(JsonParser.parseReader(in).toString());
            } catch (JSONException e) {
                throw new JsonSyntaxException(e);
            }
        }
    }

}
