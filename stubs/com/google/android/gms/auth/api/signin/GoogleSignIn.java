// Stand-in for the Play services sign-in client (not served): it remembers the signed-in account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** The account name that the sign-in screen's answer carries; no such extra means cancelled. */
    public static final String EXTRA_ACCOUNT = "authAccount";

    /** The signed-in account, or null; the same object until the next sign-in or sign-out. */
    public static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The options are ignored; every client reads and writes the static signedIn.
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (name == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled")));
        }
        signedIn = new GoogleSignInAccount(name);
        return Tasks.forResult(signedIn);
    }
}
