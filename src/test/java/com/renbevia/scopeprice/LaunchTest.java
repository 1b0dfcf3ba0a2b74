/*
 * Drives Splash through a first and a later launch. With standin.down set, the first config fetch
 * fails and the no-internet overlay with Retry shows. Retry then fetches Firebase Remote Config,
 * stores FIRST_TIME as "1", and after a delay starts MainActivity and finishes Splash. A second
 * Splash, built once FIRST_TIME is set, opens MainActivity without showing a new dialog.
 */
package com.renbevia.scopeprice;

import android.content.Intent;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.renbevia.scopeprice.HelperClasses.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.renbevia.scopeprice.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** A failed first fetch offers Retry; a good one stores FIRST_TIME and opens MainActivity; a later launch skips it. */
    @Test
    public void firstLaunchFetchesConfigAndLaterLaunchSkipsIt() {
        // The property is cleared in finally, so a failed assertion can't leave later fetches
        // failing.
        System.setProperty("standin.down", "true");
        final Splash splash;
        try {
            splash = Robolectric.buildActivity(Splash.class).setup().get();
            idleUntil(() -> splash.findViewById(R.id.no_inter_con).getVisibility() == View.VISIBLE);
            assertEquals("", Preferences.getMyPreference(splash, "FIRST_TIME"));
        } finally {
            System.clearProperty("standin.down");
        }

        splash.findViewById(R.id.retry_btn).performClick();
        idleUntil(() -> "1".equals(Preferences.getMyPreference(splash, "FIRST_TIME")));
        assertEquals("standin-ebay-app", FirebaseRemoteConfig.getInstance().getString("EBAY_APP_ID"));
        // MainActivity starts after a delay on the main looper, and idling one second of looper
        // time runs it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Counting the dialogs shown so far lets the second launch be checked for showing none of
        // its own.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Splash later = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
