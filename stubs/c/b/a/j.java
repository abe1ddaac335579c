package c.b.a;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.n.q;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import c.b.a.r.g_2;
import c.b.a.r.h_2;

/**
 * Facade over Glide's RequestBuilder under the name the app calls: {@code a(h_2)} = apply,
 * {@code a(ImageView)} = into, {@code b(g_2)} = listener, {@code b(int, int)} = downloadOnly,
 * {@code b()} = centerCrop, {@code c()} = dontAnimate.
 */
public final class j<T> {
    private RequestBuilder<T> builder;

    j(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public j<T> a(h_2 options) {
        builder = builder.apply(options);
        return this;
    }

    public void a(ImageView view) {
        builder.into(view);
    }

    public j<T> b(final g_2<T> listener) {
        builder = builder.listener(new RequestListener<T>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
                return listener.a(new q(e), model, new c.b.a.r.l.h_2<>(target), isFirstResource);
            }

            @Override
            public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
                return listener.a(resource, model, new c.b.a.r.l.h_2<>(target), a_2.valueOf(dataSource.name()), isFirstResource);
            }
        });
        return this;
    }

    public FutureTarget<File> b(int width, int height) {
        return builder.downloadOnly(width, height);
    }

    public j<T> b() {
        builder = builder.centerCrop();
        return this;
    }

    public j<T> c() {
        builder = builder.dontAnimate();
        return this;
    }
}
