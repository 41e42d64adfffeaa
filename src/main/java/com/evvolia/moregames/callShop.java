/*
 * Builds view intents with market: URIs, one for a product's store page by package id and one for
 * the developer's page by a fixed id; callers start them.
 */
package com.evvolia.moregames;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents for the store's pages.
 */
public class callShop {
    // The maker's developer id on the store: a placeholder.
    private static final String DEVELOPER_ID = "0000000000000000000";

    public static Intent shopProductGoogle(String packageId) {
        // packageId is appended as it is, so it must already be a plain package name.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId));
    }

    public static Intent shopDeveloperSiteGoogle(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + DEVELOPER_ID));
    }
}
