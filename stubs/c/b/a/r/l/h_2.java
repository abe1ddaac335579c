package c.b.a.r.l;

import com.bumptech.glide.request.target.Target;

/**
 * Facade over Glide's Target under the name the app calls; the app only passes it along.
 */
public final class h_2<R> {
    final Target<R> target;

    public h_2(Target<R> target) {
        this.target = target;
    }
}
