// Small working replacement of uCrop (PictureSelector's fork), written from the app's calls. There is no crop
// screen: start() decodes the source with BitmapFactory (the image engine is kept, nothing here shows it), cuts the
// largest centred rectangle of the options' aspect ratio, writes it to the destination (JPEG unless the
// destination ends in .png) and hands the result to fragment.onActivityResult(requestCode, RESULT_OK, data) on the
// main thread, with the extras PictureSelector reads: EXTRA_OUTPUT_URI, image width/height, offsets, aspect ratio.
// A failure is reported with RESULT_ERROR and the Throwable in EXTRA_ERROR. Only the first source is cropped.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UCrop {
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    private static final String EXTRA_PREFIX = "com.yalantis.ucrop.";

    private final Uri source, destination;
    private UCropImageEngine imageEngine;
    private Options options = new Options();

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public void setImageEngine(UCropImageEngine engine) {
        imageEngine = engine;
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        Intent data = new Intent();
        int code = Activity.RESULT_OK;
        try {
            crop(context, decode(context), data);
        } catch (IOException | RuntimeException e) {
            code = RESULT_ERROR;
            data.putExtra(EXTRA_ERROR, e);
        }
        int resultCode = code;
        new Handler(Looper.getMainLooper()).post(() -> fragment.onActivityResult(requestCode, resultCode, data));
    }

    private Bitmap decode(Context context) throws IOException {
        try (InputStream in = "file".equals(source.getScheme()) ? new FileInputStream(source.getPath())
                : context.getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("can't decode " + source);
            return bitmap;
        }
    }

    private void crop(Context context, Bitmap bitmap, Intent data) throws IOException {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (options.aspectX > 0 && options.aspectY > 0) {
            float ratio = options.aspectX / options.aspectY;
            if (w > h * ratio) w = Math.max(1, Math.round(h * ratio));
            else h = Math.max(1, Math.round(w / ratio));
        }
        int x = (bitmap.getWidth() - w) / 2, y = (bitmap.getHeight() - h) / 2;
        Bitmap out = Bitmap.createBitmap(bitmap, x, y, w, h);
        boolean png = String.valueOf(destination.getPath()).toLowerCase().endsWith(".png");
        try (OutputStream os = "file".equals(destination.getScheme()) ? new FileOutputStream(new File(destination.getPath()))
                : context.getContentResolver().openOutputStream(destination)) {
            out.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
        }
        data.putExtra(EXTRA_OUTPUT_URI, destination)
                .putExtra(EXTRA_PREFIX + "ImageWidth", w)
                .putExtra(EXTRA_PREFIX + "ImageHeight", h)
                .putExtra(EXTRA_PREFIX + "OffsetX", x)
                .putExtra(EXTRA_PREFIX + "OffsetY", y)
                .putExtra(EXTRA_PREFIX + "CropAspectRatio", w / (float) h);
    }

    public static class Options {
        float aspectX, aspectY;

        public void withAspectRatio(float x, float y) {
            aspectX = x;
            aspectY = y;
        }

        public void setHideBottomControls(boolean hide) {}

        public void setShowCropGrid(boolean show) {}
    }
}
