// Stand-in for the Play services sign-in client (not served): the sign-in screen is an intent that
// the start answers, silent sign-in hands back the remembered account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent() {
        // This action belongs to this stub; the SDK's intent opens its own sign-in screen.
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.signedIn == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(GoogleSignIn.signedIn);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return Tasks.forResult(null);
    }
}
