/*
 * Small working replacement of the app's chat websocket server for local runs and tests.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Chat websocket half of the local API server (`/ws?token=...`). Keeps the newest socket of
 * each uid, answers heartbeats, pairs callers with callees, logs answered calls when they end,
 * and pushes the frames the API asks for. Frames with levelType 20 stay pending until the app
 * commits them through the API, and are sent again when their uid connects again.
 */
public class SocketHub {

    /** Heartbeats and call signalling: only worth anything while live. */
    private static final int LIVE = 10;
    /** Frames the app acknowledges through api/websocket/commit. */
    private static final int COMMIT = 20;

    private final Store store;
    private final Map<Long, WebSocket> sockets = new HashMap<>();
    /** Unacknowledged levelType 20 frames per uid, by requestId, in send order. */
    private final Map<Long, Map<String, String>> pending = new HashMap<>();
    /** Both sides of a ringing or running call map to the same call. */
    private final Map<Long, Call> calls = new HashMap<>();

    /** One ringing or running call. */
    private static class Call {
        final long caller;
        final long callee;
        final String roomId = "room-" + UUID.randomUUID();

        Call(long caller, long callee) {
            this.caller = caller;
            this.callee = callee;
        }

        long peer(long uid) {
            return uid == caller ? callee : caller;
        }
    }

    public SocketHub(Store store) {
        this.store = store;
    }

