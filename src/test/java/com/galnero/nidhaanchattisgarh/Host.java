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
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.evvotra.appdata.ICMyCPreferenceData;
import com.galnero.nidhaanchattisgarh.activity.LocationPreviewMapActivity;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpEmailAddress;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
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

    /** Waits until the main screen's start chain (version, profile, primer cards) has built its four tabs. */
    static MainActivity withTabs(MainActivity main) throws Exception {
        final TabLayout tabs = main.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 4);
        return main;
    }

    /**
     * Posts a complaint as the signed-in user (pref token) with the request PostComplaintLocationMobileNumber sends
     * (the posting screens are not part of these tests); returns the new complaint's id.
     */
    static String postComplaint(int categoryId, String description, double latitude, double longitude, String location) throws Exception {
        return post("complaint", "category_id=" + categoryId + "&description=" + URLEncoder.encode(description, "UTF-8")
                + "&latitude=" + latitude + "&longitude=" + longitude + "&location=" + URLEncoder.encode(location, "UTF-8")).getString("id");
    }

    /** A form POST to the stand-in's api as the signed-in user (pref token); returns the answer's data. */
    static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("https://api.civicapp.example/api/v1/" + path).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", "Bearer " + ICMyCPreferenceData.getPreferenceItem(RuntimeEnvironment.getApplication(), "token", ""));
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
    }
}
