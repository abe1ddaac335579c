package com.facebook.share;

/**
 * Stand-in for the Facebook share interface: only its Result type is named by the app.
 */
public interface Sharer {

    class Result {

        public Result() {
        }
    }
}
