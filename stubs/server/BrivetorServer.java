// Stand-in for the Brivetor payment server (a billing stand-in): a MockWebServer on loopback that
// answers the method list request (the API root; the SDK caches the list) with the list in
// server/brivetor_pm_list.json beside it, and every other SDK request with a pending, unpaid
// payment. It points the SDK at itself through the System property brivetor.url.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class BrivetorServer {

    private final MockWebServer server = new MockWebServer();
    private final AtomicInteger payments = new AtomicInteger();
    private String methods;

    /**
     * Starts on a free loopback port and sets brivetor.url to its root.
     */
    public static BrivetorServer start() throws IOException {
        BrivetorServer brivetor = new BrivetorServer();
        try (InputStream in = BrivetorServer.class.getResourceAsStream("brivetor_pm_list.json")) {
            brivetor.methods = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        brivetor.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("/api/v1/".equals(request.getPath())) {
                    return new MockResponse().setHeader("Content-Type", "application/json").setBody(brivetor.methods);
                }
                return brivetor.answer();
            }
        });
        brivetor.server.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("brivetor.url", brivetor.url());
        return brivetor;
    }

    /**
     * Root URL, ending with '/'.
     */
    public String url() {
        return server.url("/").toString();
    }

    /**
     * The next request the SDK sent, or null after five seconds.
     */
    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    public void shutdown() throws IOException {
        System.clearProperty("brivetor.url");
        server.shutdown();
    }

    /**
     * The payment stays pending: nothing here ever marks it paid.
     */
    private MockResponse answer() {
        String reference = "BRV-" + payments.incrementAndGet();
        String json = "{\"code\":\"200\",\"message\":\"OK\",\"status\":\"pending\",\"reference\":\""
                + reference + "\",\"instructions\":\"Payment " + reference + " is pending: not paid yet.\"}";
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json);
    }
}
