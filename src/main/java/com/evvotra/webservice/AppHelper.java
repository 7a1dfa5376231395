/*
 * Turns images into byte arrays for upload. A drawable resource is encoded as PNG bytes, and an
 * image picked by URI is loaded through the content resolver and re-encoded as JPEG.
 */
package com.evvotra.webservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.evvotra.model.SelectedImageModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AppHelper {
    /**
     * This works only when the resource resolves to a BitmapDrawable. PNG is lossless, so the
     * quality argument 0 is ignored.
     */
    public static byte[] getFileDataFromDrawable(Context context, int id) {
        Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, id)).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    public static byte[] getFileDataFromDrawable(Activity activity, SelectedImageModel selectedImageModel) {
        Bitmap bitmap = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), selectedImageModel.getUriOfImage());
            // Encodes as JPEG at quality 80 and recycles the bitmap right after encoding. An
            // IOException while loading leaves the stream empty, so an empty array is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }
}
