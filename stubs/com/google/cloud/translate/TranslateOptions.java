package com.google.cloud.translate;

import com.google.cloud.ServiceOptions;

/**
 * Stand-in for Cloud Translate's TranslateOptions: its Builder builds, and getService gives the
 * stand-in translator StandInTranslate.
 */
public class TranslateOptions extends ServiceOptions<Translate> {

    private TranslateOptions() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public Translate getService() {
        return new StandInTranslate();
    }

    public static class Builder extends ServiceOptions.Builder {

        public TranslateOptions build() {
            return new TranslateOptions();
        }
    }
}
