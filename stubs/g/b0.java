package g;

import okhttp3.Request;

/**
 * Facade over OkHttp 3's Request under the name the app calls; {@link a_2} is its Builder with
 * {@code b(String)} = url and {@code a()} = build.
 */
public class b0 {
    final Request request;

    b0(Request request) {
        this.request = request;
    }

    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        public a_2 b(String url) {
            builder.url(url);
            return this;
        }

        public b0 a() {
            return new b0(builder.build());
        }
    }
}
