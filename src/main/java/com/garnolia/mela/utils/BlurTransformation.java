/*
 * Provides a Glide bitmap transformation that blurs images with RenderScript's built-in blur.
 * Glide calls transform with the target size, and transform hands the bitmap, the stored radius
 * and that size to blur. updateDiskCacheKey ties cached results to the radius.
 */
package com.garnolia.mela.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    private Context context;
    private float radius;
    /**
     * The context is kept so that blur can create a RenderScript instance on each transform.
     * ScriptIntrinsicBlur accepts only a radius above 0 and at most 25, so the value passed here
     * must lie in that range.
     */
    public BlurTransformation(Context context, float radius) {
        this.context=context;
        this.radius=radius;
    }


    /**
     * The image is first scaled to outWidth by outHeight. It is then blurred from one allocation
     * into a second allocation backed by a copy, and the result is copied back into that copy.
     * Every RenderScript object is destroyed before the copy is returned, so each call pays the
     * full setup cost.
     */
    public Bitmap blur(Context ctx, Bitmap image, float radius,int outWidth, int outHeight) {
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, outWidth, outHeight, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript rs = RenderScript.create(ctx);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            theIntrinsic.setRadius(radius);
        }
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return outputBitmap;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return blur(context, toTransform,radius,outWidth,outHeight);
    }


    /**
     * The class name and radius make the key, so different radii get their own cache entries.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((BlurTransformation.class.getName() + radius).getBytes(Key.CHARSET));
    }

}
