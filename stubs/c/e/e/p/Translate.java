package c.e.e.p;

/**
 * Stand-in for the Cloud Translate service interface: translate a text with options, of which the
 * app uses the target language (TranslateOption.a).
 */
public interface Translate {

    Translation translate(String text, TranslateOption... options);

    class TranslateOption {
        final String targetLanguage;

        private TranslateOption(String targetLanguage) {
            this.targetLanguage = targetLanguage;
        }

        /** targetLanguage */
        public static TranslateOption a(String language) {
            return new TranslateOption(language);
        }
    }
}
