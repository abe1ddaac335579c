package h;

import okio.ByteString;

/**
 * Facade over okio's ByteString under the name the app calls; the app only logs it.
 */
public class f_2 {
    private final ByteString bytes;

    public f_2(ByteString bytes) {
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        return bytes.toString();
    }
}
