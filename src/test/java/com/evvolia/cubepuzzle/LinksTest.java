/*
 * Checks the pages and store links that Cubepuzzle opens for Unity calls. Each call goes through
 * Phone.cs, and the next started activity is read back and its action and data compared. Every
 * test gets a fresh game after Phone.reset. Sharing wraps a send intent in a chooser. The last
 * test drives CrossManager's static calls for country, language, toasts and the store directly.
 */
package com.evvolia.cubepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.evvolia.util.CrossManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    private Cubepuzzle game;

    @Before
    public void setUp() {
        Phone.reset();
        game = Phone.startGame();
    }

    /** The address of the page that the call opens. */
    private String opens(String message) {
        // A call that starts anything other than a view intent fails the assertion below, before
        // any address is compared.
        Phone.cs(game, message);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void facebookPage() {
        assertEquals("https://facebook-page.example/cubepuzzle", opens("101|0|0"));
    }

    @Test
    public void youtubePage() {
        assertEquals("https://youtube-channel.example/cubepuzzle", opens("102|0|0"));
    }

    @Test
    public void storePageOfAProduct() {
        // The package in the middle field goes straight into a market details address; the 99 in
        // the last field does not appear in it.
        assertEquals("market://details?id=com.some.game", opens("103|com.some.game|99"));
    }

    @Test
    public void reviewOpensTheGamesStorePage() {
        assertEquals("market://details?id=com.evvolia.cubepuzzle", opens("106|0|0"));
    }

    @Test
    public void helpInEnglish() {
        assertEquals("https://help-center.example/hc/en-us", opens("111|0|0"));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void helpInKorean() {
        assertEquals("https://help-center.example/hc/ko", opens("111|0|0"));
    }

    @Test
    public void shareCarriesTheStoreLink() {
        Phone.cs(game, "112|0|0");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels as the chooser's EXTRA_INTENT; its text is the web store
        // address, not a market link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Cube Puzzle King", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=com.evvolia.cubepuzzle", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void makersGames() {
        assertEquals("market://dev?id=0000000000000000000", opens("115|0|0"));
    }

    @Test
    public void crossManagerCalls() {
        // cross_getCountry returns the telephony network country, so setting it on the telephony
        // service is enough.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkCountryIso("fr");
        assertEquals("fr", CrossManager.cross_getCountry());
        // en_US is Robolectric's default locale, since this test sets no qualifier.
        assertEquals("en_US", CrossManager.cross_getLanguage());
        // An empty message shows no toast at all.
        CrossManager.cross_makeToast("");
        Phone.settle(game);
        assertNull(ShadowToast.getLatestToast());
        CrossManager.cross_makeToast("Saved");
        CrossManager.cross_goMarketApp(0, "com.other.game");
        // The toast and the store page are checked only after settle has run the posted work.
        Phone.settle(game);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.other.game", shadowOf(game).getNextStartedActivity().getDataString());
    }
}
