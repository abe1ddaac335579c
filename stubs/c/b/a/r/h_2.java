package c.b.a.r;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Facade over Glide's RequestOptions under the name the app calls: {@code a(int, int)} = override,
 * {@code b(int)} = placeholder, {@code a(int)} = error, {@code a(j)} = diskCacheStrategy, static
 * {@code b(Transformation)} = bitmapTransform; the no-argument options are {@code b()} = centerCrop,
 * {@code c()} = dontAnimate, {@code d()} = disallowHardwareConfig.
 */
public class h_2 extends RequestOptions {

    public static h_2 b(Transformation<Bitmap> transformation) {
        h_2 options = new h_2();
        options.transform(transformation);
        return options;
    }

    public h_2 a(int width, int height) {
        override(width, height);
        return this;
    }

    public h_2 b(int resId) {
        placeholder(resId);
        return this;
    }

    public h_2 a(int resId) {
        error(resId);
        return this;
    }

    public h_2 a(com.bumptech.glide.load.n.j strategy) {
        diskCacheStrategy(strategy.strategy);
        return this;
    }

    public h_2 b() {
        centerCrop();
        return this;
    }

    public h_2 c() {
        dontAnimate();
        return this;
    }

    public h_2 d() {
        disallowHardwareConfig();
        return this;
    }
}
