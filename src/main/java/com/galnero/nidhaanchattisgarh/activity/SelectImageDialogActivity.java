/*
 * Dialog-style picker of a photo from the camera or the gallery. The photo is kept as a file in the
 * app's cache and handed to the caller in AppController.mSelectedImageModels (path, uri, thumbnail
 * and the place it was taken, from its EXIF tags), which the caller reads when it resumes.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.model.SelectedImageModel;
import com.evvotra.permission.GetPermissionResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class SelectImageDialogActivity extends BaseAppCompatActivity {
    /**
     * The request codes tell the two results apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * There is one target file per screen instance, named with the current millisecond count. The
     * camera writes into it directly and a gallery pick is copied into it, so both paths end with
     * the photo at this same path.
     */
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_select_image_dialog);
        final Activity activity = this;
        File folder = new File(getCacheDir(), "images");
        // Creates cache/images when it is missing and does nothing when it already exists.
        folder.mkdirs();
        photo = new File(folder, "photo" + System.currentTimeMillis() + ".jpg");

        findViewById(R.id.takePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runtimePermissionManager(activity, new ArrayList<>(Collections.singletonList(Manifest.permission.CAMERA)), new GetPermissionResult() {
                    @Override
                    public void resultPermissionSuccess() {
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera app receives a content uri from the FileProvider authority
                        // named after the package, because it cannot write to a plain path in this
                        // app's private cache. The flag below grants it write access to that uri.
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", photo));
                        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(camera, REQUEST_CAMERA);
                    }

                    @Override
                    public void resultPermissionRevoked() {
                    }
                });
            }
        });
        findViewById(R.id.chooseFromGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_PICK on the external images collection returns the chosen image's content
                // uri in data.getData().
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick returns here without finishing, so the dialog stays open for
        // another choice.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == REQUEST_GALLERY) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(photo);
                // The copy runs in 8 KB chunks; read returns -1 at the end of the stream, and the
                // > 0 test also stops on a zero-length read.
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            }
            SelectedImageModel picked = new SelectedImageModel();
            picked.setPathOfSelectedImage(photo.getAbsolutePath());
            picked.setUriOfImage(Uri.fromFile(photo));
            // The full image is decoded and centre-cropped to a 200x200 thumbnail.
            picked.setThumbnails(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(photo.getAbsolutePath()), 200, 200));
            float[] place = new float[2];
            // getLatLong fills place with latitude, then longitude. It returns false when the file
            // has no GPS tags, and then the model's coordinates are left unset.
            if (new ExifInterface(photo.getAbsolutePath()).getLatLong(place)) {
                picked.setLatitude(place[0]);
                picked.setLongitude(place[1]);
            }
            // Any exception, e.g. an unreadable gallery uri, skips this line, so
            // mSelectedImageModels keeps its earlier value; the dialog still finishes below.
            AppController.mSelectedImageModels = picked;
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
