/*
 * Walks the complaint-posting flow screen by screen under Robolectric: choosing or searching a
 * category, a description screen with an optional gallery photo, a screen for the place and mobile
 * number, and the thank-you screen. The result is then checked in the main screen's lists and
 * through the API. Screens the test must pause, resume or restart are built with
 * ActivityController, because a screen refreshes what it shows on coming back to the front; the
 * others are taken from Host.open. Helpers write a JPEG with GPS EXIF tags so the place screen can
 * take its location from the photo, and search the main screen's pages for a text. Values passed
 * between screens are read back from stored preferences such as complainturl, postcomplaintid and
 * descripti.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.fragment.ComplaintCity;
import com.evvotra.fragment.ComplaintNearby;
import com.evvotra.fragment.ComplaintYours;
import com.evvotra.fragment.Home;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.galnero.nidhaanchattisgarh.activity.LocationPreviewMapActivity;
import com.galnero.nidhaanchattisgarh.activity.LocationSearchAutoCompleteActivity;
import com.galnero.nidhaanchattisgarh.activity.PostComplaintDescription;
import com.galnero.nidhaanchattisgarh.activity.PostComplaintLocationMobileNumber;
import com.galnero.nidhaanchattisgarh.activity.PostComplaintSelectCategory;
import com.galnero.nidhaanchattisgarh.activity.SearchCategory;
import com.galnero.nidhaanchattisgarh.activity.SelectImageDialogActivity;
import com.galnero.nidhaanchattisgarh.activity.Thankyouscreen;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.prashantsolanki.secureprefmanager.SecurePrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

import start.Device;

/** J14: a complaint with a category, description, photo, place and mobile number is posted and shows everywhere. */
@RunWith(RobolectricTestRunner.class)
public class PostComplaintTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() throws Exception {
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /** A gallery photo taken at 22.356 N, 82.727 E (Transport Nagar, Korba). */
    private static Uri photo() throws Exception {
        // Written to the app's files directory under a fixed name, so each call overwrites the
        // previous photo.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pothole.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // A 40 by 30 bitmap compressed at quality 90; its pixels do not matter, it only has to be
        // a real JPEG that can carry EXIF tags and that starts with the JPEG marker checked after
        // upload.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // Degrees, minutes and seconds as rationals: 22 + 21/60 + 21.6/3600 = 22.356, and for the
        // longitude 82 + 43/60 + 37.2/3600 ≈ 82.727.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "22/1,21/1,216/10");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "82/1,43/1,372/10");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        // saveAttributes rewrites the file in place, so the tags are on disk before the Uri is
        // handed to the picker.
        exif.saveAttributes();
        return Uri.fromFile(file);
    }

    /** Picks that photo from the gallery on the description screen, which shows it once it is back in front. */
    private static void pickPhoto(ActivityController<PostComplaintDescription> describe) throws Exception {
        describe.get().findViewById(R.id.imageToUpload).performClick();
        SelectImageDialogActivity picker = Host.open(SelectImageDialogActivity.class);
        picker.findViewById(R.id.chooseFromGallery).performClick();
        // Hands the picker its own started gallery intent back with RESULT_OK and the photo's Uri,
        // so the picker's result handling runs as it would after a real pick.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo()));
        // Pausing and resuming brings the description screen back to the front, which is when it
        // shows the picked photo.
        describe.pause().resume();
    }

