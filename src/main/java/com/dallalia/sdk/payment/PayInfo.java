package com.dallalia.sdk.payment;

import java.util.Map;

/**
 * The game's pay request (Product_Price, Product_Id, Product_Name, Role_Id, Client_Id, ...).
 */
public class PayInfo {
    private Map<String, Object> data;

    public PayInfo(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
