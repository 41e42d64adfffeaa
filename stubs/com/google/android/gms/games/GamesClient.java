// Stand-in for the Play Games client for pop-ups and activation hints (not served).
package com.google.android.gms.games;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
    public Task<Void> setViewForPopups(View view) {
        // The view is ignored, and no pop-up is ever shown.
        return Tasks.forResult(null);
    }

    /** No game was started from a notification here, so there is no hint. */
    public Task<Bundle> getActivationHint() {
        return Tasks.forResult(null);
    }
}
