package g;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Facade over OkHttp 3's RequestBody under the name the app calls: it is a RequestBody itself, so
 * Retrofit sends it as is, and hands everything on to the body it wraps.
 */
public class c0 extends RequestBody {
    private final RequestBody delegate;

    public c0(RequestBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        delegate.writeTo(sink);
    }
}
