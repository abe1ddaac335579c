package c.b.a;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Facade over Glide 4.12 under the name the app calls: {@code e(Context)} and {@code a(Fragment)}
 * are {@code Glide.with}.
 */
public final class c_2 {

    private c_2() {
    }

    /** Glide.with(Context). */
    public static k e(Context context) {
        return new k(Glide.with(context));
    }

    /** Glide.with(Fragment). */
    public static k a(Fragment fragment) {
        return new k(Glide.with(fragment));
    }
}
