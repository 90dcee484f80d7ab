// Stand-in for the Baidu OCR SDK, which can't be had here. initAccessToken hands out a local token; recognition
// reads the image file and answers, in the SDK's JSON shape (log_id, words_result_num, words_result[{words,
// location{left,top,width,height}}]), one entry per band of ink rows found in the image: its size, mean ink
// colour and ink coverage. Ink is any pixel that differs clearly from the top-left (background) pixel.
// Blank images give no entries. Runs on the caller's thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OCR {
    public static final int ERROR_IMAGE = 216201;
    private static final OCR INSTANCE = new OCR();

    public static OCR getInstance(Context context) {
        return INSTANCE;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        byte[] seed = ("ocr/" + context.getPackageName()).getBytes(StandardCharsets.UTF_8);
        // The token is a name-based UUID of the package name, so every call in this stub gives the
        // same value without any network request, unlike the SDK, which obtains its token from
        // Baidu's service.
        listener.onResult(new AccessToken(UUID.nameUUIDFromBytes(seed).toString()));
    }

    public void recoginzeWrittenText(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        File file = params.getImageFile();
        Bitmap bitmap = file == null || !file.isFile() ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            listener.onError(new OCRError(ERROR_IMAGE, "image can't be read: " + file));
            return;
        }
        try {
            listener.onResult(new OcrResponseResult(recognize(bitmap).toString()));
        } catch (JSONException e) {
            listener.onError(new OCRError(ERROR_IMAGE, e.getMessage()));
        }
    }

    private static JSONObject recognize(Bitmap bitmap) throws JSONException {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int gap = Math.max(2, h / 40);
        JSONArray words = new JSONArray();
        int top = -1, last = -1;
        for (int y = 0; y <= h; y++) {
            boolean ink = y < h && rowHasInk(px, w, y);
            if (top >= 0 && (y == h || (!ink && y - last > gap))) {
                words.put(band(px, w, top, last + 1));
                top = -1;
            }
            if (ink) {
                if (top < 0) top = y;
                last = y;
            }
        }
        return new JSONObject()
                .put("log_id", Arrays.hashCode(px) & 0xffffffffL)
                .put("words_result_num", words.length())
                .put("words_result", words);
    }

    private static boolean isInk(int bg, int c) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((bg >>> shift) & 0xff) - ((c >>> shift) & 0xff)) > 64) return true;
        }
        return false;
    }

    private static boolean rowHasInk(int[] px, int w, int y) {
        for (int x = 0; x < w; x++) if (isInk(px[0], px[y * w + x])) return true;
        return false;
    }

    private static JSONObject band(int[] px, int w, int top, int bottom) throws JSONException {
        int left = w, right = -1, count = 0;
        long r = 0, g = 0, b = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                if (!isInk(px[0], c)) continue;
                left = Math.min(left, x);
                right = Math.max(right, x);
                count++;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
        }
        int width = right - left + 1, height = bottom - top;
        int colour = (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
        // The words text in this stub describes the ink band. For a 120 by 30 band with 900 ink
        // pixels, it gives "ink 120x30" with the mean colour and 25%. The SDK instead returns the
        // handwriting it recognised.
        String text = String.format(Locale.ROOT, "ink %dx%d #%06X %d%%", width, height, colour,
                100 * count / (width * height));
        return new JSONObject().put("words", text).put("location", new JSONObject()
                .put("left", left).put("top", top).put("width", width).put("height", height));
    }
}
