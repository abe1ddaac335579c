package g;

import okhttp3.WebSocket;

/**
 * Facade over OkHttp 3's WebSocket under the name the app calls.
 */
public class h0 {
    private final WebSocket webSocket;

    h0(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    public boolean send(String text) {
        return webSocket.send(text);
    }

    public boolean close(int code, String reason) {
        return webSocket.close(code, reason);
    }
}
