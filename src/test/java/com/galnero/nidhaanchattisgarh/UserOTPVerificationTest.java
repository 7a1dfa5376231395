/*
 * Checks the verification-code screen reached by signing up with a mobile number. The otpScreenFor
 * helper signs up and checks that the prompt names the number. The enter helper types a code and
 * presses verify. Host.otpSentTo supplies the code sent for a number, so the tests can enter the
 * right code, a resent code, or one made wrong on purpose.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.evvotra.appdata.ICMyCPreferenceData;
import com.galnero.nidhaanchattisgarh.activity.LocationPreviewMapActivity;
import com.galnero.nidhaanchattisgarh.activity.UserOTPVerification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Device;

/** J4: the code sent for a mobile number signs it in; resend sends a new one; wrong codes are refused. */
@RunWith(RobolectricTestRunner.class)
public class UserOTPVerificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() throws Exception {
        Device.boot();
    }

    private UserOTPVerification otpScreenFor(String mobile) throws Exception {
        Host.signUp(mobile);
        UserOTPVerification screen = Host.open(UserOTPVerification.class);
        // The prompt must name the exact number given at sign-up.
        assertEquals("Enter the verification code sent to " + mobile, ((TextView) screen.findViewById(R.id.enterotp)).getText().toString());
        return screen;
    }

    private void enter(UserOTPVerification screen, String code) {
        ((EditText) screen.findViewById(R.id.otp)).setText(code);
        // Each call replaces the field's text, so successive calls on one screen test each code on
        // its own.
        screen.findViewById(R.id.verification).performClick();
    }

    @Test
    public void theSentCodeSignsInAndOpensTheLocationStep() throws Exception {
        UserOTPVerification screen = otpScreenFor("9876500401");
        enter(screen, Host.otpSentTo("9876500401"));
        assertEquals(LocationPreviewMapActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        // A correct code stores a token, and both the otpVerified and onborading_location flags
        // must read Yes.
        assertFalse(ICMyCPreferenceData.getPreferenceItem(app, "token", "").isEmpty());
        assertEquals("Yes", ICMyCPreferenceData.getPreferenceItem(app, "otpVerified", ""));
        assertEquals("Yes", ICMyCPreferenceData.getPreferenceItem(app, "onborading_location", ""));
    }

    @Test
    public void resendSendsANewCodeThatSignsIn() throws Exception {
        UserOTPVerification screen = otpScreenFor("9876500402");
        String first = Host.otpSentTo("9876500402");
        ((EditText) screen.findViewById(R.id.otp)).setText(first);
        screen.findViewById(R.id.resendCode).performClick();
        // The alert is compared exactly: two lines, each naming the number.
        assertEquals("OTP sent to 9876500402\nOTP sent to 9876500402", Host.alertText());
        assertEquals("", ((EditText) screen.findViewById(R.id.otp)).getText().toString());
        // otpSentTo is asked again after the resend, and the code it gives must sign in.
        enter(screen, Host.otpSentTo("9876500402"));
        assertEquals(LocationPreviewMapActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void shortAndWrongCodesAreRefused() throws Exception {
        UserOTPVerification screen = otpScreenFor("9876500403");
        enter(screen, "");
        // Empty input gets its own message, distinct from the length check that follows.
        assertEquals("\nPlease enter the verification code", Host.alertText());
        enter(screen, "123");
        assertEquals("\nThe code must have at least 4 digits", Host.alertText());
        // The wrong code is the sent one plus one, wrapped to four digits: a sent 0420 gives 0421,
        // and 9999 gives (9999 + 1) % 10000 = 0, which %04d prints as 0000.
        enter(screen, String.format("%04d", (Integer.parseInt(Host.otpSentTo("9876500403")) + 1) % 10000));
        assertEquals("The given data was invalid.\nThe OTP is not correct.\n", Host.alertText());
        // None of the three refused codes starts a screen or leaves a token stored.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", ICMyCPreferenceData.getPreferenceItem(app, "token", ""));
    }
}
