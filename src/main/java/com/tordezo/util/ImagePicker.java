package com.tordezo.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a picture from the device's gallery and hands back a copy of it in the
 * app's cache; with crop options the copy is cut to their aspect and scaled to their size.
 */
public class ImagePicker {
    public static final int REQUEST_PICK_IMAGE = 0x5031;
    private final Activity activity;
    private CropOptions cropOptions;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * null keeps the picture as it is.
     */
    public void setCropOptions(CropOptions cropOptions) {
        this.cropOptions = cropOptions;
    }

    public void showChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_IMAGE);
    }

    /**
     * The path of the picked picture's copy, or null when the result is not a pick.
     */
    public String getImagePath(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            copy(data.getData(), file);
            if (cropOptions != null && !crop(file)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.error("ImagePicker", "cannot read " + data.getData() + ": " + e);
            return null;
        }
    }

    private void copy(Uri uri, File file) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    private boolean crop(File file) throws IOException {
        Bitmap picture = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (picture == null) {
            return false;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (cropOptions.aspectX > 0 && cropOptions.aspectY > 0) {
            width = Math.min(width, height * cropOptions.aspectX / cropOptions.aspectY);
            height = Math.min(height, width * cropOptions.aspectY / cropOptions.aspectX);
        }
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
        if (cropOptions.outputX > 0 && cropOptions.outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, cropOptions.outputX, cropOptions.outputY, true);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return true;
    }

    /**
     * The shape of the picture wanted: aspectX by aspectY, scaled to outputX by outputY pixels.
     */
    public static class CropOptions {
        public int aspectX;
        public int aspectY;
        public int outputX;
        public int outputY;
    }
}
