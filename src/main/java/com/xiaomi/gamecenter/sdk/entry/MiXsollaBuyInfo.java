/*
 * Carries one purchase as plain strings and turns it into and out of a Bundle. MiCommplatform puts
 * toBundle's result under "buyInfo" in the pay action's data. The keys in toBundle and
 * createFromBundle must match exactly, because a key spelled differently just reads back as null.
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

/**
 * One purchase: product code and name, quantity, unit fee, the game's order id and user info.
 * It goes to the pay layout as a Bundle (toBundle, createFromBundle).
 */
public class MiXsollaBuyInfo {
    private String productCode;
    private String displayName;
    /**
     * Quantity and fee are kept as strings. Nothing here parses or checks them, so any format
     * passes through unchanged to the pay screen.
     */
    private String quantity;
    private String feeValue;
    private String cpOrderId;
    private String cpUserInfo;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("productCode", productCode);
        bundle.putString("displayName", displayName);
        bundle.putString("quantity", quantity);
        bundle.putString("feeValue", feeValue);
        bundle.putString("cpOrderId", cpOrderId);
        bundle.putString("cpUserInfo", cpUserInfo);
        return bundle;
    }

    /**
     * A key missing from the bundle leaves its field null, with no default applied. A null bundle
     * throws a NullPointerException on the first getString.
     */
    public static MiXsollaBuyInfo createFromBundle(Bundle bundle) {
        MiXsollaBuyInfo info = new MiXsollaBuyInfo();
        info.productCode = bundle.getString("productCode");
        info.displayName = bundle.getString("displayName");
        info.quantity = bundle.getString("quantity");
        info.feeValue = bundle.getString("feeValue");
        info.cpOrderId = bundle.getString("cpOrderId");
        info.cpUserInfo = bundle.getString("cpUserInfo");
        return info;
    }
}
