package c.e.g.k;

import android.net.Uri;

/**
 * Stand-in for Dynamic Links' ShortDynamicLink under its shrunk name: d() is the link.
 */
public class f_2 {
    private final Uri link;

    f_2(Uri link) {
        this.link = link;
    }

    /** getShortLink */
    public Uri d() {
        return link;
    }
}
