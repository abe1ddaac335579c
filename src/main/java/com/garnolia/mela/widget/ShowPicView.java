/*
 * An image view with two modes. In crop mode it uses a MATRIX scale type, first scales the bitmap
 * to cover the view, then lets one finger move it and a pinch scale it. All of these changes apply
 * to the one shared imageMatrix. Otherwise it uses FIT_CENTER and passes touches to the default
 * handling.
 */
package com.garnolia.mela.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a picture. In crop mode it starts filling the view and the user drags and pinches it;
 * otherwise it is fitted and fixed.
 */
public class ShowPicView extends AppCompatImageView {
    /**
     * Shared by fillView, the pinch listener and the drag code; fillView's setScale resets
     * whatever the gestures added.
     */
    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private boolean cropMode;
    private float lastX, lastY;

    public ShowPicView(Context context) {
        this(context, null);
    }

    public ShowPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    /**
     * The scale type is set before the bitmap, so crop mode applies the matrix and other modes fit
     * the image.
     */
    public void setImageBitmap(Bitmap bitmap, boolean cropMode) {
        this.cropMode = cropMode;
        setScaleType(cropMode ? ScaleType.MATRIX : ScaleType.FIT_CENTER);
        setImageBitmap(bitmap);
        if (cropMode && bitmap != null) {
            // Before the first layout the width is 0, which would give a scale of 0.
            if (getWidth() > 0) {
                fillView(bitmap);
            } else {
                // Posting runs fillView after the view has been laid out and has a size.
                post(() -> fillView(bitmap));
            }
        }
    }

    /**
     * Scales the bitmap to cover the view and centres it.
     */
    private void fillView(Bitmap bitmap) {
        // The larger ratio covers the view. A 1000x500 view and a 500x500 bitmap give max(2, 1) =
        // 2.
        float scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        imageMatrix.setScale(scale, scale);
        // Centres the scaled bitmap; in that example it is 1000x1000, so the offset is (0, -250).
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside crop mode no gesture handling applies.
        if (!cropMode) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event so that it can notice a second finger.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging moves the image only with one finger and no pinch running.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                // The last point is updated even when nothing moved, so the image does not jump
                // when a pinch ends.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
