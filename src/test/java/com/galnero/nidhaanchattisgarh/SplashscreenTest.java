/*
 * Checks where the launcher screen sends the user. A fresh install first stores the device's
 * Android id and a push token, then goes to the language choice. A stored session goes to the main
 * screen, or to the location step when no location is saved. Each test seeds either the secure
 * settings or the session preferences, launches the screen and compares the class of the first
 * activity it starts.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.evvotra.appdata.ICMyCPreferenceData;
import com.galnero.nidhaanchattisgarh.activity.LocationPreviewMapActivity;
import com.galnero.nidhaanchattisgarh.activity.SelectLanguage;
import com.galnero.nidhaanchattisgarh.activity.Splashscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the launcher stores the device id and push token, then routes by the stored session. */
@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns the class name of the first activity the launcher starts, so a test can compare it
     * with the screen it expects.
     */
    private String launchAndGetNextScreen() throws InterruptedException {
        Robolectric.buildActivity(Splashscreen.class).setup();
        Intent next = null;
        // Polls for up to 5 seconds, once every 10 ms, so that delayed work posted by the launcher
        // gets its chance to run and start the next screen.
        for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Idling the main looper runs whatever the launcher has posted so far, including the
            // start of its next activity.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next.getComponent().getClassName();
    }

    /**
     * Writes the four preferences that make up a stored session here; only the location differs
     * between tests, and it decides the route.
     */
    private void signIn(String location) {
        ICMyCPreferenceData.setPreference(app, "isLoggedIn", "1");
        ICMyCPreferenceData.setPreference(app, "token", "t0k3n");
        ICMyCPreferenceData.setPreference(app, "id", "7");
        ICMyCPreferenceData.setPreference(app, "location", location);
    }

    @Test
    public void newInstallStoresDeviceIdAndPushTokenThenAsksForTheLanguage() throws Exception {
        // A known Android id is set first, so the test can check that the launcher copies exactly
        // this value into deviceUniqueID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals(SelectLanguage.class.getName(), launchAndGetNextScreen());
        assertEquals("a1b2c3", ICMyCPreferenceData.getPreferenceItem(app, "deviceUniqueID", ""));
        String token = ICMyCPreferenceData.getPreferenceItem(app, "deviceToken", "");
        assertFalse(token.isEmpty());
        // The stored push token must equal the static regid the launcher keeps.
        assertEquals(token, Splashscreen.regid);
    }

    @Test
    public void signedInUserWithALocationGoesToTheMainScreen() throws Exception {
        signIn("Civil Lines, Raipur");
        assertEquals(MainActivity.class.getName(), launchAndGetNextScreen());
    }

    @Test
    public void signedInUserWithoutALocationSetsItFirst() throws Exception {
        // An empty location counts as none, so the launcher must route to the location step rather
        // than the main screen.
        signIn("");
        assertEquals(LocationPreviewMapActivity.class.getName(), launchAndGetNextScreen());
    }
}
