package pl.droidsonroids.gif;

import java.io.IOException;

/**
 * Facade over android-gif-drawable's GifDrawable under the name the app calls; the app only tests
 * a drawable with {@code instanceof}.
 */
public class b_2 extends GifDrawable {

    public b_2(byte[] bytes) throws IOException {
        super(bytes);
    }
}
