package com.galnero.nidhaanchattisgarh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.fragment.CreateEventCategory;
import com.evvotra.fragment.CreateEventDateTime;
import com.evvotra.fragment.CreateEventDescription;
import com.evvotra.fragment.CreateEventImageUpload;
import com.evvotra.fragment.CreateEventLocationLandmark;
import com.evvotra.fragment.CreateEventTitle;
import com.evvotra.fragment.VolunteerEventName;
import com.evvotra.model.ComplaintData;
import com.evvotra.webservice.WebserviceHelper;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.galnero.nidhaanchattisgarh.activity.CreateEventActivity;
import com.galnero.nidhaanchattisgarh.activity.CreateEventCategoryAlertActivity;
import com.galnero.nidhaanchattisgarh.activity.CreateEventSelectDateAndTime;
import com.galnero.nidhaanchattisgarh.activity.CreateEventThankyouActivity;
import com.galnero.nidhaanchattisgarh.activity.EventsListingActivity;
import com.galnero.nidhaanchattisgarh.activity.LocationPreviewMapActivity;
import com.galnero.nidhaanchattisgarh.activity.LocationSearchAutoCompleteActivity;
import com.galnero.nidhaanchattisgarh.activity.PostComplaintDescription;
import com.galnero.nidhaanchattisgarh.activity.PostComplaintLocationMobileNumber;
import com.galnero.nidhaanchattisgarh.activity.PostComplaintSelectCategory;
import com.galnero.nidhaanchattisgarh.activity.SelectImageDialogActivity;
import com.galnero.nidhaanchattisgarh.activity.Thankyouscreen;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpEmailAddress;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;
import com.galnero.nidhaanchattisgarh.activity.VolunteerAnEventActivity;
import com.galnero.nidhaanchattisgarh.activity.VolunteerAnEventThankyouActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
     * returns the main screen the app opens then, once its start chain has ended (see withTabs).
     */
    static MainActivity signedIn(String email) throws Exception {
        signUp(email);
        enterPassword(open(UserSignUpPassword.class), "secret12");
        open(LocationPreviewMapActivity.class).findViewById(R.id.confirm).performClick();
        return withTabs(open(MainActivity.class));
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

    /**
     * Waits until the main screen's start chain (version, profile, primer cards) has built its four tabs, as the user
     * waits for them. The main screens share their drawer: a chain that ends after a newer main screen opened finds
     * that screen's drawer header not laid out yet.
     */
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
        return api(pref("token"), "POST", "complaint", "category_id", "" + categoryId, "description", description,
                "latitude", "" + latitude, "longitude", "" + longitude, "location", location).getJSONObject("data").getString("id");
    }

    /** A preference of the device (the signed-in user's "token", "id", ...); the next sign-in overwrites them. */
    static String pref(String key) {
        return ICMyCPreferenceData.getPreferenceItem(RuntimeEnvironment.getApplication(), key, "");
    }

    /** A request to the api host as the app sends it (form body, this session's token); the JSON answer. */
    static JSONObject api(String token, String method, String path, String... form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.civicapp.example/api/v1/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        }
        return new JSONObject(new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), "UTF-8"));
    }

    /**
     * A complaint posted with this session's token by the requests the app's posting screens send: the photo (if any)
     * uploaded as PostComplaintDescription does, then the complaint as PostComplaintLocationMobileNumber does. Its id.
     */
    static String postComplaint(String token, String description, byte[] photo) throws Exception {
        String fileId = "";
        if (photo != null) {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.civic-reports.example/api/v1/upload/complaint").openConnection();
            c.setRequestProperty("Authorization", "Bearer " + token);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=photo");
            c.setDoOutput(true);
            c.getOutputStream().write(("--photo\r\nContent-Disposition: form-data; name=\"files[0]\"; filename=\"image1.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            c.getOutputStream().write(photo);
            c.getOutputStream().write("\r\n--photo--\r\n".getBytes("UTF-8"));
            fileId = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("data").getJSONArray("fid").getString(0);
        }
        String[] form = {"category_id", "1", "description", description, "latitude", "21.2425", "longitude", "81.6405",
                "location", "Civil Lines, Raipur", "file_id[0]", fileId};
        return api(token, "POST", "complaint", photo == null ? Arrays.copyOf(form, 10) : form).getJSONObject("data").getString("id");
    }

    /** Opens ComplaintDetail on this complaint as a notification tap or a link does, and waits until it shows. */
    static ActivityController<ComplaintDetail> complaintDetail(String id) throws Exception {
        AppController.selectedComplaintData = new ComplaintData();
        AppController.selectedComplaintData.setId(id);
        ActivityController<ComplaintDetail> detail = Robolectric.buildActivity(ComplaintDetail.class).setup();
        waitForDetail(detail.get());
        return detail;
    }

    /** Waits until ComplaintDetail shows the server's answer (it hides its content while it loads). */
    static void waitForDetail(ComplaintDetail detail) throws Exception {
        waitFor(() -> detail.findViewById(R.id.parentLayout).getVisibility() == View.VISIBLE);
    }

    /** A fragment's view in a screen, laid out at phone size so its lists show their rows. */
    static View fragmentView(AppCompatActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                f.getView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
                f.getView().layout(0, 0, 480, f.getView().getMeasuredHeight());
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps a RippleView: its listener fires when its animation ends, so the screen is drawn frame by frame until then. */
    static void tapRipple(View ripple) {
        long now = SystemClock.uptimeMillis();
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Canvas screen = new Canvas(Bitmap.createBitmap(ripple.getWidth(), ripple.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 100; frame++) {
            ripple.draw(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Whether a text view under this view shows the text (laid out list rows included). */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the popular category with this title on the category screen, once the grid is shown. */
    static void chooseCategory(PostComplaintSelectCategory screen, String title) throws Exception {
        final GridView grid = screen.findViewById(R.id.choosecategory);
        waitFor(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView category = grid.getChildAt(i).findViewById(R.id.mCategorytitle);
            if (category.getText().toString().equals(title)) {
                category.performClick();
            }
        }
    }

    /**
     * Posts a complaint through the screens from the category grid: no photo, the device's place, a mobile number;
     * returns the thank-you screen.
     */
    static Thankyouscreen postComplaint(String category, String description) throws Exception {
        chooseCategory(Robolectric.buildActivity(PostComplaintSelectCategory.class).setup().get(), category);
        PostComplaintDescription describe = open(PostComplaintDescription.class);
        ((EditText) describe.findViewById(R.id.complaintdescription)).setText(description);
        describe.findViewById(R.id.submit).performClick();
        final PostComplaintLocationMobileNumber where = open(PostComplaintLocationMobileNumber.class);
        where.findViewById(R.id.currentLocation).performClick();
        waitFor(() -> !((TextView) where.findViewById(R.id.selectedLocation)).getText().toString().equals(where.getString(R.string.location)));
        ((EditText) where.findViewById(R.id.mobileNumber)).setText("9876543210");
        tapRipple(where.findViewById(R.id.rippleView1));
        return open(Thankyouscreen.class);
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

    // ---- events (issue 8) ----

    /** A view of one step (a fragment) of a paged screen such as CreateEventActivity. */
    static <T extends View> T step(FragmentActivity screen, Class<? extends Fragment> step, int id) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (step.isInstance(fragment)) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no step " + step.getSimpleName());
    }

    /** On the photo picker the app has just opened: a photo chosen from the gallery. */
    static void pickGalleryPhoto() throws Exception {
        SelectImageDialogActivity picker = open(SelectImageDialogActivity.class);
        File photo = new File(picker.getFilesDir(), "banner.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        picker.findViewById(R.id.chooseFromGallery).performClick();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** On CreateEventSelectDateAndTime: the start and end, each through its date dialog and then its time dialog (OK acts through the looper). */
    static void pickDateAndTime(Activity picker, Calendar start, Calendar end) {
        int[][] ids = {{R.id.startDate, R.id.startTime}, {R.id.endDate, R.id.endTime}};
        Calendar[] at = {start, end};
        for (int i = 0; i < 2; i++) {
            picker.findViewById(ids[i][0]).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            date.updateDate(at[i].get(Calendar.YEAR), at[i].get(Calendar.MONTH), at[i].get(Calendar.DAY_OF_MONTH));
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            picker.findViewById(ids[i][1]).performClick();
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(at[i].get(Calendar.HOUR_OF_DAY), at[i].get(Calendar.MINUTE));
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The signed-in user creates an event through CreateEventActivity's six steps: the first category, the title,
     * a description, Sarkanda (picked by name) with a landmark, two hours from start, and a gallery banner.
     * Returns the thank-you screen the app opens.
     */
    static CreateEventThankyouActivity createEvent(String title, Calendar start) throws Exception {
        ActivityController<CreateEventActivity> create = Robolectric.buildActivity(CreateEventActivity.class).setup();
        CreateEventActivity screen = create.get();
        View category = step(screen, CreateEventCategory.class, R.id.categoryFrameLayout);
        waitFor(() -> category.getVisibility() == View.VISIBLE);
        category.performClick();
        CreateEventCategoryAlertActivity categories = open(CreateEventCategoryAlertActivity.class);
        shadowOf((ListView) categories.findViewById(R.id.recipientList)).performItemClick(0);
        categories.findViewById(R.id.submit).performClick();
        waitFor(() -> CreateEventActivity.viewPager.getCurrentItem() == 1);
        ((EditText) step(screen, CreateEventTitle.class, R.id.title)).setText(title);
        step(screen, CreateEventTitle.class, R.id.btn_nextselection).performClick();
        ((EditText) step(screen, CreateEventDescription.class, R.id.description)).setText("Bring gloves and bags.");
        step(screen, CreateEventDescription.class, R.id.btn_nextselection).performClick();
        step(screen, CreateEventLocationLandmark.class, R.id.changeLocation).performClick();
        LocationSearchAutoCompleteActivity search = open(LocationSearchAutoCompleteActivity.class);
        ((EditText) search.findViewById(R.id.searchLocation)).setText("sarkan");
        ListView places = search.findViewById(R.id.suggestions);
        waitFor(() -> places.getCount() == 1);
        shadowOf(places).performItemClick(0);
        create.pause().resume();
        ((EditText) step(screen, CreateEventLocationLandmark.class, R.id.landmark)).setText("Near the water tank");
        step(screen, CreateEventLocationLandmark.class, R.id.btn_nextselection).performClick();
        step(screen, CreateEventDateTime.class, R.id.dateAndTime).performClick();
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 2);
        pickDateAndTime(open(CreateEventSelectDateAndTime.class), start, end);
        create.pause().resume();
        step(screen, CreateEventDateTime.class, R.id.btn_nextselection).performClick();
        step(screen, CreateEventImageUpload.class, R.id.preview).performClick();
        pickGalleryPhoto();
        create.pause().resume();
        step(screen, CreateEventImageUpload.class, R.id.btn_nextselection).performClick();
        return open(CreateEventThankyouActivity.class);
    }

    /** The rows of a list (an EasyRecyclerView, or a screen holding one), laid out top down, all of them. */
    static RecyclerView laidOut(View list) {
        RecyclerView rows = ((EasyRecyclerView) list.findViewById(R.id.mRecyclerview)).getRecyclerView();
        rows.measure(0, 0);
        rows.layout(0, 0, 480, rows.getMeasuredHeight());
        return rows;
    }

    /** The card of the event with this title on a list of events, once the list shows it. */
    static View eventCard(View list, String title) throws Exception {
        final View[] card = new View[1];
        waitFor(() -> {
            RecyclerView rows = laidOut(list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (((TextView) rows.getChildAt(i).findViewById(R.id.eventTitle)).getText().toString().equals(title)) {
                    card[0] = rows.getChildAt(i);
                }
            }
            return card[0] != null;
        });
        return card[0];
    }

    /** A known user signs in again through the screens (the device's session becomes theirs); returns the main screen, as signedIn. */
    static MainActivity signInAgain(String email) throws Exception {
        signUp(email);
        enterPassword(open(UserSignUpPassword.class), "secret12");
        return withTabs(open(MainActivity.class));
    }

    /** The signed-in user volunteers under this name from the event's card on EventsListingActivity, up to the thank-you screen. */
    static void volunteer(String title, String name) throws Exception {
        EventsListingActivity list = Robolectric.buildActivity(EventsListingActivity.class).setup().get();
        eventCard(list.findViewById(R.id.mRecyclerview), title).findViewById(R.id.volunteerbtn).performClick();
        VolunteerAnEventActivity form = open(VolunteerAnEventActivity.class);
        ((EditText) step(form, VolunteerEventName.class, R.id.name)).setText(name);
        step(form, VolunteerEventName.class, R.id.btn_nextselection).performClick();
        open(VolunteerAnEventThankyouActivity.class);
    }

    /** The titles a list of events shows, top down, once its first page has loaded (the list screen or a tab's page). */
    static List<String> eventTitles(View list) throws Exception {
        final TextView empty = list.findViewById(R.id.viewEmpty);
        waitFor(() -> empty.getText().toString().equals(list.getResources().getString(R.string.no_event)));
        RecyclerView rows = laidOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.eventTitle)).getText().toString());
        }
        return titles;
    }

    /** The text a text view of this view (a screen's decor view, a row, a dialog) shows. */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text a text view of this screen shows. */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Waits until the background tasks the app has started so far (run one after another) have ended. */
    static void waitForTasks() throws Exception {
        final boolean[] done = new boolean[1];
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        Host.waitFor(() -> done[0]);
    }
}
