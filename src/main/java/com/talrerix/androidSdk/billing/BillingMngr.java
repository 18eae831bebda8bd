/*
 * Looks up a product's PayInfo in the billing section of the config. Each key of that section is a
 * billing type holding an array of product objects.
 */
package com.talrerix.androidSdk.billing;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计费管理：按计费类型（插件名、cmcc、unipay、egame）查商品
 */
public class BillingMngr {
    private final JSONObject _billing;

    public BillingMngr(JSONObject billing) {
        _billing = billing;
    }

    public PayInfo GetPayInfo(String billingType, String productId) {
        JSONArray list = _billing.optJSONArray(billingType);
        // A missing billing type gives a null array, so the loop is skipped and null is returned.
        // Otherwise the first entry whose productId matches is used.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item.optString("productId").equals(productId)) {
                return new PayInfo(item);
            }
        }
        return null;
    }
}
