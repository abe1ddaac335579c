package g;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Facade over OkHttp 3's OkHttpClient under the name the app calls: {@code a(b0, i0)} =
 * newWebSocket, with the listener's callbacks handed on to {@link i0}.
 */
public class y {
    private final OkHttpClient client = new OkHttpClient();

    public h0 a(b0 request, final i0 listener) {
        return new h0(client.newWebSocket(request.request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                listener.a(new h0(webSocket), new d0(response));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.a(new h0(webSocket), text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                listener.a(new h0(webSocket), new h.f_2(bytes));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                listener.b(new h0(webSocket), code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                listener.a(new h0(webSocket), code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                listener.a(new h0(webSocket), t, response == null ? null : new d0(response));
            }
        }));
    }
}
