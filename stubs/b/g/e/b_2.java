package b.g.e;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Facade over androidx ContextCompat under the name the app calls: {@code a(Context, String)} =
 * checkSelfPermission.
 */
public final class b_2 {

    private b_2() {
    }

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
