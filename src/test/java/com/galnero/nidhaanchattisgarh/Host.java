package com.galnero.nidhaanchattisgarh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.evvotra.callback.OnResponseListener;
import com.evvotra.webservice.WebserviceHelper;
import com.galnero.nidhaanchattisgarh.activity.LocationPreviewMapActivity;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpEmailAddress;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import server.BackendServer;

/** What the tests do as the device and as the user: run the main looper, follow started screens, read the SMS. */
final class Host {

    private Host() {
    }

    /** Runs the main looper until the condition holds (a Volley answer arrives on it), or fails after 30 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !condition.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next screen the app starts, waiting for it. */
    static Intent nextScreen() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the next screen the app starts, checking its class. */
    static <T extends Activity> T open(Class<T> expected) throws Exception {
        Intent next = nextScreen();
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but the app opened " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The last OTP the backend stand-in sent to this login id (its log stands in for the SMS). */
    static String otpSentTo(String loginId) throws Exception {
        Matcher last = null;
        List<String> lines = Files.readAllLines(BackendServer.logFile().toPath());
        for (String line : lines) {
            Matcher m = Pattern.compile("OTP for " + Pattern.quote(loginId) + ": (\\d+)").matcher(line);
            if (m.find()) {
                last = m;
            }
        }
        return last.group(1);
    }

    /** Opens the sign-up screen, types the email or mobile number and taps Next or Verify. */
    static UserSignUpEmailAddress signUp(String loginId) {
        UserSignUpEmailAddress screen = Robolectric.buildActivity(UserSignUpEmailAddress.class).setup().get();
        ((EditText) screen.findViewById(R.id.usernameEditText)).setText(loginId);
        screen.findViewById(loginId.contains("@") ? R.id.next : R.id.number_verify).performClick();
        return screen;
    }

    /** Types the password on the password screen and taps Next. */
    static void enterPassword(UserSignUpPassword screen, String password) {
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.next).performClick();
    }

    /** A new email account with its first password set through the screens (which then open the location step). */
    static void signUpWithPassword(String email, String password) throws Exception {
        signUp(email);
        enterPassword(open(UserSignUpPassword.class), password);
        nextScreen();
    }

    /** Puts the device at this place, with location on, and lets the app know it (the user allows the permission). */
    static void placeDeviceAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        device.setLocationEnabled(true);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * A new user signed up through the screens with a password and the device's place as home (placeDeviceAt first);
     * returns the main screen the app opens then.
     */
    static MainActivity signedIn(String email) throws Exception {
        signUp(email);
        enterPassword(open(UserSignUpPassword.class), "secret12");
        open(LocationPreviewMapActivity.class).findViewById(R.id.confirm).performClick();
        return open(MainActivity.class);
    }

    /** Waits for an alert, then returns its title and message (one line each) and dismisses it, as its OK does. */
    static String alertText() throws Exception {
        final AlertDialog[] alert = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    alert[0] = (AlertDialog) dialog;
                }
            }
            return alert[0] != null;
        });
        String text = ((TextView) alert[0].findViewById(R.id.alertTitle)).getText() + "\n"
                + ((TextView) alert[0].findViewById(android.R.id.message)).getText();
        alert[0].dismiss();
        return text;
    }

    /** Sends a request as the app's screens do (WebserviceHelper, the signed-in user's token) and waits for the server's answer. */
    static JSONObject send(Activity screen, int method, String url, Map<String, String> params) throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        new WebserviceHelper(screen, method, url, params, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject jsonObject) {
                answer[0] = jsonObject;
            }

            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
                answer[0] = jsonObject;
            }
        }, false, 0);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** The signed-in user posts a complaint as PostComplaintLocationMobileNumber sends it (a garbage dump in Civil Lines); returns its id. */
    static String postComplaint(Activity screen, String description) throws Exception {
        Map<String, String> complaint = new HashMap<>();
        complaint.put("category_id", "1");
        complaint.put("description", description);
        complaint.put("latitude", "21.2425");
        complaint.put("longitude", "81.6405");
        complaint.put("location", "Civil Lines, Raipur");
        return send(screen, 2, "https://api.civic-app.example/api/v1/complaint", complaint).getJSONObject("data").getString("id");
    }
}
