package com.google.auth.oauth2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for google-auth's GoogleCredentials: fromStream reads the service-account file; the
 * stand-in translator needs nothing from it.
 */
public class GoogleCredentials {

    private GoogleCredentials() {
    }

    public static GoogleCredentials fromStream(InputStream stream) throws IOException {
        byte[] buffer = new byte[4096];
        // Any bytes pass here; the real fromStream throws IOException on content that is not valid
        // credentials JSON.
        while (stream.read(buffer) != -1) {
            // the content is not used
        }
        return new GoogleCredentials();
    }
}