    /**
     * Listener for one upgraded `/ws?token=...` request. An unknown token gets its socket
     * cancelled, which the app sees as a failure (it does not reconnect on failure).
     */
    public WebSocketListener listenerFor(String token) {
        final Long uid = token == null ? null : store.uidForToken(token);
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (uid == null) {
                    webSocket.cancel();
                } else {
                    opened(uid, webSocket);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (uid != null) {
                    received(uid, text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                gone(uid, webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                gone(uid, webSocket);
            }
        };
    }

    public synchronized boolean isConnected(long uid) {
        return sockets.containsKey(uid);
    }

    /**
     * Sends a raw frame; a missing requestId, type or levelType (20) is filled in. A levelType 20
     * frame to an offline uid waits for its next connect.
     */
    public synchronized void send(long uid, String frameJson) {
        JsonObject frame = JsonParser.parseString(frameJson).getAsJsonObject();
        if (!frame.has("requestId")) frame.addProperty("requestId", UUID.randomUUID().toString());
        if (!frame.has("type")) frame.addProperty("type", "COM");
        if (!frame.has("levelType")) frame.addProperty("levelType", COMMIT);
        deliver(uid, frame);
    }

    /** api/websocket/commit: drops the acknowledged frame; key "CC" also ends uid's call. */
    public synchronized void commit(long uid, String key, String requestId) {
        Map<String, String> frames = pending.get(uid);
        if (frames != null) frames.remove(requestId);
        if ("CC".equals(key)) hangUp(uid);
    }

    /** MC: a chat message from fromUid; chatNo carries the stored message id. */
    public synchronized void message(long toUid, long fromUid, String text, int messageType, long messageId) {
        JsonObject f = frame("MC", COMMIT);
        f.addProperty("remoteUid", fromUid);
        f.addProperty("value", text);
        f.addProperty("temp", String.valueOf(messageType));
        f.addProperty("sdp", "");
        f.addProperty("chatNo", String.valueOf(messageId));
        deliver(toUid, f);
    }

    /** EM not_enough: uid's diamonds ran out during billing; the call ends and the peer gets CC. */
    public synchronized void notEnough(long uid) {
        deliver(uid, error("not_enough"));
        hangUp(uid);
    }

    /** PC: uid's new diamond balance. */
    public synchronized void balance(long uid, int diamonds) {
        JsonObject f = frame("PC", COMMIT);
        f.addProperty("value", diamonds);
        deliver(uid, f);
    }

    /** PCM: a payment notice shown during a call, with the new balance. */
    public synchronized void payNotice(long uid, String text, int diamonds) {
        JsonObject f = frame("PCM", COMMIT);
        f.addProperty("value", text);
        f.addProperty("temp", String.valueOf(diamonds));
        deliver(uid, f);
    }

    /** PCU: a purchase went through; value is the OrderInfoDto JSON. */
    public synchronized void paid(long uid, String orderInfoJson) {
        deliver(uid, valued("PCU", orderInfoJson));
    }

    /** PD: a discount offer; value is the PayDiscountInfoDto JSON. */
    public synchronized void discount(long uid, String payDiscountJson) {
        deliver(uid, valued("PD", payDiscountJson));
    }

    /** OPD: asks the app to open its diamond dialog. */
    public synchronized void openDiamonds(long uid) {
        deliver(uid, frame("OPD", COMMIT));
    }

    /** NM: a notice the app toasts. */
    public synchronized void notice(long uid, String text) {
        deliver(uid, valued("NM", text));
    }

    /** QS: fromUid invites toUid to a quick chat; temp "1" calls directly, "2" checks VIP first. */
    public synchronized void quickChat(long toUid, long fromUid, String temp) {
        JsonObject f = face(frame("QS", LIVE), fromUid);
        f.addProperty("remoteUid", String.valueOf(fromUid));
        f.addProperty("temp", temp);
        deliver(toUid, f);
    }

    /** PVSC: fromUid asks toUid for a preview call; toUid answers with PVAC. */
    public synchronized void preview(long toUid, long fromUid) {
        JsonObject f = face(frame("PVSC", LIVE), fromUid);
        f.addProperty("remoteUid", fromUid);
        f.addProperty("price", 0);
        f.addProperty("chatNo", "");
        deliver(toUid, f);
    }

    private synchronized void opened(long uid, WebSocket webSocket) {
        // An older socket is replaced here; its own close later leaves the newer one in place.
        sockets.put(uid, webSocket);
        Map<String, String> frames = pending.get(uid);
        if (frames != null) {
            for (String text : new ArrayList<>(frames.values())) webSocket.send(text);
        }
    }

    private synchronized void gone(Long uid, WebSocket webSocket) {
        if (uid != null && sockets.remove(uid, webSocket)) hangUp(uid);
    }

    private synchronized void received(long uid, String text) {
        JsonObject in;
        try {
            in = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String key = string(in, "key");
        long remote = 0;
        try {
            remote = Long.parseLong(string(in, "remoteUid"));
        } catch (NumberFormatException ignored) {
            // Frames without a peer (HB, CC) carry no remoteUid.
        }
        switch (key) {
            case "HB":
                deliver(uid, frame("HB", LIVE));
                break;
            case "SC":
                startCall(uid, remote, in);
                break;
            case "AC": {
                Call call = calls.get(uid);
                if (call != null && call.callee == uid) {
                    String token = "rtc-" + UUID.randomUUID();
                    deliver(call.caller, ready("AC", call.roomId, token, uid));
                    deliver(uid, ready("ST", call.roomId, token, call.caller));
                    store.callConnected(call.caller, uid);
                }
                break;
            }
            case "CC":
                hangUp(uid);
                break;
            case "RG": {
                JsonObject f = frame("RG", LIVE);
                f.addProperty("remoteUid", uid);
                deliver(remote, f);
                break;
            }
            case "PVAC": {
                String value = string(in, "value");
                JsonObject f = "1".equals(value)
                        ? ready("PVAC", "room-" + UUID.randomUUID(), "rtc-" + UUID.randomUUID(), uid)
                        : frame("PVAC", LIVE);
                f.addProperty("remoteUid", uid);
                f.addProperty("value", value);
                deliver(remote, f);
                break;
            }
            default:
                // SHB (live room) and anything else: nothing to answer.
                break;
        }
    }

    /** SC from caller: rings the callee, or answers EM cannot_chat when it is offline or busy. */
    private void startCall(long caller, long callee, JsonObject in) {
        hangUp(caller);
        if (callee == caller || !sockets.containsKey(callee) || calls.containsKey(callee)) {
            deliver(caller, error("cannot_chat"));
            return;
        }
        Call call = new Call(caller, callee);
        calls.put(caller, call);
        calls.put(callee, call);
        JsonObject f = face(frame("SC", LIVE), caller);
        f.addProperty("remoteUid", caller);
        f.addProperty("price", in.has("price") ? in.get("price").getAsInt() : 0);
        f.addProperty("chatNo", string(in, "chatNo"));
        f.addProperty("roomId", call.roomId);
        deliver(callee, f);
    }

    /** Ends uid's call, if any, logs it once it was answered, and tells the peer with CC. */
    private void hangUp(long uid) {
        Call call = calls.remove(uid);
        if (call == null) return;
        store.callEnded(call.caller, call.callee);
        long peer = call.peer(uid);
        calls.remove(peer);
        JsonObject f = frame("CC", LIVE);
        f.addProperty("remoteUid", uid);
        deliver(peer, f);
    }

    private void deliver(long uid, JsonObject frame) {
        String text = frame.toString();
        if (frame.get("levelType").getAsInt() == COMMIT) {
            Map<String, String> frames = pending.get(uid);
            if (frames == null) pending.put(uid, frames = new LinkedHashMap<>());
            frames.put(frame.get("requestId").getAsString(), text);
        }
        WebSocket webSocket = sockets.get(uid);
        if (webSocket != null) webSocket.send(text);
    }

    /** Every frame carries a fresh requestId, since the app drops a repeat of the last one per key. */
    private static JsonObject frame(String key, int levelType) {
        JsonObject f = new JsonObject();
        f.addProperty("key", key);
        f.addProperty("type", "COM");
        f.addProperty("levelType", levelType);
        f.addProperty("requestId", UUID.randomUUID().toString());
        f.addProperty("version", 1);
        return f;
    }

    private static JsonObject valued(String key, String value) {
        JsonObject f = frame(key, COMMIT);
        f.addProperty("value", value);
        return f;
    }

    /** AC, ST and an accepting PVAC hand both sides the room and its token. */
    private static JsonObject ready(String key, String roomId, String token, long remoteUid) {
        JsonObject f = frame(key, LIVE);
        f.addProperty("roomId", roomId);
        f.addProperty("token", token);
        f.addProperty("remoteUid", remoteUid);
        return f;
    }

    /** EM: the app acts only when errorCode is set, and reads the reason from value. */
    private static JsonObject error(String reason) {
        JsonObject f = frame("EM", LIVE);
        f.addProperty("errorCode", reason);
        f.addProperty("value", reason);
        return f;
    }

    private JsonObject face(JsonObject frame, long uid) {
        String avatar = store.avatar(uid);
        String nickname = store.nickname(uid);
        frame.addProperty("avatar", avatar == null ? "" : avatar);
        frame.addProperty("nickname", nickname == null ? "" : nickname);
        return frame;
    }

    private static String string(JsonObject in, String name) {
        return in.has(name) && in.get(name).isJsonPrimitive() ? in.get(name).getAsString() : "";
    }
}
