package c.b.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.RequestManager;

/**
 * Facade over Glide's RequestManager under the name the app calls: every {@code a(..)} is
 * {@code load(..)}.
 */
public final class k {
    private final RequestManager manager;

    k(RequestManager manager) {
        this.manager = manager;
    }

    public j<Drawable> a(Integer resId) {
        return new j<>(manager.load(resId));
    }

    public j<Drawable> a(Bitmap bitmap) {
        return new j<>(manager.load(bitmap));
    }

    public j<Drawable> a(Uri uri) {
        return new j<>(manager.load(uri));
    }

    public j<Drawable> a(String url) {
        return new j<>(manager.load(url));
    }
}