    /**
     * Casts to TextView; an id that names a view of another type throws ClassCastException.
     */
    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no page of that type is attached, which lists treats as not showing the
     * text.
     */
    private Fragment page(MainActivity main, Class<? extends Fragment> list) {
        for (Fragment fragment : ComplaintListsTest.pages(main)) {
            if (list.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * True only when every named page exists and shows the text; with no classes passed it returns
     * true.
     */
    private boolean lists(MainActivity main, String text, Class<? extends Fragment>... lists) {
        for (Class<? extends Fragment> list : lists) {
            Fragment page = page(main, list);
            if (page == null || !Host.showsText(page.getView(), text)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void aComplaintWithAPhotoShowsOnTheHomeFeedAndInEveryList() throws Exception {
        // at home in Korba, where no other test posts, so the lists' first rows are this user's
        Host.placeDeviceAt(22.3460, 82.6910);
        Host.signUp("asha.j14@example.in");
        Host.enterPassword(Host.open(UserSignUpPassword.class), "secret12");
        // Confirms the home location on the map preview; the main screen is then built from the
        // intent that step started, through a controller, so it can be stopped and restarted
        // later.
        Host.open(LocationPreviewMapActivity.class).findViewById(R.id.confirm).performClick();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, Host.nextScreen()).setup();
        final MainActivity main = home.get();
        // on the post tab, with the home feed and the complaint lists beside it loaded (empty)
        final TabLayout tabs = main.findViewById(R.id.tabs);
        // The tabs are added asynchronously; selecting index 1 before there are four could fail.
        Host.waitFor(() -> tabs.getTabCount() == 4);
        tabs.getTabAt(1).select();
        // Seeing the no-complaints text first proves both lists loaded before posting, so the
        // later wait can only pass on the new complaint.
        Host.waitFor(() -> lists(main, main.getString(R.string.no_complaints), Home.class, ComplaintYours.class));

        main.findViewById(R.id.rippleViewComplaint).performClick();
        // Pausing and stopping the main screen lets restart().resume() below make it load its
        // lists again.
        home.pause().stop();
        Host.chooseCategory(Host.open(PostComplaintSelectCategory.class), "Damaged road");
        // Built from the intent the category screen started, which carries the chosen category
        // shown as the title.
        ActivityController<PostComplaintDescription> describe = Robolectric.buildActivity(PostComplaintDescription.class, Host.nextScreen()).setup();
        PostComplaintDescription description = describe.get();
        assertEquals("Damaged road", description.getSupportActionBar().getTitle());
        ((EditText) description.findViewById(R.id.complaintdescription)).setText("Deep potholes near the bus stand");
        pickPhoto(describe);
        description.findViewById(R.id.submit).performClick();

        PostComplaintLocationMobileNumber where = Host.open(PostComplaintLocationMobileNumber.class);
        // The place comes from the photo's GPS tags, not from the device position set at the start
        // of the test.
        assertEquals("Transport Nagar, Korba, Chhattisgarh", text(where, R.id.selectedLocation));
        ((EditText) where.findViewById(R.id.mobileNumber)).setText("9876543210");
        Host.tapRipple(where.findViewById(R.id.rippleView1));

        Thankyouscreen thanks = Host.open(Thankyouscreen.class);
        String url = ICMyCPreferenceData.getPreferenceItem(app, "complainturl", "");
        // The stored complaint URL is the site's complaint path followed by the id stored as
        // postcomplaintid.
        assertEquals("https://www.civicapp.example/complaint/" + ICMyCPreferenceData.getPreferenceItem(app, "postcomplaintid", ""), url);
        assertEquals(url, text(thanks, R.id.complaintUrl));
        // Reaching the thank-you screen closes both earlier posting screens.
        assertTrue(where.isFinishing() && description.isFinishing());
        thanks.onBackPressed();

        // Restarting the stopped main screen reloads Home and Yours, which now show the new
        // complaint.
        home.restart().resume();
        final String complaint = "Deep potholes near the bus stand";
        Host.waitFor(() -> lists(main, complaint, Home.class, ComplaintYours.class));
        // City and Nearby show it after a pull to refresh
        ((SwipeRefreshLayout.OnRefreshListener) page(main, ComplaintCity.class)).onRefresh();
        ((SwipeRefreshLayout.OnRefreshListener) page(main, ComplaintNearby.class)).onRefresh();
        // City and Nearby only show the new complaint after onRefresh is called directly on the
        // fragments, which implement the refresh listener.
        Host.waitFor(() -> lists(main, complaint, ComplaintCity.class, ComplaintNearby.class));
        // The first row of Yours is this complaint, because no other test posts around this
        // position.
        String picture = ComplaintYours.data.get(0).getComplaint_pictures().get(0).getComplaintPicture();
        InputStream uploaded = new URL(picture).openStream();
        // Reads two bytes as one big-endian number; every JPEG starts with 0xFFD8, so the uploaded
        // picture is still a JPEG.
        assertEquals(0xFFD8, uploaded.read() << 8 | uploaded.read());
    }

    @Test
    public void anEmptyOrShortDescriptionIsStoppedByTheScreen() throws Exception {
        // Built with no intent, so no category is set and no account is signed in.
        PostComplaintDescription screen = Robolectric.buildActivity(PostComplaintDescription.class).setup().get();
        EditText description = screen.findViewById(R.id.complaintdescription);
        screen.findViewById(R.id.submit).performClick();
        // An empty description gets the first message.
        assertEquals("Validation Failed\nComplete the sentences", Host.alertText());
        description.setText("  Pothole   ");
        screen.findViewById(R.id.submit).performClick();
        // "  Pothole   " trims to 7 characters, below the minimum of 10, so it gets the length
        // message.
        assertEquals("Validation Failed\nDescription must be at least 10 characters", Host.alertText());
        // Neither failed submit started another screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // ten characters once trimmed, and no photo: straight on to the place, nothing uploaded
        description.setText(" Open drain ");
        // " Open drain " trims to "Open drain", exactly 10 characters, so it passes and the next
        // screen opens without any upload.
        screen.findViewById(R.id.submit).performClick();
        assertEquals(PostComplaintLocationMobileNumber.class.getName(), Host.nextScreen().getComponent().getClassName());
        // The trimmed text, not the typed one, is stored under descripti.
        assertEquals("Open drain", ICMyCPreferenceData.getPreferenceItem(app, "descripti", ""));
    }

    @Test
    public void aCategoryAndAPlaceFoundByNameAndAMobileNumberOfTenDigits() throws Exception {
        Host.signedIn("vikas.j14@example.in");
        PostComplaintSelectCategory categories = Robolectric.buildActivity(PostComplaintSelectCategory.class).setup().get();
        // The search layout opens the category search screen.
        categories.findViewById(R.id.searchlayout).performClick();
        SearchCategory search = Host.open(SearchCategory.class);
        final RecyclerView found = ((EasyRecyclerView) search.findViewById(R.id.mRecyclerview)).getRecyclerView();
        // Waits for the full category list before filtering, so the empty view below comes from
        // the search and not from a list still loading.
        Host.waitFor(() -> Host.showsText(found, "Garbage dump"));
        // the whole text is searched, "&" and all: no category is about roads and drains
        ((EditText) search.findViewById(R.id.mSearch)).setText("road & drain");
        // The empty view appears because the whole phrase, ampersand included, matches no
        // category.
        Host.waitFor(() -> search.findViewById(R.id.viewEmpty).getVisibility() == View.VISIBLE);
        ((EditText) search.findViewById(R.id.mSearch)).setText("leak");
        // "leak" keeps the water leakage category and drops the garbage one, so the first child is
        // the one to tap.
        Host.waitFor(() -> Host.showsText(found, "Water leakage") && !Host.showsText(found, "Garbage dump"));
        found.getChildAt(0).findViewById(R.id.mCategorytitle).performClick();
        PostComplaintDescription description = Host.open(PostComplaintDescription.class);
        assertEquals("Water leakage", description.getSupportActionBar().getTitle());
        ((EditText) description.findViewById(R.id.complaintdescription)).setText("Water leaking from the main pipe");
        description.findViewById(R.id.submit).performClick();

        // A controller is kept for the place step so it can be resumed after the place search
        // returns.
        ActivityController<PostComplaintLocationMobileNumber> step = Robolectric.buildActivity(PostComplaintLocationMobileNumber.class, Host.nextScreen()).setup();
        final PostComplaintLocationMobileNumber where = step.get();
        where.findViewById(R.id.currentLocation).performClick();
        // The current-location button fills in the place for the device position set in boot.
        Host.waitFor(() -> text(where, R.id.selectedLocation).equals("Civil Lines, Raipur, Chhattisgarh"));
        where.findViewById(R.id.selectedLocation).performClick();
        LocationSearchAutoCompleteActivity place = Host.open(LocationSearchAutoCompleteActivity.class);
        ((EditText) place.findViewById(R.id.searchLocation)).setText("sarkan");
        final ListView suggestions = place.findViewById(R.id.suggestions);
        // The partial name yields exactly one suggestion, which is tapped.
        Host.waitFor(() -> suggestions.getCount() == 1);
        shadowOf(suggestions).performItemClick(0);
        // Resuming the place screen makes it show the place picked in the search.
        step.pause().resume();
        assertEquals("Sarkanda, Bilaspur, Chhattisgarh", text(where, R.id.selectedLocation));

        ((EditText) where.findViewById(R.id.mobileNumber)).setText("98765");
        // Five digits are rejected with an on-screen message, and no next screen starts.
        Host.tapRipple(where.findViewById(R.id.rippleView1));
        assertTrue(Host.showsText(where.getWindow().getDecorView(), where.getString(R.string.mobile_number_needs_10_digits)));
        assertNull(shadowOf(app).getNextStartedActivity());
        ((EditText) where.findViewById(R.id.mobileNumber)).setText("9876543210");
        Host.tapRipple(where.findViewById(R.id.rippleView1));
        Host.open(Thankyouscreen.class);
        // After posting, all four screens of the flow are finishing.
        assertTrue(categories.isFinishing() && search.isFinishing() && description.isFinishing() && where.isFinishing());
    }

    @Test
    public void theDescriptionScreenIsInTheLanguageChosen() throws Exception {
        // Stores Hindi as the chosen language before the screen is built, so the screen reads it
        // while starting.
        SecurePrefManager.with(app).set("selectedLanguage").value("hi").go();
        // the first description screen of the app's run
        PostComplaintDescription.activity = null;
        PostComplaintDescription screen = Robolectric.buildActivity(PostComplaintDescription.class).setup().get();
        // The submit label comes from the Hindi resources instead of the default ones.
        assertEquals("आगे", text(screen, R.id.submit));
    }

    @Test
    public void aPhotoRemovedAfterItWentUpIsNotPosted() throws Exception {
        Host.signedIn("meena.j14@example.in");
        Host.chooseCategory(Robolectric.buildActivity(PostComplaintSelectCategory.class).setup().get(), "Potholes");
        ActivityController<PostComplaintDescription> describe = Robolectric.buildActivity(PostComplaintDescription.class, Host.nextScreen()).setup();
        PostComplaintDescription description = describe.get();
        ((EditText) description.findViewById(R.id.complaintdescription)).setText("Road broken after the rains");
        pickPhoto(describe);
        description.findViewById(R.id.submit).performClick();

        // back from the place, the user removes the uploaded photo and goes on without one
        Host.open(PostComplaintLocationMobileNumber.class).onBackPressed();
        describe.pause().resume();
        // Clear drops the photo before the second submit.
        description.findViewById(R.id.clear).performClick();
        description.findViewById(R.id.submit).performClick();
        final PostComplaintLocationMobileNumber where = Host.open(PostComplaintLocationMobileNumber.class);
        where.findViewById(R.id.currentLocation).performClick();
        Host.waitFor(() -> text(where, R.id.selectedLocation).equals("Civil Lines, Raipur, Chhattisgarh"));
        ((EditText) where.findViewById(R.id.mobileNumber)).setText("9876543210");
        Host.tapRipple(where.findViewById(R.id.rippleView1));
        Host.open(Thankyouscreen.class);
        // Fetches the posted complaint through the API using the stored token and postcomplaintid.
        JSONObject posted = Host.api(Host.pref("token"), "GET", "complaint/" + Host.pref("postcomplaintid"));
        // An empty pictures array shows the removed photo was not attached, even though it had
        // already been uploaded.
        assertEquals(0, posted.getJSONObject("data").getJSONObject("complaint").getJSONArray("pictures").length());
    }

    @Test
    public void theThankYouScreenSharesTheComplaintAndOpensIt() throws Exception {
        Host.signedIn("farida.j14@example.in");
        // Host.postComplaint runs the whole flow and returns the thank-you screen.
        Thankyouscreen thanks = Host.postComplaint("Streetlight not working", "Streetlight dark for a week");
        String url = ICMyCPreferenceData.getPreferenceItem(app, "complainturl", "");
        thanks.findViewById(R.id.share).performClick();
        Intent chooser = Host.nextScreen();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text inside the chooser ends with a blank line and then the complaint URL.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\n" + url));

        thanks.findViewById(R.id.viewComplaint).performClick();
        // Viewing the complaint closes the thank-you screen and selects the posted complaint.
        assertTrue(thanks.isFinishing());
        final ComplaintDetail detail = Host.open(ComplaintDetail.class);
        assertEquals(ICMyCPreferenceData.getPreferenceItem(app, "postcomplaintid", ""), AppController.selectedComplaintData.getId());
        // The detail screen loads the description asynchronously, hence the wait.
        Host.waitFor(() -> Host.showsText(detail.getWindow().getDecorView(), "Streetlight dark for a week"));
    }
}
