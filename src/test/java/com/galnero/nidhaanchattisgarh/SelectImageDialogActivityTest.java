/*
 * Tests SelectImageDialogActivity, which hands its result over through the static
 * AppController.mSelectedImageModels rather than an intent. boot resets that model and builds a
 * fresh picker for each test. writePhoto writes a small JPEG and then adds EXIF GPS tags, so the
 * latitude and longitude assertions show that the picker read the position from the file.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.evvotra.appdata.AppController;
import com.evvotra.model.SelectedImageModel;
import com.galnero.nidhaanchattisgarh.activity.SelectImageDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import start.Device;

/** The photo picker: a gallery or camera photo reaches the caller with its thumbnail and the place it was taken. */
@RunWith(RobolectricTestRunner.class)
public class SelectImageDialogActivityTest {
    /**
     * A fresh picker, built through create, start and resume before each test.
     */
    private SelectImageDialogActivity picker;

    @Before
    public void boot() throws Exception {
        Device.boot();
        AppController.mSelectedImageModels = new SelectedImageModel();
        picker = Robolectric.buildActivity(SelectImageDialogActivity.class).setup().get();
    }

    /** A JPEG as a camera app writes it, tagged with where it was taken. */
    private static void writePhoto(OutputStream out, File tagged) throws Exception {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The stream must be closed before ExifInterface opens the file by path, or it would read
        // an incomplete JPEG.
        out.close();
        ExifInterface exif = new ExifInterface(tagged.getAbsolutePath());
        // The value is degrees, minutes, seconds as rationals: 21 + 15/60 + 0 = 21.25, and "N"
        // keeps it positive.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "21/1,15/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        // Likewise 81 + 36/60 = 81.6, positive because of "E".
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "81/1,36/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        // saveAttributes rewrites the file at the tagged path with the tags included.
        exif.saveAttributes();
    }

    @Test
    public void aGalleryPhotoIsHandedOnWithWhereItWasTaken() throws Exception {
        File gallery = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery.jpg");
        // The same file is written through the stream and then tagged through its path.
        writePhoto(new FileOutputStream(gallery), gallery);
        picker.findViewById(R.id.chooseFromGallery).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));

        SelectedImageModel picked = AppController.mSelectedImageModels;
        assertTrue(new File(picked.getPathOfSelectedImage()).length() > 0);
        // The Uri handed on is the file Uri of the stored path, not the Uri of the gallery result.
        assertEquals(Uri.fromFile(new File(picked.getPathOfSelectedImage())), picked.getUriOfImage());
        assertNotNull(picked.getThumbnails());
        assertEquals(21.25, picked.getLatitude(), 0.001);
        assertEquals(81.6, picked.getLongitude(), 0.001);
        // The picker closes itself once the selection is stored.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theCameraWritesIntoTheAppsFileAfterThePermissionIsAllowed() throws Exception {
        // The permission is granted up front, so the tap goes straight to the camera instead of
        // asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        picker.findViewById(R.id.takePhoto).performClick();
        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content Uri to write into, not a file Uri.
        assertEquals("content", target.getScheme());

        shadowOf(picker).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // A cancelled capture leaves no selection.
        assertNull(AppController.mSelectedImageModels.getPathOfSelectedImage());

        // The photo is written through the content Uri, and the tags go into the cache file under
        // images/ named by the Uri's last path segment.
        writePhoto(picker.getContentResolver().openOutputStream(target), new File(picker.getCacheDir(), "images/" + target.getLastPathSegment()));
        // The successful result carries no data, so the picker must read the photo from the Uri it
        // supplied.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(21.25, AppController.mSelectedImageModels.getLatitude(), 0.001);
    }
}
