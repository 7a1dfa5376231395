/*
 * Checks CommentsActivity. A complaint with eleven comments opens its full list from the detail's
 * load-more link, newest first. A text comment is added at the top and the field is cleared. A
 * comment with a gallery photo is added, and its stored image is served as JPEG. Back on the
 * detail, the count reads 13. A second test sends an empty comment and expects the server's
 * refusal in an alert, with no comment added. The token field is set by complaintWithComments and
 * used by the first test's requests.
 */
package com.galnero.nidhaanchattisgarh;

import static com.galnero.nidhaanchattisgarh.ComplaintDetailTest.rows;
import static com.galnero.nidhaanchattisgarh.ComplaintDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evvotra.appdata.AppController;
import com.evvotra.fragment.CommentsFragment;
import com.galnero.nidhaanchattisgarh.activity.CommentsActivity;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.galnero.nidhaanchattisgarh.activity.SelectImageDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import start.Device;

/** J16: every comment of a complaint, and adding one with and without a photo. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {
    private String token;

    @Before
    public void boot() throws Exception {
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /**
     * Posts the complaint and then the comments through the API as "Update 1" to "Update N". With
     * N of 11, "Update 11" is the newest and shows first.
     */
    private String complaintWithComments(String email, int comments) throws Exception {
        Host.signedIn(email);
        token = Host.pref("token");
        String id = Host.postComplaint(token, "Open drain along the main road", null);
        for (int i = 1; i <= comments; i++) {
            Host.api(token, "POST", "complaint/" + id + "/comments", "description", "Update " + i);
        }
        return id;
    }

    private static void post(CommentsActivity screen, String comment, int expectedCount) throws Exception {
        ((EditText) screen.findViewById(R.id.commentText)).setText(comment);
        screen.findViewById(R.id.postComment).performClick();
        // Waits on the shared AppController.commentData list. For example, 11 loaded comments plus
        // one posted gives 12.
        Host.waitFor(() -> AppController.commentData.size() == expectedCount);
    }

    @Test
    public void readsAllCommentsAndAddsOneWithAndWithoutAPhoto() throws Exception {
        ActivityController<ComplaintDetail> detail = Host.complaintDetail(complaintWithComments("lata.j16@example.in", 11));
        Host.fragmentView(detail.get(), CommentsFragment.class).findViewById(R.id.loadmore).performClick();
        // Robolectric records started activities without launching them, so the comments screen is
        // built from the next started intent that Host.nextScreen returns.
        ActivityController<CommentsActivity> controller = Robolectric.buildActivity(CommentsActivity.class, Host.nextScreen()).setup();
        CommentsActivity screen = controller.get();
        Host.waitFor(() -> AppController.commentData.size() == 11);
        View all = screen.getWindow().getDecorView();
        // Each comment row's description_count text starts with the status word, here "OPEN ".
        assertEquals("OPEN Update 11", text(rows(all).getChildAt(0), R.id.description_count));

        post(screen, "Cleaned on one side only", 12);
        assertEquals("OPEN Cleaned on one side only", text(rows(all).getChildAt(0), R.id.description_count));
        assertEquals("", text(all, R.id.commentText));

        // a photo from the gallery, through the picker
        screen.findViewById(R.id.commentPhoto).performClick();
        // Before the picker opens, the photo button records that the upload is for a comment.
        assertEquals(AppController.PURPOSE_POST_COMMENT, AppController.selectedPurposeToUploadImage);
        SelectImageDialogActivity picker = Robolectric.buildActivity(SelectImageDialogActivity.class, Host.nextScreen()).setup().get();
        picker.findViewById(R.id.chooseFromGallery).performClick();
        File gallery = new File(RuntimeEnvironment.getApplication().getFilesDir(), "drain.jpg");
        // Writes a real 40 by 30 JPEG at quality 90, so the Uri returned to the picker points to
        // readable image data.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(gallery));
        // Delivers RESULT_OK with the file's Uri for the picker's pending request, as a gallery
        // app would.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
        controller.pause().resume();
        post(screen, "The other side is still blocked", 13);
        RecyclerView rows = rows(all);
        assertEquals("OPEN The other side is still blocked", text(rows.getChildAt(0), R.id.description_count));
        // The newest comment's first large picture URL is fetched over HTTP to check that the
        // server serves it as a non-empty JPEG.
        String url = AppController.commentData.get(0).getLargePictures().get(0);
        HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
        assertEquals("image/jpeg", served.getContentType());
        assertTrue(served.getInputStream().readAllBytes().length > 0);

        // back on the complaint, it reloads with the new comments
        detail.pause().resume();
        Host.waitForDetail(detail.get());
        // 11 seeded comments plus the 2 posted here give 13.
        assertEquals("13 Comment", text(detail.get().getWindow().getDecorView(), R.id.comments));
    }

    @Test
    public void anEmptyCommentIsRefusedByTheServer() throws Exception {
        // With no comments, the screen shows its empty view. That view is the sign that loading
        // has finished.
        Host.complaintDetail(complaintWithComments("nikhil.j16@example.in", 0)).get().findViewById(R.id.comment).performClick();
        CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class, Host.nextScreen()).setup().get();
        Host.waitFor(() -> screen.findViewById(R.id.viewEmpty).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.postComment).performClick();
        // The alert holds the server's general message and then the field's error, each ending in
        // a newline.
        assertEquals("The given data was invalid.\nWrite a comment.\n", Host.alertText());
        assertEquals(0, AppController.commentData.size());
    }
}
