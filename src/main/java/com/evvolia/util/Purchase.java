/*
 * Reads only the product id and the purchase token from the service's purchase JSON; optString
 * turns a missing key into an empty string, so only input that is not a JSON object throws.
 */
package com.evvolia.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service reports it; consuming it takes its token.
 */
public class Purchase {
    String mSku;
    String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
}
