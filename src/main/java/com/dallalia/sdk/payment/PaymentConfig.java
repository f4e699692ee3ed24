/*
 * Holds a parsed JSON payment config and maps prices to store product IDs. setConfig parses a JSON
 * string. findProductID returns the product ID whose integer Money equals a price string, and
 * getSkulist collects every product ID in list order. Errors are printed and swallowed, so callers
 * get "" or a shorter list.
 */
package com.dallalia.sdk.payment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentConfig {
    /**
     * Stays null until a setConfig call parses successfully. A failed parse keeps the previous
     * value.
     */
    private JSONObject configJson=null;

    //设置配置
    public void setConfig(String config)
    {
        try {
            configJson = new JSONObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //根据价格获取支付产品id
    public String findProductID(String price)
    {
        try {
            JSONArray array = configJson.getJSONArray("GoogleStoreProductInfoList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item =array.getJSONObject(i);
                // Money is read as an int and compared as text, so a price of "6" matches Money 6
                // but "6.0" does not.
                if((""+item.getInt("Money")).equals(price))
                {
                    return item.getString("GoogleStoreProductId");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public ArrayList<String> getSkulist()
    {
        ArrayList<String>skulist=new ArrayList<String>();
        try {
            JSONArray array = configJson.getJSONArray("GoogleStoreProductInfoList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                skulist.add(item.getString("GoogleStoreProductId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return skulist;
    }
}
