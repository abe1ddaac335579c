package com.google.cloud.translate;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in implementation of the Cloud Translate client, with no network: listSupportedLanguages
 * gives a fixed list, and translate marks the text as translated into the target language
 * (English by default): "[es] hello".
 */
public class StandInTranslate implements Translate {

    StandInTranslate() {
    }

    @Override
    public List<Language> listSupportedLanguages() {
        return Arrays.asList(new Language("ar", "Arabic"), new Language("de", "German"), new Language("en", "English"),
                new Language("es", "Spanish"), new Language("fr", "French"), new Language("hi", "Hindi"),
                new Language("id", "Indonesian"), new Language("my", "Myanmar (Burmese)"), new Language("pt", "Portuguese"),
                new Language("th", "Thai"), new Language("zh-CN", "Chinese (Simplified)"));
    }

    @Override
    public Translation translate(String text, TranslateOption... options) {
        String target = "en";
        // Only target-language options exist here, and the last one given wins.
        for (TranslateOption option : options) {
            target = option.targetLanguage;
        }
        return new Translation("[" + target + "] " + text);
    }
}
