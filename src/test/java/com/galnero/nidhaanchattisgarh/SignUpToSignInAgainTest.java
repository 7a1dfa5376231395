/*
 * Drives one user through the whole app under Robolectric, starting at the launcher. The user
 * picks English, enters an email and password, confirms the map location and reaches the main
 * screen. The user then signs out from the profile and signs in again with the same credentials.
 * The boot step runs before the test, so the device and its position exist before any screen
 * opens. The helper is called twice, once to sign up and once to sign back in, and the checks read
 * stored preferences to prove the session was cleared and then restored.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evvotra.appdata.ICMyCPreferenceData;
import com.galnero.nidhaanchattisgarh.activity.LocationPreviewMapActivity;
import com.galnero.nidhaanchattisgarh.activity.ProfileViewActivity;
import com.galnero.nidhaanchattisgarh.activity.SelectLanguage;
import com.galnero.nidhaanchattisgarh.activity.Splashscreen;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpEmailAddress;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.Device;

/** Issue 3's acceptance: a new user signs up through the screens, sets a password and a home, signs out and signs in again. */
@RunWith(RobolectricTestRunner.class)
public class SignUpToSignInAgainTest {
    /**
     * The application context that the assertions read the stored preferences with.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() throws Exception {
        Device.boot();
        // The position is set before any screen opens, so the location step later has a place to
        // preview and confirm.
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /** On the screens the launcher leads to: English, then the email and its password. */
    private void chooseEnglishAndSignIn(String email, String password) throws Exception {
        RecyclerView languages = Host.open(SelectLanguage.class).findViewById(R.id.add_remarkrecyclerview);
        // A RecyclerView has no child rows until it is measured and laid out, so it is laid out by
        // hand at 480x800 before getChildAt(0) is read.
        languages.measure(0, 0);
        languages.layout(0, 0, 480, 800);
        // The helper relies on the first row being English.
        languages.getChildAt(0).findViewById(android.R.id.text1).performClick();
        UserSignUpEmailAddress signUp = Host.open(UserSignUpEmailAddress.class);
        ((EditText) signUp.findViewById(R.id.usernameEditText)).setText(email);
        signUp.findViewById(R.id.next).performClick();
        Host.enterPassword(Host.open(UserSignUpPassword.class), password);
    }

    @Test
    public void aNewUserSignsUpSignsOutAndSignsInAgain() throws Exception {
        // The launcher is started first, so the flow begins where a real launch does; the helper
        // then opens the screens it leads to.
        Robolectric.buildActivity(Splashscreen.class).setup();
        chooseEnglishAndSignIn("sunita.e2e@example.com", "secret12");
        // Confirming the previewed location ends onboarding, after which the main screen is
        // expected.
        Host.open(LocationPreviewMapActivity.class).findViewById(R.id.confirm).performClick();
        final MainActivity main = Host.open(MainActivity.class);

        // the drawer's profile entry comes with the profile the main screen loads
        Host.waitFor(() -> main.findViewById(R.id.profileSettings) != null);
        // The profile entry is clicked only after the wait above has seen it appear.
        main.findViewById(R.id.profileSettings).performClick();
        Host.open(ProfileViewActivity.class).findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After sign-out the launcher is the next screen expected; the stored token must then read
        // empty.
        Host.open(Splashscreen.class);
        assertEquals("", ICMyCPreferenceData.getPreferenceItem(app, "token", ""));
        chooseEnglishAndSignIn("sunita.e2e@example.com", "secret12");
        Host.open(MainActivity.class);
        // Signing in again with the same credentials must restore both the logged-in flag and the
        // city saved during the first pass.
        assertEquals("1", ICMyCPreferenceData.getPreferenceItem(app, "isLoggedIn", ""));
        assertEquals("Raipur", ICMyCPreferenceData.getPreferenceItem(app, "city", ""));
    }
}
