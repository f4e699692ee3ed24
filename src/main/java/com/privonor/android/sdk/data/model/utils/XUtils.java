package com.privonor.android.sdk.data.model.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the texts the Privonor API sends with its answers (key to text), which the screens read,
 * and reads the API's JSON lists for the models.
 */
public class XUtils {
    private static final XUtils INSTANCE = new XUtils();

    private final Map<String, String> mTranslations = new ConcurrentHashMap<>();

    public static XUtils getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getTranslations() {
        return mTranslations;
    }

    /**
     * Adds the texts of one answer; a later text replaces an earlier one with the same key.
     */
    public void putTranslations(JSONObject translations) {
        if (translations == null) return;
        Iterator<String> keys = translations.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            mTranslations.put(key, translations.optString(key));
        }
    }

    /**
     * Reads an array of string arrays, for example [["Amount", "18"]], as rows. A missing array
     * gives no rows.
     */
    public static List<String[]> rows(JSONArray array) {
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            rows.add(strings(array.optJSONArray(i)).toArray(new String[0]));
        }
        return rows;
    }

    public static List<String> strings(JSONArray array) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }
}
