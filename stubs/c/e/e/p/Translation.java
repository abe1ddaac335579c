package c.e.e.p;

/**
 * Stand-in for Cloud Translate's Translation: a() is the translated text.
 */
public class Translation {
    private final String translatedText;

    Translation(String translatedText) {
        this.translatedText = translatedText;
    }

    /** getTranslatedText */
    public String a() {
        return translatedText;
    }
}
