/*
 * Checks the password screen after email sign-up, in both of its modes. For a new account the
 * screen sets the first password and shows no forgot-password link. For an existing account it
 * signs in and shows the link. Host.signUpWithPassword creates the existing account first, and
 * Host.signUp then brings the same email back to the screen. A wrong password must leave the user
 * on the screen with the login id still stored.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evvotra.appdata.ICMyCPreferenceData;
import com.galnero.nidhaanchattisgarh.activity.LocationPreviewMapActivity;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpEmailAddress;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import start.Device;

/** J5: the password screen sets a new account's first password and signs in with it; a wrong one is told there. */
@RunWith(RobolectricTestRunner.class)
public class UserSignUpPasswordTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() throws Exception {
        Device.boot();
    }

    @Test
    public void aNewAccountSetsItsFirstPassword() throws Exception {
        Host.signUp("meena.j5@example.com");
        UserSignUpPassword screen = Host.open(UserSignUpPassword.class);
        // A new account's screen is titled Password and hides the forgot-password link.
        assertEquals("Password", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.forgotpassword).getVisibility());
        // Validation runs in order: empty input first, then length.
        Host.enterPassword(screen, "");
        assertEquals("\nPlease enter password", Host.alertText());
        // "  abc  " is 7 characters with its spaces, yet it gets the 6-character message, so the
        // spaces are not counted toward the length.
        Host.enterPassword(screen, "  abc  ");
        assertEquals("\nPassword must have at least 6 characters", Host.alertText());
        Host.enterPassword(screen, "secret1");
        // A valid first password leads to the location step and marks passwordSet as Yes.
        assertEquals(LocationPreviewMapActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertEquals("Yes", ICMyCPreferenceData.getPreferenceItem(app, "passwordSet", ""));
    }

    @Test
    public void theSetPasswordSignsIn() throws Exception {
        Host.signUpWithPassword("ravi.j5@example.com", "secret1");
        Host.signUp("ravi.j5@example.com");
        UserSignUpPassword screen = Host.open(UserSignUpPassword.class);
        // For an account that already has a password, the forgot-password link shows, unlike for
        // the new account above.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.forgotpassword).getVisibility());
        Host.enterPassword(screen, "secret1");
        assertEquals(LocationPreviewMapActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertFalse(ICMyCPreferenceData.getPreferenceItem(app, "token", "").isEmpty());
        // isToCallLoginAPI reads false after this sign-in too.
        assertFalse(UserSignUpEmailAddress.isToCallLoginAPI);
    }

    @Test
    public void aWrongPasswordIsToldOnTheScreenWithoutSigningOut() throws Exception {
        Host.signUpWithPassword("kiran.j5@example.com", "secret1");
        Host.signUp("kiran.j5@example.com");
        UserSignUpPassword screen = Host.open(UserSignUpPassword.class);
        Host.enterPassword(screen, "secret2");
        // The wrong password is reported by a toast; the test waits for it because the answer
        // arrives asynchronously.
        Host.waitFor(() -> "Incorrect password.".equals(ShadowToast.getTextOfLatestToast()));
        // No screen starts, the password screen stays open, and the entered login id stays stored,
        // so the user can try again.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertEquals("kiran.j5@example.com", ICMyCPreferenceData.getPreferenceItem(app, "profileloginid", ""));
    }
}
