package g;

/**
 * Facade over OkHttp 3's WebSocketListener under the name the app calls: {@code a(h0, d0)} =
 * onOpen, {@code a(h0, String)} and {@code a(h0, f_2)} = onMessage, {@code b(h0, int, String)} =
 * onClosing, {@code a(h0, int, String)} = onClosed, {@code a(h0, Throwable, d0)} = onFailure.
 * Like the real one, every callback does nothing by default.
 */
public abstract class i0 {

    public void a(h0 webSocket, d0 response) {
    }

    public void a(h0 webSocket, String text) {
    }

    public void a(h0 webSocket, h.f_2 bytes) {
    }

    public void b(h0 webSocket, int code, String reason) {
    }

    public void a(h0 webSocket, int code, String reason) {
    }

    public void a(h0 webSocket, Throwable t, d0 response) {
    }
}
