package com.just.agentweb;

/**
 * Stand-in for the web-view library's resource class: the app only uses its white colour, which
 * is the app's own color/white.
 */
public final class R {

    public static final class color {
        public static final int white = com.greatpyar.pyar.R.color.white;
    }
}
