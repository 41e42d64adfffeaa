// Stand-in for the Play Games player (not served): the signed-in account's player.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Player {
    private final GoogleSignInAccount account;

    Player(GoogleSignInAccount account) {
        this.account = account;
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    public String getPlayerId() {
        // The id is derived from the name here, so equal names give equal ids.
        return "player:" + account.getDisplayName();
    }
}
