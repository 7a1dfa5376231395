/*
 * Tests that choosing Hindi on SelectLanguage is stored under "selectedLanguage" through
 * SecurePrefManager and carries over to the next screen. The list is measured and laid out by hand
 * so its rows exist, the Hindi row is tapped, and the intent the screen starts is built into
 * UserSignUpEmailAddress, whose toolbar and hint must be in Hindi.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.galnero.nidhaanchattisgarh.activity.SelectLanguage;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpEmailAddress;
import com.prashantsolanki.secureprefmanager.SecurePrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Device;

/** J2: the language screen lists both languages, and the choice is stored and applied to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SelectLanguageTest {

    @Before
    public void boot() throws Exception {
        Device.boot();
    }

    @Test
    public void choosingHindiShowsTheSignUpScreenInHindi() {
        SelectLanguage screen = Robolectric.buildActivity(SelectLanguage.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.add_remarkrecyclerview);
        // A RecyclerView creates no child views until it has been measured and laid out, so
        // without these two calls getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView english = list.getChildAt(0).findViewById(android.R.id.text1);
        TextView hindi = list.getChildAt(1).findViewById(android.R.id.text1);
        assertEquals("English", english.getText().toString());
        assertEquals("हिंदी", hindi.getText().toString());

        hindi.performClick();
        // The effects of the click are posted to the main looper, so it is idled before the stored
        // choice and the started screen are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi", SecurePrefManager.with(screen).get("selectedLanguage").defaultValue("").go());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserSignUpEmailAddress.class.getName(), next.getComponent().getClassName());

        // Building the started screen from its intent is the step at which the stored language has
        // to take effect.
        UserSignUpEmailAddress signUp = Robolectric.buildActivity(UserSignUpEmailAddress.class, next).setup().get();
        Toolbar toolbar = signUp.findViewById(R.id.toolbar);
        assertEquals("अपनी यात्रा शुरू करें", toolbar.getTitle().toString());
        assertEquals("ईमेल पता या मोबाइल नंबर", ((EditText) signUp.findViewById(R.id.usernameEditText)).getHint().toString());
    }
}
