/*
 * Decodes image files into bitmaps no larger than needed, turned upright from their EXIF
 * orientation, and grabs a frame from a video file. decodeSampledBitmap reads the bounds with
 * getImageSize and the turn with getImageRotation. It picks a whole-number sample size from them,
 * decodes, and then rotates the result into a new bitmap.
 */
package com.garnolia.mela.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class BitmapUtils {

    /**
     * The ratios use integer division, and the larger one becomes inSampleSize when either exceeds
     * 1. Example: a 4000x3000 photo tagged 90 degrees with a 1080x1920 limit gives 3000/1080 = 2
     * and 4000/1920 = 2, so it decodes at sample size 2. A zero limit returns null before any
     * division.
     */
    public static Bitmap decodeSampledBitmap(String filename, int maxWidth, int maxHeight) {
        if (maxWidth == 0 || maxHeight == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();

        int[] sizes = getImageSize(filename);
        if (maxWidth == 0 || maxHeight == 0) {
            return null;
        }
        int rotation = getImageRotation(filename);
        int widthRatio, heightRatio;
        // For 90 or 270 degrees the stored width and height are swapped, so the ratios compare the
        // image as it will look after rotation.
        if (rotation % 180 == 0) {
            widthRatio = (sizes[0]) / maxWidth;
            heightRatio = (sizes[1]) / maxHeight;
        } else {
            widthRatio = (sizes[1]) / maxWidth;
            heightRatio = (sizes[0]) / maxHeight;
        }
        options.inSampleSize = 1;
        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                options.inSampleSize = widthRatio;
            } else {
                options.inSampleSize = heightRatio;
            }
        }
        Bitmap result = BitmapFactory.decodeFile(filename, options);
        // Rotation produces a new bitmap, so the decoded one is recycled and only the turned copy
        // is returned. A failed decode, which gives null, skips this step.
        if (rotation % 360 != 0 && result != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, result.getWidth() / 2, result.getHeight() / 2);
            Bitmap temp = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
            result.recycle();
            return temp;
        } else {
            return result;
        }
    }

    public static int[] getImageSize(String filename) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes bounds only, so no pixel memory is allocated for this size check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Maps the EXIF orientation tag to degrees. Mirrored orientations, a missing tag or a read
     * failure all give 0.
     */
    public static int getImageRotation(String filename) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filename);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Returns the frame chosen by getFrameAtTime with no time argument, or null if the path cannot
     * be opened. The finally block releases the retriever whether or not the frame was read.
     */
    public static Bitmap getVideoFrame(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }




}
