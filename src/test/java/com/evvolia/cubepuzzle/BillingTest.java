/*
 * Checks in-app billing against the store that Phone registers as the bound billing service. At
 * start-up the game sends Unity the price list and hands over any unconsumed purchase. A Unity
 * call opens the buy screen, and Phone.settle answers it as the store's paying flag says. Every
 * test starts from Phone.reset, so purchases and recorded sends never carry over between tests.
 */
package com.evvolia.cubepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Before
    public void setUp() {
        Phone.reset();
    }

    /**
     * Asks the store for in-app purchases with API version 3 and a null continuation token. A
     * consumed purchase leaves the item list, so false here is how the tests see consumption.
     */
    private static boolean owned(String sku) {
        Bundle purchases = Phone.store.getPurchases(3, "com.evvolia.cubepuzzle", "inapp", null);
        return purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").contains(sku);
    }

    @Test
    public void startUpSendsThePriceList() {
        Phone.startGame();
        assertTrue(Phone.sent("hNetworkMessage.RecvInappList($0.99|$1.99|$3.99|$9.99|$14.99|$24.99)"));
        // With nothing owned at start, no purchase is delivered; only the price list goes out.
        assertFalse(UnityPlayer.sent.toString().contains("RecvInappPurchase"));
    }

    @Test
    public void startUpDeliversAPaidUnconsumedPurchase() {
        Phone.store.own("cmk_gold_10000");
        Phone.startGame();
        // The owned item reaches Unity as 2 and is consumed, so owned turns false.
        assertTrue(Phone.sent("hNetworkMessage.RecvInappPurchase(2)"));
        assertFalse(owned("cmk_gold_10000"));
    }

    @Test
    public void noStoreSendsNoList() {
        // With no store, Phone.start registers no service for the bind, and the game never gets
        // prices to send.
        Phone.store = null;
        Phone.startGame();
        assertFalse(UnityPlayer.sent.toString().contains("RecvInappList"));
    }

    @Test
    public void unpaidPurchaseShowsTheError() {
        Cubepuzzle game = Phone.startGame();
        // Without paying set, settle answers the buy screen, whose intent carries productId
        // cmk_gold_5000, with the store's unpaid result. The game then shows the alert and
        // delivers nothing.
        Phone.cs(game, "125|1|0");
        assertEquals("cmk_gold_5000", shadowOf(game).getNextStartedActivity().getStringExtra("productId"));
        assertEquals("Failed to purchase the Item", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(UnityPlayer.sent.toString().contains("RecvInappPurchase"));
    }

    @Test
    public void paidPurchaseIsConsumedAndDelivered() {
        Cubepuzzle game = Phone.startGame();
        // With paying set, the purchase arrives as 1 and is consumed, and no alert is created.
        Phone.store.paying = true;
        Phone.cs(game, "125|1|0");
        assertTrue(Phone.sent("hNetworkMessage.RecvInappPurchase(1)"));
        assertFalse(owned("cmk_gold_5000"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
