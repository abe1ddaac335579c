package com.brivetor.android.sdk.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the SDK's art from the app assets as "<name>.png". Missing art gives null.
 */
public class BitmapLoader {

    public static Bitmap loadLogo(Context context) {
        return load(context, "logo");
    }

    public static Bitmap loadIcon(Context context, String name) {
        return load(context, name);
    }

    /**
     * Flags are named "f" plus the three-digit country index, e.g. "f007".
     */
    public static Bitmap loadFlag(Context context, String name) {
        return load(context, name);
    }

    public static Bitmap load(Context context, String name) {
        // The stream is closed by try-with-resources.
        try (InputStream in = context.getAssets().open(name + ".png")) {
            // Data that is not an image decodes to null.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing asset throws IOException and gives null.
            return null;
        }
    }
}
