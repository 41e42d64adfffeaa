/*
 * mService is the shared state. It is set when the bind succeeds and in-app billing is supported,
 * and cleared on failure or disconnect; each call checks it and reports IABHELPER_SETUP_NOT_DONE
 * when it is null, so startSetup must finish before the other calls. Inventory queries and
 * consumes are posted to a main-thread Handler, so they run later on that thread, not on a
 * background one. A purchase spans two calls: launchPurchaseFlow records the request code and
 * listener, and handleActivityResult matches them and clears them.
 */
package com.evvolia.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A client of the store's in-app billing service (version 3). startSetup binds to the service,
 * queryInventoryAsync lists the owned purchases and the products' details, launchPurchaseFlow
 * opens the store's buy screen, whose answer handleActivityResult turns into a Purchase, and
 * consumeAsync uses up a purchase by its token. Every listener runs on the main thread.
 */
public class IabHelper {
    /**
     * The service's own codes start at 0; the helper's codes are negative so they stay apart from
     * those.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_SETUP_NOT_DONE = -1008;

    public static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Passed in every service call; startSetup asks whether this version supports in-app items.
     */
    static final int API_VERSION = 3;

    boolean mDebugLog = false;
    String mDebugTag = "IabHelper";

    Context mContext;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    // The game id goes with each purchase as its developer payload.
    String mGameId;
    /**
     * Bound to the main looper, so posted work and its listeners run on the main thread whichever
     * thread made the call.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Together these describe the single purchase in flight; a new launch overwrites them.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * gameKind tells whether the game itself is free or paid; the billing calls do not depend on it.
     */
    public IabHelper(Context ctx, String gameId, String gameKind) {
        // The application context outlives any activity, so the binding and later calls keep no
        // activity alive.
        mContext = ctx.getApplicationContext();
        mGameId = gameId;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }

    /**
     * Binds to the store's billing service. The listener hears whether the service supports
     * in-app products, or that there is no service on this device.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    result = new IabResult(response, "Billing v3 support");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                // A failed check drops the service, so later calls report IABHELPER_SETUP_NOT_DONE
                // instead of using it.
                if (result.isFailure()) mService = null;
                logDebug("Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, calls report setup not done again until a new connection
                // arrives.
                mService = null;
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        // A bind is tried only when the store package declares the billing service; otherwise the
        // listener hears code 3 at once, on the caller's thread, before startSetup returns.
        if (services != null && !services.isEmpty()) {
            mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } else {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                // A new Inventory for each query; on failure it is dropped and the listener gets
                // null.
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(inv);
                    // Details are requested only after the purchases query succeeds, which also
                    // guarantees mService is set for querySkuDetails.
                    if (result.isSuccess() && querySkuDetails) result = querySkuDetails(inv, moreSkus);
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
            }
        });
    }

    IabResult queryPurchases(Inventory inv) throws RemoteException, JSONException {
        if (mService == null) return new IabResult(IABHELPER_SETUP_NOT_DONE, "IAB helper is not set up.");
        String continueToken = null;
        // Pages through the owned items: a reply may carry a continuation token, and the loop asks
        // again with it until the token is null or empty. For example, one reply with a token
        // followed by one without takes two calls.
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = owned.getInt("RESPONSE_CODE");
            // Any page that is not OK ends the query with that page's code; purchases from earlier
            // pages are already in inv, but the caller discards it.
            if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Error refreshing inventory.");
            for (String purchaseData : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                // Purchases are keyed by sku, so a second purchase of the same sku replaces the
                // first.
                inv.addPurchase(new Purchase(purchaseData));
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && !continueToken.isEmpty());
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * No mService check is needed here, since this is reached only after queryPurchases succeeded.
     * moreSkus must not be null when details are requested; it is copied into the ITEM_ID_LIST the
     * service reads.
     */
    IabResult querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
        Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
        int response = details.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Error querying product details.");
        // Each entry is parsed as JSON; a malformed entry throws JSONException, which the caller
        // reports as IABHELPER_BAD_RESPONSE.
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            inv.addSkuDetails(new SkuDetails(json));
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Product details refreshed.");
    }

    /**
     * Opens the store's buy screen for the product. Its answer comes back to the activity's
     * onActivityResult with requestCode, which must hand it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (mService == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SETUP_NOT_DONE, "IAB helper is not set up."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, mGameId);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored only once a buy intent exists, so a failed launch leaves an earlier pending
            // request untouched.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The store's answer reaches act's onActivityResult; the empty fill-in Intent and the
            // zero flags leave the PendingIntent as it was built.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Turns the buy screen's answer into a Purchase for the purchase listener. Returns false for
     * results of other requests.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Requiring both the matching code and a pending listener lets a second delivery of the
        // same result return false.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the callback, so each purchase is reported once, even if the listener
        // starts another purchase.
        mPurchaseListener = null;

        IabResult result;
        Purchase purchase = null;
        // A null Intent is checked before resultCode, so even a cancel that comes without data
        // reports IABHELPER_BAD_RESPONSE.
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", 0) == BILLING_RESPONSE_RESULT_OK) {
            try {
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException | NullPointerException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Example: RESULT_OK with RESPONSE_CODE 7 gives a failure result whose response is 7.
            result = new IabResult(data.getIntExtra("RESPONSE_CODE", 0), "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        logDebug("Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                IabResult result;
                if (mService == null) {
                    result = new IabResult(IABHELPER_SETUP_NOT_DONE, "IAB helper is not set up.");
                } else if (purchase.getToken() == null || purchase.getToken().isEmpty()) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "Purchase has no token.");
                } else {
                    try {
                        int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                        // The service's code is passed on unchanged; only 0 counts as success.
                        result = new IabResult(response, "Consume " + purchase.getSku());
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                    }
                }
                listener.onConsumeFinished(purchase, result);
            }
        });
    }
}
