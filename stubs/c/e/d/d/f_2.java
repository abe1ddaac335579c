package c.e.d.d;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for google-auth's GoogleCredentials under its shrunk name: a(stream) (fromStream) reads
 * the service-account file; the stand-in translator needs nothing from it.
 */
public class f_2 {

    private f_2() {
    }

    /** fromStream */
    public static f_2 a(InputStream stream) throws IOException {
        byte[] buffer = new byte[4096];
        while (stream.read(buffer) != -1) {
            // the content is not used
        }
        return new f_2();
    }
}
