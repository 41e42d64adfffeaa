// Stand-in for the Play Store's billing service: the catalogue comes from catalogue.properties, no
// purchase is owned and the buy screen ends unpaid, unless a test's own call (own, paying) says
// otherwise. The buy screen is a PendingIntent; whoever plays the user answers it with buyScreenAnswer.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class PlayStore extends IInAppBillingService.Stub {
    public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    public static final String ACTION_BUY = "com.android.vending.billing.PURCHASE";
    private static final int RESULT_OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Properties catalogue = new Properties();
    /** Owned, unconsumed purchases: product id to purchase data. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    /** Whether the buy screen takes the payment; only a test's own call sets it. */
    public boolean paying = false;
    private String buying;
    private int orders = 0;

    public PlayStore(Context context) {
        this.context = context;
        try (InputStream in = PlayStore.class.getResourceAsStream("catalogue.properties")) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Always OK in this stub, whatever the version or type; the Play Store can answer that
        // billing is unavailable.
        return RESULT_OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            String price = catalogue.getProperty(sku);
            if (price != null) {
                // Only productId, type and price are given here; the Play Store's details also
                // carry a title, a description and the price in micros.
                details.add(json("productId", sku, "type", type, "price", price).toString());
            }
        }
        Bundle answer = response(RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // A product already owned is not refused here and is replaced when paid again; the Play
        // Store answers ITEM_ALREADY_OWNED.
        if (!catalogue.containsKey(sku)) return response(ITEM_UNAVAILABLE);
        buying = sku;
        Intent screen = new Intent(ACTION_BUY).setPackage(PACKAGE).putExtra("productId", sku);
        Bundle answer = response(RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Map.Entry<String, JSONObject> purchase : owned.entrySet()) {
            skus.add(purchase.getKey());
            data.add(purchase.getValue().toString());
            // Signatures are empty and continuationToken is ignored here, while the Play Store
            // signs each purchase.
            signatures.add("");
        }
        Bundle answer = response(RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, JSONObject> purchase : owned.entrySet()) {
            if (purchase.getValue().optString("purchaseToken").equals(purchaseToken)) {
                owned.remove(purchase.getKey());
                return RESULT_OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    /** Leaves a paid, unconsumed purchase of the product in the store. */
    public JSONObject own(String sku) {
        orders++;
        // purchaseState is the string "0" here, and there is no purchaseTime or developerPayload,
        // unlike the Play Store's purchase data.
        JSONObject purchase = json("orderId", "order." + orders, "packageName", context.getPackageName(),
                "productId", sku, "purchaseState", "0", "purchaseToken", "token." + orders + "." + sku);
        owned.put(sku, purchase);
        return purchase;
    }

    /** The buy screen's result code: paid only where a test's own call set `paying`. */
    public int buyScreenResultCode() {
        return paying ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    /** The data the buy screen answers with; a paid answer leaves the purchase owned. */
    public Intent buyScreenAnswer() {
        if (!paying) return new Intent().putExtra("RESPONSE_CODE", USER_CANCELED);
        return new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", own(buying).toString())
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    private static Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }

    private static JSONObject json(String... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) object.put(keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
