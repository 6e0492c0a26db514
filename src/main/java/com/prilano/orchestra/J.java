package com.prilano.orchestra;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

/**
 * Reads the config. A missing key or a null object reads as empty: "", an empty array or object.
 */
public class J {

    private static final Random random = new Random();

    public static JSONObject objFromObj(String key, JSONObject object) {
        JSONObject value = object == null ? null : object.optJSONObject(key);
        return value == null ? new JSONObject() : value;
    }

    public static JSONArray arrFromObj(String key, JSONObject object) {
        JSONArray value = object == null ? null : object.optJSONArray(key);
        return value == null ? new JSONArray() : value;
    }

    public static String strFromObj(String key, JSONObject object) {
        return object == null ? "" : object.optString(key);
    }

    /**
     * One of the array's entries, picked at random; "" for an empty array.
     */
    public static String strFromArr(JSONArray array) {
        return array.length() == 0 ? "" : array.optString(random.nextInt(array.length()));
    }
}
