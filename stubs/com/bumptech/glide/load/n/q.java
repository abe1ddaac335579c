package com.bumptech.glide.load.n;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Facade over Glide's GlideException (a final class) under the name the app calls: it carries the
 * real exception as its cause.
 */
public class q extends Exception {

    public q(GlideException cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
