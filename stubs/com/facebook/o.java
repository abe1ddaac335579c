package com.facebook;

/**
 * Stand-in for the Facebook SDK's entry class under its shrunk name; c() (its executor) has
 * nothing to do here.
 */
public class o {

    public static void c() {
    }
}
