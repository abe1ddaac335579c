/*
 * Small working replacement of the app's backend data for local runs and tests: everything the
 * API server keeps, in memory. Reference data (products, hosts, tags, version) comes from
 * server/seed.json beside it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users, tokens, blocks, messages, moments, notifications, gifts, calls and orders. Records are
 * JSON objects whose field names are those of the app's beans, so they go out as they are.
 * Refused requests throw {@link Refusal} with the code and msg the app gets.
 */
public class Store {

    public static final int NOT_ENOUGH = 1006;
    public static final int NOT_FOUND = 1004;
    public static final int NOT_ALLOWED = 1003;
    public static final int NOT_PAID = 1007;
    public static final int NOT_LOGGED_IN = 401;

    private static final long WEEK = 7L * 24 * 3600 * 1000;

    /** A request the server refuses; code and msg go back in the BasicResponse. */
    public static class Refusal extends RuntimeException {
        public final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final JsonObject seed;
    private long nextId = 10001;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    /** Automatic calls so far, which pick the next online host. */
    private int autoCalls;
    /** "accountType:accountId" to uid; the seeded hosts' emails are theirs. */
    private final Map<String, Long> accounts = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, Set<Long>> blocks = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<Long, JsonObject> moments = new LinkedHashMap<>();
    private long nextMomentId = 1;
    private final Map<Long, Set<Long>> claps = new HashMap<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> gifts = new ArrayList<>();
    private final List<JsonObject> calls = new ArrayList<>();
    /** Calls connected but not yet ended, by "uid:peer", holding the start time. */
    private final Map<String, Long> openCalls = new HashMap<>();
    /** Calls the chat socket connected, by pair, holding the start time, until they end or api/channel/status logs them. */
    private final Map<String, Long> socketCalls = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public Store() {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("server/seed.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement host : seed.getAsJsonArray("hosts")) {
            JsonObject user = newUser();
            for (Map.Entry<String, JsonElement> e : host.getAsJsonObject().entrySet()) {
                user.add(e.getKey(), e.getValue());
            }
            accounts.put("1:" + string(user, "email"), user.get("uid").getAsLong());
        }
    }

    /*---------------------------------------- users ---------------------------------------------*/

    public synchronized Long uidForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized String nickname(long uid) {
        JsonObject user = users.get(uid);
        return user == null ? null : string(user, "nickname");
    }

    public synchronized String avatar(long uid) {
        JsonObject user = users.get(uid);
        return user == null ? null : string(user, "avatar");
    }

    public synchronized int diamonds(long uid) {
        return user(uid).get("diamond").getAsInt();
    }

