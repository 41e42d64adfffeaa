/*
 * Two maps keyed by sku, filled through the package-level add methods by IabHelper's queries and
 * read by callers afterward. A later entry for the same sku replaces the earlier one, and the
 * getters return null for a sku that was not found.
 */
package com.evvolia.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The products' details and the owned purchases that a query of the billing service found.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
    public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }

    void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }
    void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
