/*
 * Checks that CrossManager's static calls reach Firebase once a game has started. Subscribe and
 * unsubscribe change FirebaseMessaging.topics. Analytics parameters, given as a JSON array of
 * key/value objects, are logged as name plus key=value.
 */
package com.evvolia.cubepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvolia.util.CrossManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    @Test
    public void topicsAndAnalytics() {
        Phone.reset();
        Cubepuzzle game = Phone.startGame();
        CrossManager.cross_setSubscribeTopic("news");
        assertEquals("[news]", FirebaseMessaging.topics.toString());
        CrossManager.cross_setUnsubscribeTopic("news");
        // settle runs any work the unsubscribe posted before the topic set is checked.
        Phone.settle(game);
        assertTrue(FirebaseMessaging.topics.isEmpty());
        CrossManager.cross_sendAnalytics("stage_clear", "[{\"key\":\"stage\",\"value\":\"12\"}]");
        // Cut-off JSON logs nothing and throws nothing, so the log holds only the first event.
        CrossManager.cross_sendAnalytics("broken", "[{\"key\":");
        assertEquals("[stage_clear stage=12]", FirebaseAnalytics.logged.toString());
    }
}
