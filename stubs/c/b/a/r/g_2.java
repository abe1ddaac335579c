package c.b.a.r;

import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.n.q;

/**
 * Facade over Glide's RequestListener under the name the app calls: the first {@code a} is
 * onResourceReady, the second onLoadFailed; returning false lets Glide set the result itself.
 */
public interface g_2<R> {

    boolean a(R resource, Object model, c.b.a.r.l.h_2<R> target, a_2 dataSource, boolean isFirstResource);

    boolean a(q e, Object model, c.b.a.r.l.h_2<R> target, boolean isFirstResource);
}
