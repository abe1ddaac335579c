package com.facebook;

/**
 * Stand-in for the Facebook Graph response that comes with a request's result.
 */
public class GraphResponse {

    GraphResponse() {
    }
}
