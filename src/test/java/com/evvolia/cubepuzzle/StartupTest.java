/*
 * Checks what Cubepuzzle sends Unity at start-up: country and language codes, the version name,
 * cross-promotion and more-games settings. It also checks that the device uuid outlives a changed
 * ANDROID_ID. Sends are never cleared between starts, so each check looks for a line only its own
 * start produces. The last test writes a safe-parcel by hand to show that PlayerLevelInfo reads
 * fields by id in any order, skips an unknown one and leaves an absent current level null.
 */
package com.evvolia.cubepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.games.PlayerLevel;
import com.google.android.gms.games.PlayerLevelInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Before
    public void setUp() {
        Phone.reset();
    }

    private static void startIn(String country, Locale locale) {
        Context app = RuntimeEnvironment.getApplication();
        // Country and locale are set before starting, so the start reads them.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(country);
        Locale.setDefault(locale);
        Phone.startGame();
    }

    @Test
    public void countryAndLanguageGoToUnity() {
        startIn("kr", Locale.KOREA);
        // The country passes through lower-case, and Korean gives language 1. An empty country
        // becomes zz. Simplified Chinese gives 9, traditional Chinese 3 and Dutch 0.
        assertTrue(Phone.sent("hNetworkMessage.NativeNationAndLanguage(kr|1)"));
        startIn("", Locale.SIMPLIFIED_CHINESE);
        assertTrue(Phone.sent("hNetworkMessage.NativeNationAndLanguage(zz|9)"));
        startIn("tw", Locale.TRADITIONAL_CHINESE);
        assertTrue(Phone.sent("hNetworkMessage.NativeNationAndLanguage(tw|3)"));
        startIn("nl", new Locale("nl", "NL"));
        assertTrue(Phone.sent("hNetworkMessage.NativeNationAndLanguage(nl|0)"));
    }

    @Test
    public void versionNameGoesToUnity() {
        Phone.startGame();
        assertTrue(Phone.sent("hDataManager.SetVersionCode(1.0.0)"));
    }

    @Test
    public void crossPromotionTakesDefaultFeedOrPushUrl() {
        Phone.startGame();
        // Without push_url, the feed is the default notice address and the fourth field is 1. With
        // push_url, that address replaces the feed and the fourth field is empty.
        assertTrue(Phone.sent("CrossManager.NativeCrossSet(AOS_PACKAGE|png|720|1|com.evvolia.cubepuzzle|"
                + "http://notice.example/Game_Notification/game_notification.json|1)"));
        Phone.start(new Intent().putExtra("push_url", "http://push.example/x.json"));
        assertTrue(Phone.sent("CrossManager.NativeCrossSet(AOS_PACKAGE|png|720||com.evvolia.cubepuzzle|http://push.example/x.json|1)"));
    }

    @Test
    public void moreGamesSettingsGoToUnity() {
        Phone.startGame();
        assertTrue(Phone.sent("MoreManager.NativeMoreSet(AOS_PACKAGE|png|com.evvolia.cubepuzzle|1)"));
    }

    @Test
    public void deviceUuidStaysTheSame() {
        Phone.startGame();
        String uuid = Cubepuzzle.getDeviceUuid();
        assertEquals(uuid, Cubepuzzle.getDeviceUuid());
        // A new ANDROID_ID and a second start leave the uuid unchanged, so it does not follow
        // ANDROID_ID after the first start.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0");
        Phone.startGame();
        assertEquals(uuid, Cubepuzzle.getDeviceUuid());
    }

    /** Writes the fields in the safe-parcel format, in the order given, with an unknown field 9 first. */
    private static Parcel playerLevelInfo() {
        Parcel p = Parcel.obtain();
        int info = SafeParcelWriter.beginObjectHeader(p);
        // Field 9 comes first and is unknown to the reader, which must skip it.
        SafeParcelWriter.writeInt(p, 9, 77);
        // Field 4, the next level, starts with this header int and a size int of 0 that is patched
        // below.
        p.writeInt(0xFFFF0000 | 4);
        p.writeInt(0);
        // sizeAt is just past the size int, where the nested level object begins.
        int sizeAt = p.dataPosition();
        int level = SafeParcelWriter.beginObjectHeader(p);
        // Nested fields go in the order 3, 1, 2, so the reader cannot rely on order.
        SafeParcelWriter.writeLong(p, 3, 2000L);
        SafeParcelWriter.writeInt(p, 1, 7);
        SafeParcelWriter.writeLong(p, 2, 1500L);
        SafeParcelWriter.finishObjectHeader(p, level);
        int end = p.dataPosition();
        // Rewinds to the size int, stores the nested object's length, end minus sizeAt, and
        // returns to the end.
        p.setDataPosition(sizeAt - 4);
        p.writeInt(end - sizeAt);
        p.setDataPosition(end);
        // Outer fields 2 and 1 follow field 4. Nothing is written for the current level, which the
        // test expects to read as null.
        SafeParcelWriter.writeLong(p, 2, 1600L);
        SafeParcelWriter.writeLong(p, 1, 123456L);
        SafeParcelWriter.finishObjectHeader(p, info);
        // Rewinds so createFromParcel reads from the start.
        p.setDataPosition(0);
        return p;
    }

    @Test
    public void playerLevelsAreReadFromParcels() {
        PlayerLevelInfo info = PlayerLevelInfo.CREATOR.createFromParcel(playerLevelInfo());
        // Outer field 1 gives the timestamp 123456 and field 2 gives 1600 XP. The nested fields
        // give level 7 with 1500 to 2000 XP.
        assertEquals(123456L, info.getLastLevelUpTimestamp());
        assertEquals(1600L, info.getCurrentXpTotal());
        assertNull(info.getCurrentLevel());
        PlayerLevel next = info.getNextLevel();
        assertEquals(7, next.getLevelNumber());
        assertEquals(1500L, next.getMinXp());
        assertEquals(2000L, next.getMaxXp());
    }
}
