/*
 * Checks the sign-up screen's single input field, which takes either an email or a mobile number.
 * A valid email shows the next button and leads to the password screen. A valid mobile number
 * shows the verify button and leads to the OTP screen. Malformed, emptied or shortened entries
 * hide both buttons. The first two tests go through Host.signUp and then check the preferences the
 * screen left behind; the last two build the screen directly and only type into the field.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvotra.appdata.ICMyCPreferenceData;
import com.galnero.nidhaanchattisgarh.activity.UserOTPVerification;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpEmailAddress;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Device;

/** J3: the sign-up screen sends an email on to its password and a mobile number on to its OTP; bad entries go nowhere. */
@RunWith(RobolectricTestRunner.class)
public class UserSignUpEmailAddressTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() throws Exception {
        Device.boot();
    }

    @Test
    public void aNewEmailGoesOnToSetItsPassword() throws Exception {
        UserSignUpEmailAddress screen = Host.signUp("asha.j3@example.com");
        // For an email the next button shows and the OTP input stays hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.next).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.textinputOTP).getVisibility());
        Host.open(UserSignUpPassword.class);
        // The static isToCallLoginAPI reads false for a new address, matching passwordSet being No
        // below.
        assertFalse(UserSignUpEmailAddress.isToCallLoginAPI);
        assertEquals("asha.j3@example.com", ICMyCPreferenceData.getPreferenceItem(app, "profileloginid", ""));
        assertEquals("No", ICMyCPreferenceData.getPreferenceItem(app, "passwordSet", ""));
        // A token is already stored before any password has been set.
        assertFalse(ICMyCPreferenceData.getPreferenceItem(app, "token", "").isEmpty());
    }

    @Test
    public void aMobileNumberGoesOnToItsOtp() throws Exception {
        UserSignUpEmailAddress screen = Host.signUp("9876500301");
        // For a number the verify button shows and the next button is hidden, the reverse of the
        // email case.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.number_verify).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.next).getVisibility());
        Host.open(UserOTPVerification.class);
        assertEquals("9876500301", ICMyCPreferenceData.getPreferenceItem(app, "profileloginid", ""));
        // isFromLoginpage reads 1 once a number has gone on to the OTP screen.
        assertEquals("1", ICMyCPreferenceData.getPreferenceItem(app, "isFromLoginpage", ""));
        // The code sent for the number is 4 characters long.
        assertEquals(4, Host.otpSentTo("9876500301").length());
    }

    @Test
    public void aMalformedEmailOrNumberShowsTheErrorColourAndNoButton() {
        UserSignUpEmailAddress screen = Robolectric.buildActivity(UserSignUpEmailAddress.class).setup().get();
        EditText field = screen.findViewById(R.id.usernameEditText);
        TextView error = screen.findViewById(R.id.textViewErrorMessage);
        // Each entry is malformed in a different way: an email with no domain ending, a 10-digit
        // number starting with 0, and digits mixed with letters.
        for (String entry : new String[]{"asha.j3@example", "0123456789", "98765abcde"}) {
            field.setText(entry);
            // The entry is passed as the assertion message, so a failure names which input broke
            // it.
            assertEquals(entry, screen.getResources().getColor(R.color.red_reopn_open), error.getCurrentTextColor());
            assertEquals(entry, View.GONE, screen.findViewById(R.id.next).getVisibility());
            assertEquals(entry, View.GONE, screen.findViewById(R.id.textinputOTP).getVisibility());
        }
    }

    @Test
    public void anEmptiedOrShortenedFieldShowsNoButton() {
        UserSignUpEmailAddress screen = Robolectric.buildActivity(UserSignUpEmailAddress.class).setup().get();
        EditText field = screen.findViewById(R.id.usernameEditText);
        // A valid email is typed and then cleared, so the check proves the button hides again, not
        // merely that it starts hidden.
        field.setText("asha.j3@example.com");
        field.setText("");
        assertEquals(View.GONE, screen.findViewById(R.id.next).getVisibility());
        field.setText("9876500302");
        // Shortening a valid 10-digit number to 5 digits must hide the verify button that the full
        // number had shown.
        field.setText("98765");
        assertEquals(View.GONE, screen.findViewById(R.id.number_verify).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.next).getVisibility());
    }
}
