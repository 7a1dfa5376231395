/*
 * Drives the location onboarding step under Robolectric: each test signs up a new account, sets
 * its password, then builds the location preview from the intent the password screen started, and
 * checks the place shown and what confirm writes to preferences. The confirm helper clicks
 * confirm, expects the main screen next, and joins seven stored values so that one string
 * comparison checks the whole saved record. The second test goes through the name search screen
 * first and relies on the preview picking up the choice when it resumes.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvotra.appdata.ICMyCPreferenceData;
import com.galnero.nidhaanchattisgarh.activity.LocationPreviewMapActivity;
import com.galnero.nidhaanchattisgarh.activity.LocationSearchAutoCompleteActivity;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import start.Device;

/** J9: the location step shows where the device is, or a place picked by name, and saves it with the server's ward and city. */
@RunWith(RobolectricTestRunner.class)
public class LocationOnboardingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() throws Exception {
        Device.boot();
        // Every test starts at this point; the first test expects it shown as Civil Lines, Raipur
        // and saved with latitude 21.2425.
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /** A new email account sets its password; the app then opens the location step. */
    private ActivityController<LocationPreviewMapActivity> locationStepFor(String email) throws Exception {
        Host.signUp(email);
        Host.enterPassword(Host.open(UserSignUpPassword.class), "secret12");
        // Building from the intent the app started keeps any extras the password screen passed;
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(LocationPreviewMapActivity.class, Host.nextScreen()).setup();
    }

    private String confirm(LocationPreviewMapActivity screen) throws Exception {
        screen.findViewById(R.id.confirm).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        // Each value falls back to "" when unset, so a missing key shows as an empty field between
        // bars, and the result always ends with a bar; longitude is not among the checked keys.
        String[] keys = {"isLoggedIn", "location", "latitude", "ward", "wardid", "city", "cityid"};
        StringBuilder saved = new StringBuilder();
        for (String key : keys) {
            saved.append(ICMyCPreferenceData.getPreferenceItem(app, key, "")).append('|');
        }
        return saved.toString();
    }

    @Test
    public void theDevicesPlaceIsSavedWithTheWardAndCityTheServerChose() throws Exception {
        LocationPreviewMapActivity screen = locationStepFor("ravi.j9@example.in").get();
        assertEquals("Civil Lines, Raipur, Chhattisgarh", ((TextView) screen.findViewById(R.id.selectedLocation)).getText().toString());
        // Read in key order: logged in "1", the place, latitude 21.2425, ward Civil Lines with id
        // 101, city Raipur with id 1.
        assertEquals("1|Civil Lines, Raipur, Chhattisgarh|21.2425|Civil Lines|101|Raipur|1|", confirm(screen));
    }

    @Test
    public void aPlacePickedByNameReplacesIt() throws Exception {
        ActivityController<LocationPreviewMapActivity> step = locationStepFor("meena.j9@example.in");
        step.get().findViewById(R.id.selectedLocation).performClick();
        LocationSearchAutoCompleteActivity search = Host.open(LocationSearchAutoCompleteActivity.class);
        ((EditText) search.findViewById(R.id.searchLocation)).setText("sarkan");
        final ListView suggestions = search.findViewById(R.id.suggestions);
        // Suggestions arrive asynchronously, so the test waits until exactly one row matches the
        // typed text before reading it.
        Host.waitFor(() -> suggestions.getCount() == 1);
        assertEquals("Sarkanda, Bilaspur, Chhattisgarh", suggestions.getItemAtPosition(0));
        shadowOf(suggestions).performItemClick(0);
        assertEquals(true, search.isFinishing());

        // Pausing and resuming the preview is how it learns of the pick; its text and the saved
        // latitude, ward and city then follow the new place, e.g. latitude 22.062 and city id 2.
        step.pause().resume();
        assertEquals("Sarkanda, Bilaspur, Chhattisgarh", ((TextView) step.get().findViewById(R.id.selectedLocation)).getText().toString());
        assertEquals("1|Sarkanda, Bilaspur, Chhattisgarh|22.062|Sarkanda|201|Bilaspur|2|", confirm(step.get()));
    }
}
