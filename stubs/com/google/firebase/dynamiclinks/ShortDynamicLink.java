package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Stand-in for Dynamic Links' ShortDynamicLink: the link built.
 */
public class ShortDynamicLink {
    private final Uri link;

    ShortDynamicLink(Uri link) {
        this.link = link;
    }

    public Uri getShortLink() {
        return link;
    }
}
