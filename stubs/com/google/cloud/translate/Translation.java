package com.google.cloud.translate;

/**
 * Stand-in for Cloud Translate's Translation: the translated text.
 */
public class Translation {
    private final String translatedText;

    Translation(String translatedText) {
        this.translatedText = translatedText;
    }

    public String getTranslatedText() {
        return translatedText;
    }
}
