/*
 * Checks both routes out of a session: the profile's logout button behind a confirmation dialog,
 * and a request from another screen made with a token the server refuses. Both end in
 * assertSignedOutTo, which expects the splash screen to be the next activity, the old screen to be
 * finishing, and the login flag, token and location preferences to read as empty.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.evvotra.appdata.ICMyCPreferenceData;
import com.galnero.nidhaanchattisgarh.activity.OtherProfileViewActivity;
import com.galnero.nidhaanchattisgarh.activity.ProfileViewActivity;
import com.galnero.nidhaanchattisgarh.activity.Splashscreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.Device;

/** J24: logging out from the profile, or a 401 on any other screen, clears the session and restarts at the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() throws Exception {
        Device.boot();
    }

    private void assertSignedOutTo(Activity screen) throws Exception {
        assertEquals(Splashscreen.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("", ICMyCPreferenceData.getPreferenceItem(app, "isLoggedIn", ""));
        assertEquals("", ICMyCPreferenceData.getPreferenceItem(app, "token", ""));
        assertEquals("", ICMyCPreferenceData.getPreferenceItem(app, "location", ""));
    }

    @Test
    public void logoutAsksFirstThenSignsOut() throws Exception {
        Host.placeDeviceAt(21.2425, 81.6405);
        Host.signedIn("kiran.j24@example.in");
        ProfileViewActivity screen = Robolectric.buildActivity(ProfileViewActivity.class).setup().get();
        screen.findViewById(R.id.logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to log out?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal run before isShowing is checked; cancelling
        // must leave the login flag at "1".
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertEquals("1", ICMyCPreferenceData.getPreferenceItem(app, "isLoggedIn", ""));

        // A second tap shows a fresh dialog, so the latest one is fetched again and its positive
        // button confirms the logout.
        screen.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertSignedOutTo(screen);
    }

    @Test
    public void aStaleTokenOnAnotherScreenSignsOut() throws Exception {
        // No sign-in flow here: the session is written straight into preferences, so the stored
        // token is one the server does not accept, and starting the other-profile screen is what
        // must trigger the sign-out.
        ICMyCPreferenceData.setPreference(app, "isLoggedIn", "1");
        ICMyCPreferenceData.setPreference(app, "token", "no-longer-valid");
        ICMyCPreferenceData.setPreference(app, "location", "Civil Lines, Raipur");
        ICMyCPreferenceData.setPreference(app, "otherprofileid", "1");
        assertSignedOutTo(Robolectric.buildActivity(OtherProfileViewActivity.class).setup().get());
    }
}
