/*
 * Small working replacement of the app's backend for local runs and tests: the HTTP API the app's
 * HttpMethods calls and the chat websocket, on one loopback MockWebServer with an in-memory Store.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Answers every endpoint HttpMethods calls with BasicResponse JSON ({"code":200,"msg":..,"data":..})
 * from the Store, and pushes what a connected user must see through the SocketHub. The token comes
 * in the "token" header; `/ws?token=` upgrades to the chat socket; uploaded files are served
 * back under `files/`.
 */
public class ApiServer {

    private final MockWebServer server = new MockWebServer();
    private final Store store = new Store();
    private final SocketHub hub = new SocketHub(store);

    /**
     * Starts on a free loopback port and points the app at it (mela.api.url, mela.socket.url).
     */
    public static ApiServer start() {
        ApiServer api = new ApiServer();
        api.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return api.dispatch(request);
            }
        });
        try {
            api.server.start(InetAddress.getLoopbackAddress(), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("mela.api.url", api.apiUrl());
        System.setProperty("mela.socket.url", "ws://" + api.server.getHostName() + ":" + api.server.getPort() + "/ws");
        return api;
    }

    public String apiUrl() {
        return server.url("/").toString();
    }

    public Store store() {
        return store;
    }

    public SocketHub hub() {
        return hub;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /**
     * The payment provider's confirmation of an order (only a test's own call makes it): the
     * buyer gets the goods, then PCU and the new balance over the socket.
     */
    public void confirmOrder(String orderNo) {
        JsonObject order = store.pay(orderNo);
        long uid = order.get("uid").getAsLong();
        hub.paid(uid, order.toString());
        hub.balance(uid, store.diamonds(uid));
    }

    private MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().substring(1);
        if (path.equals("ws")) {
            return new MockResponse().withWebSocketUpgrade(hub.listenerFor(url.queryParameter("token")));
        }
        if (path.startsWith("files/")) {
            byte[] bytes = store.file(path.substring(6));
            return bytes == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setBody(new Buffer().write(bytes));
        }
        if (path.startsWith("pay/")) {
            // The provider's pay page only shows the order; confirmOrder is what pays it.
            try {
                JsonObject order = store.order(path.substring(4));
                return new MockResponse().setHeader("Content-Type", "text/html").setBody("<html><body>Order "
                        + Store.string(order, "orderNo") + ": " + Store.string(order, "status") + "</body></html>");
            } catch (Store.Refusal refusal) {
                return new MockResponse().setResponseCode(404);
            }
        }
        JsonObject answer = new JsonObject();
        try {
            Long uid = path.equals("api2/user/login") || path.equals("action/version") ? Long.valueOf(0)
                    : store.uidForToken(request.getHeader("token"));
            if (uid == null) {
                throw new Store.Refusal(Store.NOT_LOGGED_IN, "not logged in");
            }
            JsonElement data = handle(path, uid, new Form(request), url, answer);
            answer.addProperty("code", 200);
            if (!answer.has("msg")) {
                answer.addProperty("msg", "success");
            }
            // Records may be live Store objects; the Store's lock keeps them still while written.
            synchronized (store) {
                answer.add("data", data);
                return json(answer.toString());
            }
        } catch (Store.Refusal refusal) {
            answer = new JsonObject();
            answer.addProperty("code", refusal.code);
            answer.addProperty("msg", refusal.getMessage());
        } catch (UnknownPath e) {
            return new MockResponse().setResponseCode(404);
        } catch (RuntimeException e) {
            answer = new JsonObject();
            answer.addProperty("code", 400);
            answer.addProperty("msg", "bad request: " + e);
        }
        return json(answer.toString());
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static class UnknownPath extends RuntimeException {
    }

    /**
     * The data of one endpoint, for the signed-in uid; an endpoint may set the answer's msg.
     */
    private JsonElement handle(String path, long uid, Form form, HttpUrl url, JsonObject answer) {
        JsonObject p = form.fields;
        switch (path) {
            // account and profile
            case "api2/user/login":
                return store.login(p);
            case "action/version":
                return store.seed("version");
            case "api/user/profile":
                return store.user(uid);
            case "api/user/info":
                return store.user(number(p, "uid"));
            case "api2/user/setProfile":
                return store.setProfile(uid, p);
            case "api/user/work":
                return store.setPrice(uid, (int) number(p, "preMinuteDiamond"));
            case "api/user/status":
                store.setStatus(uid, Store.string(p, "status"));
                return null;
            case "user/block":
                store.block(uid, number(p, "uid"));
                return null;
            case "api/tracking":
            case "api/user/feedback":
                store.track(uid, p);
                return null;
            case "api/invite/info":
                return store.inviteInfo(uid);
            case "api/auto/call":
                return store.autoCallHost(uid);
            // files
            case "api/user/upload":
                return new JsonPrimitive(fileUrl(form));
            case "api/uploadMedia": {
                long to = number(p, "relateUid");
                JsonObject m = store.sendMessage(uid, to, fileUrl(form), 2);
                hub.message(to, uid, Store.string(m, "message"), 2, m.get("id").getAsLong());
                return null;
            }
            // users
            case "api/user/list":
                return page(store.others(uid, Store.string(p, "type"), null), p);
            case "api/user/search":
                return page(store.others(uid, null, Store.string(p, "keyword")), p);
            case "api/chat/status":
                return array(store.others(uid, null, null));
            case "api/tag/list":
                return store.seed("tags");
            // moments
            case "dynamic/uploadMedia":
                return store.postMoment(uid, p, fileUrl(form)).get("id");
            case "api/user/dynamic":
                return page(store.moments(uid, number(p, "uid")), p);
            case "api/page/img":
                return page(store.moments(uid, 0), p);
            case "api/dynamic/interaction":
                return store.clap(uid, number(p, "id"));
            case "api/user/delete/dynamic":
                store.deleteMoment(uid, number(p, "id"));
                return null;
            // messages
            case "api/message/send":
            case "api/answer/msg": {
                long to = number(p, "relateUid");
                JsonObject m = store.sendMessage(uid, to, Store.string(p, "content"), 0);
                hub.message(to, uid, Store.string(m, "message"), 0, m.get("id").getAsLong());
                return null;
            }
            case "api2/message/user/detail":
                return page(store.conversation(uid, number(p, "relateUid")), p).get("records");
            case "message/user/list":
                return page(store.chats(uid), p).get("records");
            case "api/message/unReadNum":
                return new JsonPrimitive(store.unread(uid));
            case "message/list":
                return page(store.notifications(uid), p);
            case "api/websocket/commit":
                hub.commit(uid, Store.string(p, "key"), Store.string(p, "requestId"));
                return null;
            // calls, rewards, statistics
            case "api/channel/status":
                store.callStatus(uid, number(p, "uid"), Store.string(p, "type"));
                return null;
            case "api/pay/chat":
                return payChat(uid, number(p, "uid"), Integer.parseInt(Store.string(p, "value").split(",")[0]));
            case "api/user/reward": {
                long to = number(p, "uid");
                int value = (int) number(p, "value");
                int balance = store.gift(uid, to, Store.string(p, "type"), (int) number(p, "id"), value);
                JsonObject m = store.sendMessage(uid, to, "Sent a gift of " + value + " diamonds", 8);
                hub.message(to, uid, Store.string(m, "message"), 8, m.get("id").getAsLong());
                return new JsonPrimitive(balance);
            }
            case "api/user/ad/reward":
                return new JsonPrimitive(store.addDiamonds(uid, (int) number(p, "value")));
            case "api/call/weekly/list":
                return page(store.callLogs(uid), p);
            case "api/call/weekly/total":
                return store.weeklyCalls(uid);
            case "api/statistics/host":
                return store.hostStatistics(uid);
            case "api/daily/list": {
                // Daily statistics here have one record, today's host figures from hostStatistics,
                // on page 1 or below, and an empty list on any later page.
                JsonArray today = new JsonArray();
                today.add(store.hostStatistics(uid));
                JsonObject records = new JsonObject();
                records.add("records", number(p, "page") <= 1 ? today : new JsonArray());
                return records;
            }
            case "api/reward/weekly/list":
                return store.weeklyGifts(uid);
            // products and payment
            case "api/product/list":
                return store.seed("products");
            case "api/product/call/list":
                return store.seed("callProducts");
            case "api/product/vip/list":
                return store.seed("vipProducts");
            case "api/product/first/discount":
                return store.seed("firstDiscount");
            case "api/payment/type":
                return store.seed("paymentType");
            case "api/paypal/createN": {
                JsonObject order = store.createOrder(uid, Store.string(p, "productIosId"));
                answer.addProperty("msg", Store.string(order, "orderNo"));
                return new JsonPrimitive(payUrl(order) + "?token=");
            }
            case "api/paysession/createN": {
                JsonObject order = store.createOrder(uid, Store.string(p, "productIosId"));
                JsonObject bean = new JsonObject();
                bean.addProperty("orderNo", Store.string(order, "orderNo"));
                bean.addProperty("payUrl", payUrl(order) + "?pmId=" + Store.string(p, "pmId"));
                return bean;
            }
            // Payment is checked only against this Store: the order must belong to the signed-in
            // uid and have been marked paid, which happens only through confirmOrder.
            case "api/pay/report": {
                JsonObject order = store.order(url.queryParameter("orderId"));
                if (order.get("uid").getAsLong() != uid || !"paid".equals(Store.string(order, "status"))) {
                    throw new Store.Refusal(Store.NOT_PAID, "order not paid");
                }
                return order;
            }
            default:
                throw new UnknownPath();
        }
    }

    /** One billed period of a call; 1006 also ends the call over the socket. */
    private JsonElement payChat(long uid, long host, int price) {
        try {
            return new JsonPrimitive(store.spend(uid, host, price));
        } catch (Store.Refusal refusal) {
            if (refusal.code == Store.NOT_ENOUGH) {
                hub.notEnough(uid);
            }
            throw refusal;
        }
    }

    private String fileUrl(Form form) {
        if (form.file == null) {
            throw new Store.Refusal(400, "no file");
        }
        // Uploaded bytes stay in this Store's memory and are served back by this same server under
        // files/, so the returned URL works only while it runs.
        return apiUrl() + "files/" + store.saveFile(form.fileName, form.file);
    }

    private String payUrl(JsonObject order) {
        return apiUrl() + "pay/" + Store.string(order, "orderNo");
    }

    private static long number(JsonObject p, String name) {
        String value = Store.string(p, name);
        return value.isEmpty() ? 0 : (long) Double.parseDouble(value);
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }

    /** RecordsBean of one page (page from 1, size 20 unless given). */
    private static JsonObject page(List<JsonObject> list, JsonObject p) {
        int page = Math.max(1, (int) number(p, "page"));
        int size = p.has("size") ? (int) number(p, "size") : 20;
        int from = Math.min(list.size(), (page - 1) * size);
        JsonObject records = new JsonObject();
        records.add("records", array(list.subList(from, Math.min(list.size(), from + size))));
        records.addProperty("total", list.size());
        return records;
    }

    /**
     * The request's parameters: a JSON body, or a multipart form whose text parts become fields
     * and whose "file" part is kept as bytes.
     */
    private static class Form {
        final JsonObject fields = new JsonObject();
        String fileName;
        byte[] file;

        Form(RecordedRequest request) {
            byte[] body = request.getBody().readByteArray();
            String type = request.getHeader("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
                // ISO-8859-1 maps bytes one to one, so binary parts survive the split.
                String raw = new String(body, StandardCharsets.ISO_8859_1);
                for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
                    int split = part.indexOf("\r\n\r\n");
                    if (split < 0) {
                        continue;
                    }
                    String headers = part.substring(0, split);
                    byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    String name = attribute(headers, "name");
                    // Any part with a filename counts as the file, whatever its name, so a request
                    // with several file parts keeps only the last.
                    if (headers.contains("filename=")) {
                        fileName = attribute(headers, "filename");
                        file = content;
                    } else if (name != null) {
                        fields.addProperty(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            } else if (body.length > 0) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (String key : json.getAsJsonObject().keySet()) {
                        fields.add(key, json.getAsJsonObject().get(key));
                    }
                }
            }
        }

        private static String attribute(String headers, String name) {
            int at = headers.indexOf(" " + name + "=\"");
            return at < 0 ? null : headers.substring(at + name.length() + 3, headers.indexOf('"', at + name.length() + 3));
        }
    }
}
