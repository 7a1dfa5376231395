/*
 * Robolectric tests for the own profile. Each test boots the device and signs a user in through
 * Host, then drives ProfileViewActivity, the photo picker or UpdateProfile. It checks what the
 * views show and what ends up in the stored preferences. AppController.mSelectedImageModels is
 * static and shared with the picker, so it is replaced before every test. The picture helpers
 * decode images with the same RGB_565 config and step the main looper 100 ms per check, which lets
 * a bitmap on screen be compared with the one the server serves.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.model.SelectedImageModel;
import com.galnero.nidhaanchattisgarh.activity.ProfileViewActivity;
import com.galnero.nidhaanchattisgarh.activity.SelectImageDialogActivity;
import com.galnero.nidhaanchattisgarh.activity.UpdateProfile;
import com.galnero.nidhaanchattisgarh.activity.UserOTPVerification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;

import start.Device;

/** J21, J22, J23: the own profile as the server holds it, a new picture, and edits of the name, email and mobile number. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Used both to read preferences and, through its shadow, to see which activity was started
     * last.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() throws Exception {
        Device.boot();
        // Every test runs with the device at these coordinates, set before any screen is built.
        Host.placeDeviceAt(21.2425, 81.6405);
        // Starting each test with an empty selection matters because the gallery test asserts the
        // selected path is null once the upload has used it.
        AppController.mSelectedImageModels = new SelectedImageModel();
    }

    private String pref(String key) {
        // A missing key reads as "" rather than null, so checks such as isEmpty() and substring
        // work without null handling.
        return ICMyCPreferenceData.getPreferenceItem(app, key, "");
    }

    /** Taps the drawer header's profile entry once the main screen has loaded the profile; the screen it opens. */
    private static ActivityController<ProfileViewActivity> openProfileFrom(final MainActivity main) throws Exception {
        // The drawer's profile entry exists only after the main screen has loaded the profile, so
        // clicking before this wait would dereference a null view.
        Host.waitFor(() -> main.findViewById(R.id.profileSettings) != null);
        main.findViewById(R.id.profileSettings).performClick();
        // Robolectric records the started intent but does not launch it, so the intent is replayed
        // into a controller taken through create, start and resume.
        return Robolectric.buildActivity(ProfileViewActivity.class, Host.nextScreen()).setup();
    }

    /** The picture at this address, decoded as the app's image loader decodes it. */
    private static Bitmap picture(String url) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bitmap.sameAs also compares configs, so decoding here with ARGB_8888 would never match
        // the RGB_565 bitmap the loader puts on screen.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream returns null for data it cannot decode, and the stream is closed either
            // way.
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** The picture the view shows once the image loader has handed over its answers so far (in batches, 100 ms apart). */
    private static Bitmap shown(ImageView view) {
        // One call lets one 100 ms batch through; the callers sit inside Host.waitFor, so repeated
        // checks let later batches arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A drawable that is not a BitmapDrawable, such as a placeholder, counts as null, which
        // the waits read as "not loaded yet".
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** Whether the view shows this picture. */
    private static boolean shows(ImageView view, Bitmap picture) {
        Bitmap shown = shown(view);
        return shown != null && shown.sameAs(picture);
    }

    @Test
    public void theOwnProfileShowsTheNameLocationAndCountsTheServerHolds() throws Exception {
        final MainActivity first = Host.signedIn("asha.j21@example.in");
        // The name is changed on the server behind the app's back, so the profile can only show it
        // if it reloads from the server.
        Host.send(first, 3, "https://api.civicapp.example/api/v1/user", Collections.singletonMap("full_name", "Asha Verma"));
        // This single complaint is what makes the posted count 1 in the assertion below.
        Host.postComplaint(Host.pref("token"), "Garbage piled up near the school gate", null);

        // the main screen's next start loads the profile the server now holds
        ProfileViewActivity profile = openProfileFrom(Robolectric.buildActivity(MainActivity.class).setup().get()).get();
        assertEquals("Asha Verma", Host.text(profile, R.id.userName));
        assertEquals("Civil Lines, Raipur, Chhattisgarh", Host.text(profile, R.id.userLocation));
        assertEquals("asha.j21@example.in", Host.text(profile, R.id.email));
        // The five counters are joined with spaces so that one assertion shows them all, in the
        // order posted, voted up, shared, followers, following.
        assertEquals("1 0 0 0 0", pref("posted_complaint_count") + " " + pref("voteup_complaint_count") + " " + pref("shared_complaint_count")
                + " " + pref("follower_complaint_count") + " " + pref("following_complaint_count"));
    }

    @Test
    public void aPhotoFromTheGalleryBecomesTheProfilePicture() throws Exception {
        final MainActivity main = Host.signedIn("ravi.j22@example.in");
        final ActivityController<ProfileViewActivity> profile = openProfileFrom(main);
        // the loader's answers for the picture stored so far (none) come before the user has picked a photo
        Host.waitFor(() -> shown(profile.get().findViewById(R.id.user_image)) != null && shown(main.findViewById(R.id.imageView1)) != null);
        // with no picture stored, tapping it opens nothing
        profile.get().findViewById(R.id.user_image).performClick();
        // A null here means the tap started no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        profile.get().findViewById(R.id.camera).performClick();
        assertEquals(AppController.PURPOSE_CHANGE_PROFILE_PIC, AppController.selectedPurposeToUploadImage);
        SelectImageDialogActivity picker = Host.open(SelectImageDialogActivity.class);
        File photo = new File(app.getFilesDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 300x200 JPEG at quality 90 is written into the app's files directory, so the
            // gallery result can point at it with a file Uri.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        picker.findViewById(R.id.chooseFromGallery).performClick();
        // receiveResult delivers the fake gallery answer straight to the picker's
        // onActivityResult, with the photo's file Uri as the result data.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // back on the profile, which uploads the photo; the profile and the drawer show the server's copy
        profile.pause().resume();
        // pause().resume() replays the profile's lifecycle as if the picker had closed over it;
        // the upload is then awaited through the stored picture address.
        Host.waitFor(() -> !pref("userProfileImage").isEmpty());
        assertEquals("https://www.civicapp.example/uploads/", pref("userProfileImage").substring(0, 37));
        // Decoding from the stored address compares the screens with the server's copy rather than
        // with the local JPEG, which was re-encoded on upload.
        final Bitmap uploaded = picture(pref("userProfileImage"));
        Host.waitFor(() -> shows(profile.get().findViewById(R.id.user_image), uploaded) && shows(main.findViewById(R.id.imageView1), uploaded));
        // only one upload: the selection is used up
        assertNull(AppController.mSelectedImageModels.getPathOfSelectedImage());
        // the stored picture opens in a viewer
        profile.get().findViewById(R.id.user_image).performClick();
        // Once a picture is stored, tapping it starts a screen whose data is exactly that address.
        assertEquals(pref("userProfileImage"), Host.nextScreen().getDataString());
    }

    @Test
    public void anEditedNameShowsOnTheProfileAndInTheDrawer() throws Exception {
        final MainActivity main = Host.signedIn("meena.j23@example.in");
        ActivityController<ProfileViewActivity> profile = openProfileFrom(main);
        profile.get().findViewById(R.id.userDetails).performClick();
        // The profile is paused while UpdateProfile runs, so the later resume() is the point where
        // it must pick up the new name.
        profile.pause();
        final UpdateProfile edit = Host.open(UpdateProfile.class);
        assertEquals("meena.j23@example.in", Host.text(edit, R.id.updateProfileEmail));
        ((EditText) edit.findViewById(R.id.updateProfileName)).setText("Meena Sahu");
        edit.findViewById(R.id.updateProfileSave).performClick();
        // Saving is asynchronous, and the edit screen finishing is taken as the sign that the save
        // is done.
        Host.waitFor(edit::isFinishing);

        profile.resume();
        // The name must already be there right after resume, with no waiting.
        assertEquals("Meena Sahu", Host.text(profile.get(), R.id.userName));
        // The main screen has no controller here, so its onResume is run through instrumentation;
        // the drawer name appears later, hence the wait.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        Host.waitFor(() -> "Meena Sahu".equals(Host.text(main, R.id.userNameLeftMenu)));
    }

    @Test
    public void aNewMobileNumberIsTakenOnceItsCodeIsEntered() throws Exception {
        Host.signedIn("kavita.j23@example.in");
        UpdateProfile edit = Robolectric.buildActivity(UpdateProfile.class).setup().get();
        ((EditText) edit.findViewById(R.id.updateProfileName)).setText("Kavita Rao");
        ((EditText) edit.findViewById(R.id.updateProfileMobile)).setText("9876500701");
        edit.findViewById(R.id.updateProfileSave).performClick();
        UserOTPVerification otp = Host.open(UserOTPVerification.class);
        assertEquals("Enter the verification code sent to 9876500701", Host.text(otp, R.id.enterotp));
        // Until the code is verified, the new number is not stored.
        assertEquals("", pref("Mobile_No"));

        ((EditText) otp.findViewById(R.id.otp)).setText(Host.otpSentTo("9876500701"));
        otp.findViewById(R.id.verification).performClick();
        // Reopening the edit screen shows that the verified number now fills the mobile field.
        assertEquals("9876500701", Host.text(Host.open(UpdateProfile.class), R.id.updateProfileMobile));
        assertEquals("9876500701", pref("Mobile_No"));
        // Verification is recorded as the string "Yes", not as a boolean.
        assertEquals("Yes", pref("otpVerified"));
    }

    @Test
    public void anEmailInUseIsRefusedAndNothingIsStored() throws Exception {
        // Another account claims the email first; nextScreen discards the screen its sign-up
        // started, so later opens don't pick it up.
        Host.signUp("taken.j23@example.in");
        Host.nextScreen();
        Host.signedIn("nisha.j23@example.in");
        UpdateProfile edit = Robolectric.buildActivity(UpdateProfile.class).setup().get();
        ((EditText) edit.findViewById(R.id.updateProfileEmail)).setText("taken.j23@example.in");
        edit.findViewById(R.id.updateProfileSave).performClick();
        // The alert joins the server's general message and the field error, each followed by a
        // newline.
        assertEquals("The given data was invalid.\nThis email address is already in use.\n", Host.alertText());
        assertEquals("nisha.j23@example.in", pref("Email"));
        // The edit screen stays open after the refusal, so the user can correct the email.
        assertFalse(edit.isFinishing());
    }
}
