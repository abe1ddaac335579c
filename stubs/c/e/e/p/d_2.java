package c.e.e.p;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Cloud Translate client under its shrunk name, with no network: a()
 * (listSupportedLanguages) gives a fixed list, and translate marks the text as translated into
 * the target language (English by default): "[es] hello".
 */
public class d_2 implements Translate {

    d_2() {
    }

    /** listSupportedLanguages */
    public List<b_2> a() {
        return Arrays.asList(new b_2("ar", "Arabic"), new b_2("de", "German"), new b_2("en", "English"),
                new b_2("es", "Spanish"), new b_2("fr", "French"), new b_2("hi", "Hindi"),
                new b_2("id", "Indonesian"), new b_2("my", "Myanmar (Burmese)"), new b_2("pt", "Portuguese"),
                new b_2("th", "Thai"), new b_2("zh-CN", "Chinese (Simplified)"));
    }

    @Override
    public Translation translate(String text, TranslateOption... options) {
        String target = "en";
        for (TranslateOption option : options) {
            target = option.targetLanguage;
        }
        return new Translation("[" + target + "] " + text);
    }
}