    /** The account's user (made on first login, with the seed's welcome diamonds) and a new token. */
    public synchronized JsonObject login(JsonObject p) {
        String account = string(p, "accountType") + ":" + string(p, "accountId");
        Long uid = accounts.get(account);
        JsonObject user;
        if (uid == null) {
            user = newUser();
            uid = user.get("uid").getAsLong();
            accounts.put(account, uid);
            String name = string(p, "name");
            user.addProperty("nickname", name.isEmpty() || name.startsWith("http") ? "User" + uid : name);
            String extra = string(p, "extra");
            user.addProperty("avatar", extra.startsWith("http") ? extra : "");
            user.addProperty("email", string(p, "accountType").equals("1") ? string(p, "accountId") : "");
            user.addProperty("anonymous", string(p, "accountType").equals("6"));
            user.addProperty("diamond", seed.get("welcomeDiamonds").getAsInt());
        } else {
            user = users.get(uid);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.add("user", user.deepCopy());
        return answer;
    }

    public synchronized JsonObject user(long uid) {
        JsonObject user = users.get(uid);
        if (user == null) throw new Refusal(NOT_FOUND, "user not found");
        return user;
    }

    /** Profile fields from the form; numbers are stored as numbers. */
    public synchronized JsonObject setProfile(long uid, JsonObject p) {
        JsonObject user = user(uid);
        for (String key : p.keySet()) {
            String value = string(p, key);
            switch (key) {
                case "age":
                case "gender":
                    user.addProperty(key, value.isEmpty() ? 0 : Integer.parseInt(value));
                    break;
                case "latitude":
                case "longitude":
                    user.addProperty(key, Double.parseDouble(value));
                    break;
                default:
                    user.addProperty(key, value);
            }
        }
        return user;
    }

    public synchronized JsonObject setPrice(long uid, int preMinuteDiamond) {
        JsonObject user = user(uid);
        user.addProperty("preMinuteDiamond", preMinuteDiamond);
        user.addProperty("minConsumeDiamond", preMinuteDiamond);
        return user;
    }

    /** "online" and "login" put uid online, anything else offline. */
    public synchronized void setStatus(long uid, String status) {
        int chatStatus = "online".equals(status) || "login".equals(status) ? 1 : 0;
        user(uid).addProperty("chatStatus", chatStatus);
        user(uid).addProperty("chatRealStatus", chatStatus);
    }

    public synchronized void block(long uid, long other) {
        user(other);
        blocks.computeIfAbsent(uid, k -> new HashSet<>()).add(other);
    }

    /** Either side blocked the other. */
    private boolean blocked(long a, long b) {
        return blocks.getOrDefault(a, new HashSet<>()).contains(b)
                || blocks.getOrDefault(b, new HashSet<>()).contains(a);
    }

    /** Everyone but the viewer and the users blocked either way; "wealthy" and "popular" sort. */
    public synchronized List<JsonObject> others(long viewer, String type, String keyword) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject user : users.values()) {
            long uid = user.get("uid").getAsLong();
            if (uid == viewer || blocked(viewer, uid)) continue;
            if (keyword != null && !string(user, "nickname").toLowerCase(Locale.ROOT)
                    .contains(keyword.toLowerCase(Locale.ROOT)) && !String.valueOf(uid).equals(keyword)) {
                continue;
            }
            list.add(user);
        }
        if ("wealthy".equals(type)) {
            list.sort((a, b) -> b.get("diamond").getAsInt() - a.get("diamond").getAsInt());
        } else if ("popular".equals(type)) {
            list.sort((a, b) -> Double.compare(Double.parseDouble(string(b, "popularity")),
                    Double.parseDouble(string(a, "popularity"))));
        }
        return list;
    }

    /** The online hosts in turn, one per automatic call. */
    public synchronized JsonObject autoCallHost(long viewer) {
        List<JsonObject> online = new ArrayList<>();
        for (JsonObject user : others(viewer, null, null)) {
            if (user.get("userType").getAsInt() == 3 && user.get("chatStatus").getAsInt() == 1) online.add(user);
        }
        if (online.isEmpty()) throw new Refusal(NOT_FOUND, "no host online");
        return online.get(autoCalls++ % online.size());
    }

    public synchronized String saveFile(String name, byte[] bytes) {
        String id = UUID.randomUUID() + "-" + name;
        files.put(id, bytes);
        return id;
    }

    public synchronized byte[] file(String id) {
        return files.get(id);
    }

    public synchronized void track(long uid, JsonObject event) {
        event.addProperty("from", uid);
        events.add(event);
        if ("referral".equals(string(event, "event"))) {
            for (JsonObject user : users.values()) {
                if (string(user, "myCode").equals(string(event, "refby")) && user.get("uid").getAsLong() != uid) {
                    user(uid).addProperty("invitedBy", user.get("uid").getAsLong());
                }
            }
        }
    }

