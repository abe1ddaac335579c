package com.google.cloud.translate;

import java.util.List;

/**
 * Stand-in for the Cloud Translate service interface: the supported languages, and translate a
 * text with options, of which the app uses the target language.
 */
public interface Translate {

    List<Language> listSupportedLanguages();

    Translation translate(String text, TranslateOption... options);

    class TranslateOption {
        final String targetLanguage;

        private TranslateOption(String targetLanguage) {
            this.targetLanguage = targetLanguage;
        }

        public static TranslateOption targetLanguage(String language) {
            return new TranslateOption(language);
        }
    }
}
