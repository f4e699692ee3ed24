package com.dallalia.sdk.utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The get methods throw when the key is missing; the opt methods give "", 0, false or null, also
 * for a null object.
 */
public class JsonUtil {

    public static JSONObject getObject(JSONObject json, String key) throws JSONException {
        return json.getJSONObject(key);
    }

    public static String getString(JSONObject json, String key) throws JSONException {
        return json.getString(key);
    }

    public static int getInt(JSONObject json, String key) throws JSONException {
        return json.getInt(key);
    }

    /** True when the key holds a value other than null. */
    public static boolean reallyHas(JSONObject json, String key) {
        return json != null && json.has(key) && !json.isNull(key);
    }

    public static String optString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    public static int optInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    public static boolean optBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key);
    }

    public static JSONObject optObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /** The top-level entries; null gives null. */
    public static Map<String, Object> jsonObjectToMap(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }

    public static Map<String, Object> convertToMap(JSONObject json) throws JSONException {
        return jsonObjectToMap(json);
    }

    /** Every value as text; a nested object becomes its JSON text. */
    public static Hashtable<String, String> convertToHashTable(JSONObject json) throws JSONException {
        Hashtable<String, String> table = new Hashtable<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            table.put(key, json.get(key).toString());
        }
        return table;
    }

    /** name=value pairs joined by "&", the values URL-encoded. */
    public static String convertToUrlQuery(JSONObject json) throws JSONException {
        StringBuilder query = new StringBuilder();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(key).append('=').append(StringUtils.UrlEncode(json.get(key).toString()));
        }
        return query.toString();
    }
}
