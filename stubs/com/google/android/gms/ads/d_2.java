package com.google.android.gms.ads;

/**
 * Stand-in for Mobile Ads' AdRequest under its shrunk name, made with new d_2.a_2().a().
 */
public class d_2 {

    d_2() {
    }

    /** AdRequest.Builder */
    public static class a_2 {

        /** build */
        public d_2 a() {
            return new d_2();
        }
    }
}
