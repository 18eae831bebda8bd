/*
 * Copies one product entry of the billing config into immutable fields, and is built only by
 * BillingMngr in this package. The opt getters give an empty string or 0 for a missing key instead
 * of throwing, so a partial entry still yields a PayInfo.
 */
package com.talrerix.androidSdk.billing;

import org.json.JSONObject;

public class PayInfo {
    private final String _productId;
    private final String _name;
    private final String _desc;
    private final int _price; // 分
    private final String _billingCode;

    PayInfo(JSONObject item) {
        _productId = item.optString("productId");
        _name = item.optString("name");
        _desc = item.optString("desc");
        _price = item.optInt("price");
        _billingCode = item.optString("billingCode");
    }

    public String get_productId() {
        return _productId;
    }

    public String get_name() {
        return _name;
    }

    public String get_desc() {
        return _desc;
    }

    public int get_price() {
        return _price;
    }

    public String get_billingCode() {
        return _billingCode;
    }
}
