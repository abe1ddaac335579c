package com.bumptech.glide.load.n;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Facade over Glide's DiskCacheStrategy under the name the app calls: {@code a} = ALL.
 */
public final class j {
    public static final j a = new j(DiskCacheStrategy.ALL);

    public final DiskCacheStrategy strategy;

    private j(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
