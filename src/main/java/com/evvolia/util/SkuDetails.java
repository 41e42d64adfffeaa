/*
 * Keeps only the product id and the price string from a details JSON; missing keys read as empty
 * strings, and input that is not a JSON object throws JSONException.
 */
package com.evvolia.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service lists them.
 */
public class SkuDetails {
    String mSku;
    String mPrice;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
}
