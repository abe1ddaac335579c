package com.bumptech.glide.load.p.g;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Facade over Glide's GifDrawable under the name the app calls; the app only tests a drawable
 * with {@code instanceof}.
 */
public class c_2 extends GifDrawable {

    public c_2(Context context, GifDecoder decoder, Transformation<Bitmap> transformation, int width, int height, Bitmap firstFrame) {
        super(context, decoder, transformation, width, height, firstFrame);
    }
}
