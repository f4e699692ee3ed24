/*
 * Converts between String-to-Object maps and String-to-String Hashtables.
 */
package com.dallalia.sdk.utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Map conversions; values become their text, null entries are dropped and a null map gives null.
 */
public class CollectionUtils {

    public static Hashtable<String, String> mapObjectToHashTable(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Hashtable<String, String> table = new Hashtable<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Null keys and null values are skipped, because Hashtable rejects null and would
            // throw.
            if (entry.getKey() != null && entry.getValue() != null) {
                // Values are stored as their toString text, for example Integer 5 becomes "5".
                table.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return table;
    }

    public static Hashtable<String, String> hashMapObjectToHashTableString(HashMap<String, Object> map) {
        return mapObjectToHashTable(map);
    }

    public static Map<String, Object> hashTableToMap(Hashtable<String, String> table) {
        // Returns a new map, so later changes do not affect the table. The values stay Strings,
        // typed as Object.
        return table == null ? null : new HashMap<String, Object>(table);
    }
}
