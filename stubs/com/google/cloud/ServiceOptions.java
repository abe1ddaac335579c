package com.google.cloud;

import com.google.auth.oauth2.GoogleCredentials;

/**
 * Stand-in for Google Cloud's ServiceOptions: getService gives the service client; its Builder
 * takes the credentials.
 */
public abstract class ServiceOptions<ServiceT> {

    public abstract ServiceT getService();

    public abstract static class Builder {

        public Builder setCredentials(GoogleCredentials credentials) {
            return this;
        }
    }
}
