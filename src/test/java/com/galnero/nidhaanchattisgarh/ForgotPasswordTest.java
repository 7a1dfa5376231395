/*
 * Walks through a password reset: an account is created with a password, then the forgot dialog
 * sends a code to its email. The code, read from the server's log, opens the screen that sets a
 * new password, and that password then signs the user in. A second test checks what the dialog
 * refuses: an incomplete address hides its send button, a mobile number brings an email-only
 * alert, and an unknown address brings the server's error with no new screen.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.galnero.nidhaanchattisgarh.activity.LocationPreviewMapActivity;
import com.galnero.nidhaanchattisgarh.activity.UserOTPVerification;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Device;

/** J6: the forgot dialog mails a code to the email; the code opens a new password, which then signs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /**
     * Only boots the device; none of these flows places it.
     */
    @Before
    public void boot() throws Exception {
        Device.boot();
    }

    /** The sign-in password screen of a new account with a password, its forgot dialog open. */
    private UserSignUpPassword forgotDialogOf(String email) throws Exception {
        // Creates the account and consumes the location screen it opens; the next line starts
        // sign-in again as a returning user.
        Host.signUpWithPassword(email, "oldpass1");
        Host.signUp(email);
        UserSignUpPassword screen = Host.open(UserSignUpPassword.class);
        screen.findViewById(R.id.forgotpassword).performClick();
        // The dialog's field comes filled with the email typed on the sign-up screen.
        assertEquals(email, screen.emailormobile.getText().toString());
        return screen;
    }

    @Test
    public void theMailedCodeSetsANewPasswordThatSignsIn() throws Exception {
        UserSignUpPassword screen = forgotDialogOf("lata.j6@example.com");
        // The send button sits in the dialog, not in the activity's content, so it is found
        // through the field's root view.
        screen.emailormobile.getRootView().findViewById(R.id.sendPassword).performClick();
        UserOTPVerification otp = Host.open(UserOTPVerification.class);
        // asking for a code signs no one in: that waits for the code
        assertNotEquals("1", Host.pref("isLoggedIn"));
        ((EditText) otp.findViewById(R.id.otp)).setText(Host.otpSentTo("lata.j6@example.com"));
        // A correct code opens the password screen in reset mode instead of signing in.
        otp.findViewById(R.id.verification).performClick();

        UserSignUpPassword reset = Host.open(UserSignUpPassword.class);
        // In reset mode the toolbar asks for a new password and the forgot link is hidden.
        assertEquals("Create new password", ((Toolbar) reset.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.GONE, reset.findViewById(R.id.forgotpassword).getVisibility());
        Host.enterPassword(reset, "newpass1");
        // Consumes whatever screen saving the new password opens, so the next read sees only the
        // sign-in's screen.
        Host.nextScreen();

        Host.signUp("lata.j6@example.com");
        Host.enterPassword(Host.open(UserSignUpPassword.class), "newpass1");
        // Reaching the location step after typing the new password shows that the server accepted
        // it.
        assertEquals(LocationPreviewMapActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void theForgotDialogTakesOnlyAKnownEmail() throws Exception {
        UserSignUpPassword screen = forgotDialogOf("arun.j6@example.com");
        View send = screen.emailormobile.getRootView().findViewById(R.id.sendPassword);
        screen.emailormobile.setText("arun.j6@example");
        // An address with no top-level domain hides the send button.
        assertEquals(View.GONE, send.getVisibility());
        screen.emailormobile.setText("9876500601");
        send.performClick();
        // alertText joins the title and the message with a newline, so an empty title leaves a
        // leading newline.
        assertEquals("\nA password reset can only be sent to an email address. Please enter your email address.", Host.alertText());
        // an address the dialog accepts reaches the server, which knows no such account
        screen.emailormobile.setText("nobody.j6@example.com");
        send.performClick();
        assertEquals("The given data was invalid.\nNo account found for nobody.j6@example.com.\n", Host.alertText());
        // No screen was started by either refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
