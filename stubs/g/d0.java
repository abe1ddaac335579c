package g;

import okhttp3.Response;

/**
 * Facade over OkHttp 3's Response under the name the app calls; the app only logs it.
 */
public class d0 {
    private final Response response;

    d0(Response response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
