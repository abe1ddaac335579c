package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Stand-in for Dynamic Links' pending link data: a() is the deep link (getLink).
 */
public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    /** getLink */
    public Uri a() {
        return link;
    }
}