    /** The tracking events and feedback received, oldest first. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** InviteInfoBean of uid: the users who came through its invite code. */
    public synchronized JsonObject inviteInfo(long uid) {
        JsonArray records = new JsonArray();
        for (JsonObject user : users.values()) {
            if (user.has("invitedBy") && user.get("invitedBy").getAsLong() == uid) {
                JsonObject r = new JsonObject();
                r.addProperty("uid", user.get("uid").getAsLong());
                r.addProperty("nickname", string(user, "nickname"));
                r.addProperty("avatar", string(user, "avatar"));
                records.add(r);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalUserNum", records.size());
        info.addProperty("diamondUserNum", 0);
        info.addProperty("totalInviteDiamond", 0);
        info.add("recordList", records);
        return info;
    }

    /*---------------------------------------- diamonds ------------------------------------------*/

    /** Moves diamonds from payer to payee; 1006 when the payer has too few. Returns the payer's balance. */
    public synchronized int spend(long payer, long payee, int diamonds) {
        JsonObject from = user(payer);
        int balance = from.get("diamond").getAsInt();
        if (diamonds < 0 || balance < diamonds) throw new Refusal(NOT_ENOUGH, "not enough diamonds");
        from.addProperty("diamond", balance - diamonds);
        JsonObject to = user(payee);
        to.addProperty("diamond", to.get("diamond").getAsInt() + diamonds);
        to.addProperty("earned", to.get("earned").getAsInt() + diamonds);
        return balance - diamonds;
    }

    public synchronized int addDiamonds(long uid, int diamonds) {
        JsonObject user = user(uid);
        user.addProperty("diamond", user.get("diamond").getAsInt() + diamonds);
        return user.get("diamond").getAsInt();
    }

    /** A gift: the diamonds go over, the receiver gets a gift record and a notice. */
    public synchronized int gift(long from, long to, String type, int id, int value) {
        if (blocked(from, to)) throw new Refusal(NOT_ALLOWED, "blocked");
        int balance = spend(from, to, value);
        JsonObject gift = new JsonObject();
        gift.addProperty("id", gifts.size() + 1);
        gift.addProperty("code", type);
        gift.addProperty("num", 1);
        gift.addProperty("price", String.valueOf(value));
        gift.addProperty("sourceDiamond", value);
        gift.addProperty("sourceType", id);
        gift.addProperty("relateUid", from);
        gift.addProperty("createdTimestamp", System.currentTimeMillis());
        gift.addProperty("owner", to);
        gifts.add(gift);
        notify(to, from, "sent you a gift");
        return balance;
    }

    /** RewardWeeklyRecordDto of uid. */
    public synchronized JsonObject weeklyGifts(long uid) {
        long now = System.currentTimeMillis();
        JsonArray records = new JsonArray();
        int total = 0;
        int lastWeek = 0;
        for (JsonObject gift : gifts) {
            if (gift.get("owner").getAsLong() != uid) continue;
            long age = now - gift.get("createdTimestamp").getAsLong();
            if (age < WEEK) {
                records.add(gift);
                total += gift.get("sourceDiamond").getAsInt();
            } else if (age < 2 * WEEK) {
                lastWeek += gift.get("sourceDiamond").getAsInt();
            }
        }
        JsonObject dto = new JsonObject();
        dto.addProperty("totalDiamond", total);
        dto.addProperty("lastWeeklyDiamond", lastWeek);
        dto.add("recordList", records);
        return dto;
    }

    /*---------------------------------------- messages ------------------------------------------*/

    public synchronized JsonObject sendMessage(long from, long to, String text, int messageType) {
        user(to);
        if (blocked(from, to)) throw new Refusal(NOT_ALLOWED, "blocked");
        JsonObject m = new JsonObject();
        m.addProperty("id", messages.size() + 1);
        m.addProperty("fromUid", from);
        m.addProperty("toUid", to);
        m.addProperty("message", text);
        m.addProperty("messageType", messageType);
        m.addProperty("status", 0);
        m.addProperty("timestamp", System.currentTimeMillis());
        m.addProperty("createdTime", time(System.currentTimeMillis()));
        messages.add(m);
        return m;
    }

    /** A quick-reply question (messageType 6) with its answers; preMessageId is the message before it. */
    public synchronized JsonObject sendQuestion(long from, long to, String text, String... answers) {
        JsonObject m = sendMessage(from, to, text, 6);
        JsonArray list = new JsonArray();
        for (String answer : answers) list.add(answer);
        m.add("answerList", list);
        m.addProperty("preMessageId", messages.size() - 1);
        return m;
    }

    /** The messages between viewer and other, newest first; the ones viewer received become read. */
    public synchronized List<JsonObject> conversation(long viewer, long other) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i);
            long from = m.get("fromUid").getAsLong();
            long to = m.get("toUid").getAsLong();
            if (from == other && to == viewer) m.addProperty("status", 1);
            if ((from == viewer && to == other) || (from == other && to == viewer)) list.add(m);
        }
        return list;
    }

    /** ChatUserBean per peer of viewer, latest conversation first. */
    public synchronized List<JsonObject> chats(long viewer) {
        Map<Long, JsonObject> byPeer = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i);
            long from = m.get("fromUid").getAsLong();
            long to = m.get("toUid").getAsLong();
            if (from != viewer && to != viewer) continue;
            long peer = from == viewer ? to : from;
            JsonObject chat = byPeer.get(peer);
            if (chat == null) {
                chat = new JsonObject();
                chat.addProperty("relateUid", peer);
                chat.addProperty("nickname", nickname(peer));
                chat.addProperty("avatar", avatar(peer));
                chat.addProperty("lastMessage", string(m, "message"));
                chat.addProperty("messageType", m.get("messageType").getAsInt());
                chat.addProperty("timestamp", m.get("timestamp").getAsLong());
                chat.addProperty("createdTime", string(m, "createdTime"));
                chat.addProperty("unReadCount", 0);
                chat.addProperty("totalCount", 0);
                byPeer.put(peer, chat);
            }
            chat.addProperty("totalCount", chat.get("totalCount").getAsInt() + 1);
            if (to == viewer && m.get("status").getAsInt() == 0) {
                chat.addProperty("unReadCount", chat.get("unReadCount").getAsInt() + 1);
            }
        }
        return new ArrayList<>(byPeer.values());
    }

    public synchronized int unread(long viewer) {
        int count = 0;
        for (JsonObject m : messages) {
            if (m.get("toUid").getAsLong() == viewer && m.get("status").getAsInt() == 0) count++;
        }
        return count;
    }

    private void notify(long to, long from, String title) {
        JsonObject n = new JsonObject();
        n.addProperty("owner", to);
        n.addProperty("relateUid", from);
        n.addProperty("nickname", nickname(from));
        n.addProperty("avatar", avatar(from));
        n.addProperty("title", title);
        n.addProperty("timestamp", System.currentTimeMillis());
        n.addProperty("createdTime", time(System.currentTimeMillis()));
        notifications.add(0, n);
    }

    public synchronized List<JsonObject> notifications(long viewer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : notifications) {
            if (n.get("owner").getAsLong() == viewer) list.add(n);
        }
        return list;
    }

    /*---------------------------------------- moments -------------------------------------------*/

    public synchronized JsonObject postMoment(long uid, JsonObject p, String mediaUrl) {
        JsonObject user = user(uid);
        JsonObject moment = new JsonObject();
        long id = nextMomentId++;
        moment.addProperty("id", id);
        moment.addProperty("uid", uid);
        moment.addProperty("title", string(p, "content"));
        moment.addProperty("content", string(p, "content"));
        moment.addProperty("address", string(p, "address"));
        moment.addProperty("createdTime", time(System.currentTimeMillis()));
        JsonArray images = new JsonArray();
        if (mediaUrl.endsWith(".mp4")) {
            // A video comes back as its play URL, with no images.
            moment.addProperty("playUrl", mediaUrl);
        } else {
            JsonObject image = new JsonObject();
            image.addProperty("id", 1);
            image.addProperty("dynamicId", id);
            image.addProperty("path", mediaUrl);
            image.addProperty("width", Integer.parseInt(string(p, "width")));
            image.addProperty("height", Integer.parseInt(string(p, "height")));
            images.add(image);
        }
        moment.add("images", images);
        moments.put(id, moment);
        claps.put(id, new HashSet<>());
        return seenBy(moment, uid, user);
    }

    /** Moments of uid, or of everyone when uid is 0; blocked users' are left out. */
    public synchronized List<JsonObject> moments(long viewer, long uid) {
        List<JsonObject> list = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(moments.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject moment = all.get(i);
            long owner = moment.get("uid").getAsLong();
            if ((uid == 0 || owner == uid) && !blocked(viewer, owner)) {
                list.add(seenBy(moment, viewer, user(owner)));
            }
        }
        return list;
    }

    /** A clap: once per viewer; the owner gets a notice. */
    public synchronized JsonObject clap(long viewer, long id) {
        JsonObject moment = moments.get(id);
        if (moment == null) throw new Refusal(NOT_FOUND, "moment not found");
        long owner = moment.get("uid").getAsLong();
        if (claps.get(id).add(viewer) && owner != viewer) {
            notify(owner, viewer, "clapped your moment");
        }
        return seenBy(moment, viewer, user(owner));
    }

    public synchronized void deleteMoment(long viewer, long id) {
        JsonObject moment = moments.get(id);
        if (moment == null) throw new Refusal(NOT_FOUND, "moment not found");
        if (moment.get("uid").getAsLong() != viewer) throw new Refusal(NOT_ALLOWED, "not your moment");
        moments.remove(id);
    }

    /** The moment with its owner's face and the viewer's clap state. */
    private JsonObject seenBy(JsonObject moment, long viewer, JsonObject owner) {
        JsonObject copy = moment.deepCopy();
        for (String key : new String[]{"nickname", "avatar", "age", "chatStatus"}) {
            copy.add(key, owner.get(key));
        }
        copy.addProperty("likeStatus", claps.get(moment.get("id").getAsLong()).contains(viewer) ? 1 : 0);
        copy.addProperty("myClaps", claps.get(moment.get("id").getAsLong()).size());
        return copy;
    }

    /*---------------------------------------- calls ---------------------------------------------*/

    /** "CAC" starts the clock of uid's call with peer, "CC" ends it with a call log for both. */
    public synchronized void callStatus(long uid, long peer, String type) {
        String key = uid + ":" + peer;
        if ("CAC".equals(type)) {
            openCalls.put(key, System.currentTimeMillis());
        } else if ("CC".equals(type) && openCalls.containsKey(key)) {
            logCall(uid, peer, openCalls.remove(key));
            // Logged here, so the chat socket's end of the same call adds none.
            socketCalls.remove(pair(uid, peer));
        }
    }

    /** AC: the chat socket connected caller's call with callee; its clock starts. */
    public synchronized void callConnected(long caller, long callee) {
        socketCalls.put(pair(caller, callee), System.currentTimeMillis());
    }

    /** The socket's call ended: a call log for both, unless it was never answered or api/channel/status logs it. */
    public synchronized void callEnded(long caller, long callee) {
        Long start = socketCalls.remove(pair(caller, callee));
        if (start != null && !openCalls.containsKey(caller + ":" + callee) && !openCalls.containsKey(callee + ":" + caller)) {
            logCall(caller, callee, start);
        }
    }

    /** A call log for both sides, with the seconds since start. */
    private void logCall(long caller, long callee, long start) {
        int seconds = (int) ((System.currentTimeMillis() - start) / 1000);
        calls.add(callLog(caller, callee, true, seconds));
        calls.add(callLog(callee, caller, false, seconds));
    }

    private static String pair(long one, long other) {
        return Math.min(one, other) + ":" + Math.max(one, other);
    }

    private JsonObject callLog(long owner, long peer, boolean caller, int seconds) {
        JsonObject log = new JsonObject();
        log.addProperty("owner", owner);
        log.addProperty("relateUid", peer);
        log.addProperty("nickname", nickname(peer));
        log.addProperty("avatar", avatar(peer));
        log.addProperty("caller", caller);
        log.addProperty("callerType", caller ? 1 : 2);
        log.addProperty("second", seconds);
        log.addProperty("secondDesc", String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
        log.addProperty("createTimestamp", System.currentTimeMillis());
        log.addProperty("createdTime", time(System.currentTimeMillis()));
        return log;
    }

    /** uid's call logs, newest first. */
    public synchronized List<JsonObject> callLogs(long uid) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).get("owner").getAsLong() == uid) list.add(calls.get(i));
        }
        return list;
    }

    /** TotalDiamondBean: calls this week and the week before. */
    public synchronized JsonObject weeklyCalls(long uid) {
        int thisWeek = 0;
        int lastWeek = 0;
        for (JsonObject log : callLogs(uid)) {
            long age = System.currentTimeMillis() - log.get("createTimestamp").getAsLong();
            if (age < WEEK) thisWeek++;
            else if (age < 2 * WEEK) lastWeek++;
        }
        JsonObject total = new JsonObject();
        total.addProperty("thisWeeklyCallNums", thisWeek);
        total.addProperty("lastWeeklyCallNums", lastWeek);
        return total;
    }

    /** HostStatisticInfo (and an AnchorDailyBean for today): calls and diamonds earned; 100 diamonds = 1 USD. */
    public synchronized JsonObject hostStatistics(long uid) {
        int callSeconds = 0;
        for (JsonObject log : callLogs(uid)) callSeconds += log.get("second").getAsInt();
        int giftDiamond = 0;
        for (JsonObject gift : gifts) {
            if (gift.get("owner").getAsLong() == uid) giftDiamond += gift.get("sourceDiamond").getAsInt();
        }
        int earned = user(uid).get("earned").getAsInt();
        JsonObject info = new JsonObject();
        info.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
        info.addProperty("callNum", callLogs(uid).size());
        info.addProperty("callSeconds", callSeconds);
        info.addProperty("diamond", earned);
        info.addProperty("giftDiamond", giftDiamond);
        info.addProperty("rate", "0.01");
        info.addProperty("earnedMoney", usd(earned));
        info.addProperty("callMoney", usd(earned - giftDiamond));
        info.addProperty("giftMoney", usd(giftDiamond));
        info.addProperty("totalMoney", usd(earned));
        return info;
    }

    /*---------------------------------------- products and orders -------------------------------*/

    public JsonElement seed(String name) {
        return seed.get(name);
    }

    /** A new unpaid order for a diamond or VIP product. */
    public synchronized JsonObject createOrder(long uid, String productIosId) {
        JsonObject product = product(productIosId);
        JsonObject order = new JsonObject();
        String orderNo = "O" + System.currentTimeMillis() + orders.size();
        order.addProperty("orderNo", orderNo);
        order.addProperty("uid", uid);
        order.addProperty("productIosId", productIosId);
        order.addProperty("productDesc", product.has("name") ? string(product, "name") : product.get("diamond") + " diamonds");
        order.addProperty("money", string(product, "money"));
        order.addProperty("status", "unpaid");
        orders.put(orderNo, order);
        return order;
    }

    public synchronized JsonObject order(String orderNo) {
        JsonObject order = orderNo == null ? null : orders.get(orderNo);
        if (order == null) throw new Refusal(NOT_FOUND, "order not found");
        return order;
    }

    /**
     * Marks the order paid (only a test's own call does this: nothing is really charged) and gives the buyer the diamonds or the VIP period once.
     */
    public synchronized JsonObject pay(String orderNo) {
        JsonObject order = order(orderNo);
        if ("paid".equals(string(order, "status"))) return order;
        order.addProperty("status", "paid");
        long uid = order.get("uid").getAsLong();
        JsonObject product = product(string(order, "productIosId"));
        if (product.has("days")) {
            long now = System.currentTimeMillis();
            JsonObject vip = new JsonObject();
            vip.addProperty("startTimestamp", now);
            vip.addProperty("endTimestamp", now + product.get("days").getAsLong() * 24 * 3600 * 1000);
            vip.addProperty("callNums", product.get("callNums").getAsInt());
            vip.addProperty("surplusNums", product.get("callNums").getAsInt());
            JsonObject user = user(uid);
            if (!user.has("vipInfos")) user.add("vipInfos", new JsonArray());
            user.getAsJsonArray("vipInfos").add(vip);
        } else {
            addDiamonds(uid, product.get("diamond").getAsInt() + product.get("preDiamond").getAsInt());
        }
        return order;
    }

    private JsonObject product(String productIosId) {
        for (String list : new String[]{"products", "callProducts", "vipProducts"}) {
            for (JsonElement p : seed.getAsJsonArray(list)) {
                if (string(p.getAsJsonObject(), "productIosId").equals(productIosId)) return p.getAsJsonObject();
            }
        }
        throw new Refusal(NOT_FOUND, "product not found");
    }

    /*---------------------------------------- helpers -------------------------------------------*/

    private JsonObject newUser() {
        long uid = nextId++;
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("nickname", "User" + uid);
        user.addProperty("avatar", "");
        user.addProperty("age", 0);
        user.addProperty("gender", 0);
        user.addProperty("chatStatus", 0);
        user.addProperty("chatRealStatus", 0);
        user.addProperty("userType", 1);
        user.addProperty("diamond", 0);
        user.addProperty("earned", 0);
        user.addProperty("preMinuteDiamond", 0);
        user.addProperty("minConsumeDiamond", 0);
        user.addProperty("popularity", "0");
        user.addProperty("myCode", "M" + uid);
        users.put(uid, user);
        return user;
    }

    private static String usd(int diamonds) {
        return String.format(Locale.ROOT, "%.2f", diamonds / 100.0);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
