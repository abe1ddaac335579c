package com.google.firebase.remoteconfig;

/**
 * Stand-in for Remote Config's settings: developer mode and the minimum fetch interval (a(long)).
 * The stand-in never fetches, so nothing reads them.
 */
public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        /** setMinimumFetchIntervalInSeconds */
        public Builder a(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
