/*
 * Reads small JSON configuration files from the app's assets and returns single string values from
 * them, caching each parsed file in this reader instance. Each public getter names a fixed asset
 * file and key and goes through getValue, which calls readInit. Only successful parses are cached,
 * so a file that failed to open or parse is tried again on the next call.
 */
package com.uc108.mobile.channelsdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfoConfigReader {
    /**
     * Parsed JSON keyed by asset file name. It holds successful parses only, so a missing key
     * means the file was never read or its last read failed.
     */
    private HashMap<String, JSONObject> map = new HashMap<>();

    /**
     * 用于读取子渠道配置文件，结果按文件名缓存
     *
     * @param context
     * @param fileName
     * @return
     */
    private JSONObject readInit(Context context, String fileName) {
        if (map.containsKey(fileName)) {
            return map.get(fileName);
        }
        JSONObject json = null;

        BufferedReader reader = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);

            reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            StringBuffer buffer = new StringBuffer();

            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                // readLine strips line terminators, so one newline is put back after each line to
                // keep the text intact.
                buffer.append("\n");
            }

            json = new JSONObject(buffer.toString());
            // Reached only when parsing succeeded. A failure jumps to the catch and leaves the map
            // without this key.
            map.put(fileName, json);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        // This read is null when the open or parse failed, which getValue treats as "no value".
        return map.get(fileName);
    }

    /**
     * 读取渠道id
     *
     * @param context
     * @return
     */
    public String getUmengChannel(Context context) {
        return getValue(context, "UmengConfig.json", "channelId");
    }


    /**
     * 计费渠道id
     *
     * @param context
     * @return
     */
    public String getPayChannelId(Context context) {
        return getValue(context, "ChannelConfig.json", "pay_channel_id");
    }


    /**
     * 渠道归属人id
     *
     * @param context
     * @return
     */
    public String getRecommanderId(Context context) {
        return getValue(context, "ChannelConfig.json", "recommander_id");
    }

    private String getValue(Context context, String fileName, String key) {
        String tempChannelId = null;
        JSONObject json;
        try {
            json = readInit(context, fileName);
            if (null != json) {
                // getString throws JSONException when the key is absent, which makes the method
                // return null. A non-string value is returned in its string form.
                tempChannelId = json.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return tempChannelId;
        } catch (Exception e) {
            return tempChannelId;
        }

        if (null == tempChannelId) {
            return tempChannelId;
        }
        // An empty string is reported as null, so callers need only one check for "not
        // configured".
        if (tempChannelId.equals("")) {
            tempChannelId = null;
        }
        return tempChannelId;
    }
}
