/*
 * Turns each server call into one method over a Retrofit ApiService built on OkHttp, with Gson and
 * RxJava 2 adapters. A public method packs its arguments into a key/value map with params, or into
 * a multipart body with form, then hands the resulting Observable to send together with its
 * ApiRequest. send captures the stored token and holds it in a thread-local while the call runs.
 * The client's interceptor reads that thread-local to add the token header. getInstance keeps one
 * shared instance and builds a fresh one whenever the configured URL differs from the one it was
 * built with.
 */
package com.garnolia.mela.net;

import com.garnolia.mela.bean.BasicResponse;
import com.garnolia.mela.manager.DataManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one client of ApiService. Every call is sent with the stored
 * token, runs on the io scheduler and reports to its ApiRequest on the main thread. The base URL
 * can be pointed elsewhere with the system property mela.api.url.
 */
public class HttpMethods {

    /**
     * Used when the mela.api.url system property is unset.
     */
    public static final String BASE_URL = "https://api.example/";
    /**
     * Header that carries the login token.
     */
    public static final String TOKEN_HEADER = "token";

    /**
     * The token stored when the call was made, so a log-out right after it can't take it away.
     */
    private static final ThreadLocal<String> CALL_TOKEN = new ThreadLocal<>();

    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static HttpMethods instance;
    /**
     * Kept so getInstance can tell whether this client still matches the property.
     */
    private final String baseUrl;
    private final ApiService apiService;

    private HttpMethods(String baseUrl) {
        this.baseUrl = baseUrl;
        // Every request this client makes passes through the interceptor, which reads CALL_TOKEN
        // on the thread that runs the request.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                String token = CALL_TOKEN.get();
                Request request = chain.request();
                // A null or empty token leaves the request unchanged, so the call goes out without
                // the header; header() replaces any token header already present.
                if (token != null && token.length() > 0) {
                    request = request.newBuilder().header(TOKEN_HEADER, token).build();
                }
                return chain.proceed(request);
            }
        }).build();
        // Retrofit throws on a base URL that does not end in '/', so a mela.api.url value must end
        // with one as well.
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * A changed mela.api.url (a restarted local server) gets a new client.
     */
    public static synchronized HttpMethods getInstance() {
        // The property is read on every call, so a new value takes effect at the next getInstance.
        String url = System.getProperty("mela.api.url", BASE_URL);
        // Two different strings always give a new client, even for the same server with and
        // without a trailing slash; callers still holding the old instance keep using its own
        // client.
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new HttpMethods(url);
        }
        return instance;
    }

    /**
     * Subscribes on io and delivers on the main thread; the call is sent with the token stored now.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void send(Observable<? extends BasicResponse> call, ApiRequest<?> request) {
        // Read once, on the calling thread, and captured by the consumer below.
        final String token = DataManager.getInstance().getToken();
        // doOnSubscribe sits above subscribeOn, so it runs on the io thread that subscribes; with
        // Retrofit's synchronous RxJava adapter, that is the thread that then executes the request
        // and runs the interceptor.
        call.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable d) {
                CALL_TOKEN.set(token);
            }
        }).doFinally(new Action() {
            @Override
            public void run() {
                // doFinally runs after success, error or disposal, so a pooled io thread doesn't
                // carry this token into an unrelated call.
                CALL_TOKEN.remove();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Observer) request);
    }

    /**
     * Reads alternating key/value pairs; a trailing key without a value is dropped, so params("a",
     * 1, "b") gives {a=1}. Keys must be Strings or the cast throws ClassCastException, a repeated
     * key keeps its last value, and null values stay in the map.
     */
    private static HashMap<String, Object> params(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * A multipart form of the non-null fields plus, when file is not null, the file as "file".
     */
    private static RequestBody form(File file, HashMap<String, Object> fields) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String key : fields.keySet()) {
            // Null values are skipped, so a field passed as null is left out of the form. Boxed
            // primitives are never null and are always sent, so latitude 0.0 goes as "0.0".
            if (fields.get(key) != null) {
                builder.addFormDataPart(key, String.valueOf(fields.get(key)));
            }
        }
        if (file != null) {
            // The part takes the file's own name and is sent as octet-stream whatever its content.
            builder.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return builder.build();
    }

    /*----------------------------------------account---------------------------------------------*/

    /**
     * accountType: 1 email, 3 Google, 4 Facebook, 6 anonymous; name and extra are what the sign-in
     * gave (a name or token, an avatar URL or token).
     */
    public void loginThirdParty(String accountId, String loginId, int accountType, String name,
                                String extra, ApiRequest<?> request) {
        send(apiService.login(params("accountId", accountId, "loginId", loginId,
                "accountType", accountType, "name", name, "extra", extra)), request);
    }

    public void getVersion(ApiRequest<?> request) {
        send(apiService.getVersion(), request);
    }

    public void fetchUserInfo(ApiRequest<?> request) {
        send(apiService.getUserProfile(), request);
    }

    public void fetchByCode(long uid, ApiRequest<?> request) {
        // Sends the uid as a Long under the key uid.
        send(apiService.fetchUserInfo(params("uid", uid)), request);
    }

    public void getUserInfo(long uid, ApiRequest<?> request) {
        // Only forwards to fetchByCode.
        fetchByCode(uid, request);
    }

    public void updateProfile(String mobile, String nickname, String avatar, String gender, String age,
                              String address, double latitude, double longitude, String email,
                              String remark, String hobby, ApiRequest<?> request) {
        // The three extra fields go as null, so form leaves them out of the body.
        updateProfileExtended(mobile, nickname, avatar, gender, age, address, latitude, longitude,
                email, remark, hobby, null, null, null, request);
    }

    /**
     * Null fields are left unchanged on the server.
     */
    public void updateProfileExtended(String mobile, String nickname, String avatar, String gender,
                                      String age, String address, double latitude, double longitude,
                                      String email, String remark, String hobby, String genderInterest,
                                      String likeType, String lookFor, ApiRequest<?> request) {
        // Sent as a multipart form with no file part; latitude and longitude, being doubles, are
        // always among the parts.
        send(apiService.setUserProfile(form(null, params("mobile", mobile, "nickname", nickname,
                "avatar", avatar, "gender", gender, "age", age, "address", address,
                "latitude", latitude, "longitude", longitude, "email", email, "remark", remark,
                "hobby", hobby, "genderInterest", genderInterest, "likeType", likeType,
                "lookFor", lookFor))), request);
    }

    /**
     * Sets the host's price per minute.
     */
    public void submitPrice(String preMinuteDiamond, ApiRequest<?> request) {
        // The price goes as the string given, under preMinuteDiamond, to the updateWork endpoint.
        send(apiService.updateWork(params("preMinuteDiamond", preMinuteDiamond)), request);
    }

    /**
     * status: "login", "online" or "offline".
     */
    public void updateStatus(String status, ApiRequest<?> request) {
        send(apiService.updateUserStatus(params("status", status)), request);
    }

    /**
     * Report and block both end here: the report reason has no endpoint.
     */
    public void blockUser(String uid, ApiRequest<?> request) {
        send(apiService.blockUser(params("uid", uid)), request);
    }

    /**
     * A dynamic-link referral goes out as a tracking event.
     */
    public void bindReferral(String senderUid, String refby, String cid, ApiRequest<?> request) {
        // Reuses the tracking endpoint, with event fixed to referral and the extra refby and cid
        // keys.
        send(apiService.reportTracking(params("event", "referral", "uid", senderUid,
                "refby", refby, "cid", cid)), request);
    }

    public void reportTracking(String event, String uid, ApiRequest<?> request) {
        send(apiService.reportTracking(params("event", event, "uid", uid)), request);
    }

    public void submitFeedback(String content, String imageUrl, String contact, ApiRequest<?> request) {
        // A null imageUrl or contact stays in the map as a null value.
        send(apiService.submitFeedback(params("content", content, "imageUrl", imageUrl,
                "contact", contact)), request);
    }

    public void fetchInviteInfo(ApiRequest<?> request) {
        send(apiService.fetchInviteInfo(params()), request);
    }

    public void fetchBasic(ApiRequest<?> request) {
        send(apiService.getAutoCall(), request);
    }

    /*----------------------------------------files-----------------------------------------------*/

    public void uploadImage(File file, ApiRequest<?> request) {
        // The field map is empty, so the form holds only the file part.
        send(apiService.uploadUserFile(form(file, params())), request);
    }

    public void uploadTypedImage(File file, ApiRequest<?> request) {
        // Adds the field type=feedback beside the file.
        send(apiService.uploadUserFile(form(file, params("type", "feedback"))), request);
    }

    /**
     * Sends the picture as a message to relateUid.
     */
    public void uploadImageForUid(File file, String relateUid, ApiRequest<?> request) {
        send(apiService.uploadMedia(form(file, params("relateUid", relateUid))), request);
    }

    /*----------------------------------------users-----------------------------------------------*/

    public void fetchUserPage(int page, int size, ApiRequest<?> request) {
        // Forwards with an empty type, which asks for the home feed.
        fetchListPage(page, size, "", request);
    }

    /**
     * type: "popular", "wealthy" or empty for the home feed.
     */
    public void fetchListPage(int page, int size, String type, ApiRequest<?> request) {
        // page and size are passed through as given; an empty type is still sent as a key.
        send(apiService.fetchUsers(params("page", page, "size", size, "type", type)), request);
    }

    public void searchPage(int page, int size, String keyword, ApiRequest<?> request) {
        send(apiService.searchUsers(params("page", page, "size", size, "keyword", keyword)), request);
    }

    public void getChatStatus(ApiRequest<?> request) {
        send(apiService.getChatStatus(), request);
    }

    public void fetchHotKeyWords(ApiRequest<?> request) {
        send(apiService.fetchTags(params()), request);
    }

    /*----------------------------------------moments---------------------------------------------*/

    /**
     * Moments posted by uid.
     */
    public void getMoments(int page, int size, String uid, ApiRequest<?> request) {
        // Same map as getOtherMoments, but sent to fetchUserMoments.
        send(apiService.fetchUserMoments(params("page", page, "size", size, "uid", uid)), request);
    }

    /**
     * Moments of everyone (the Discover page).
     */
    public void getOtherMoments(int page, int size, String uid, ApiRequest<?> request) {
        send(apiService.fetchMomentPage(params("page", page, "size", size, "uid", uid)), request);
    }

    public void clapMoment(String momentId, ApiRequest<?> request) {
        // Claps go through a general interact endpoint with type fixed to clap.
        send(apiService.interactMoment(params("id", momentId, "type", "clap")), request);
    }

    public void deleteMoment(String momentId, ApiRequest<?> request) {
        send(apiService.deleteMoment(params("id", momentId)), request);
    }

    public void uploadPost(String caption, File media, int width, int height, String address,
                           double longitude, double latitude, ApiRequest<?> request) {
        // A null media gives a form without the file part; width and height are ints and are
        // always sent.
        send(apiService.uploadDynamicMedia(form(media, params("content", caption,
                "width", width, "height", height, "address", address, "longitude", longitude,
                "latitude", latitude))), request);
    }

    /*----------------------------------------messages--------------------------------------------*/

    public void getNotifications(int page, int size, ApiRequest<?> request) {
        send(apiService.fetchNotifications(params("page", page, "size", size)), request);
    }

    public void fetchChatUsers(int page, int size, ApiRequest<?> request) {
        send(apiService.fetchChatUsers(params("page", page, "size", size)), request);
    }

    /**
     * Newest first.
     */
    public void fetchChatMessages(long relateUid, int page, int size, ApiRequest<?> request) {
        // relateUid is a long here but a String in submitAnswer and uploadImageForUid; each goes
        // into the map as the type given.
        send(apiService.fetchChatMessages(params("relateUid", relateUid, "page", page,
                "size", size)), request);
    }

    public void sendMessage(long relateUid, String content, ApiRequest<?> request) {
        send(apiService.sendMessage(params("relateUid", relateUid, "content", content)), request);
    }

    public void submitAnswer(String relateUid, String preMessageId, String content, String answerId,
                             ApiRequest<?> request) {
        send(apiService.answerMessage(params("relateUid", relateUid, "preMessageId", preMessageId,
                "content", content, "answerId", answerId)), request);
    }

    public void fetchUnreadMsgCount(ApiRequest<?> request) {
        send(apiService.getUnreadCount(), request);
    }

    /**
     * Acknowledges a socket frame (or reports a call event) by key and requestId.
     */
    public void commitSocketData(String key, String requestId, ApiRequest<?> request) {
        send(apiService.commitSocketData(params("key", key, "requestId", requestId)), request);
    }

    /*----------------------------------------calls and rewards-----------------------------------*/

    /**
     * type: "SC" call started, "CAC" connected, "CC" ended.
     */
    public void updateCallStatus(String type, long uid, ApiRequest<?> request) {
        send(apiService.updateChannelStatus(params("type", type, "uid", uid)), request);
    }

    /**
     * value is "price,seconds"; the answer is the new balance, or 1006 when it is too low.
     */
    public void consumeDiamond(long uid, String value, ApiRequest<?> request) {
        // For example, "20,60" means a price of 20 for 60 seconds, per the format above.
        send(apiService.payChat(params("uid", uid, "value", value)), request);
    }

    public void submitRemoteValue(long uid, String value, ApiRequest<?> request) {
        // Only forwards to consumeDiamond: same endpoint, same fields.
        consumeDiamond(uid, value, request);
    }

    public void submitReward(String type, int value, long uid, ApiRequest<?> request) {
        // Forwards with id 0.
        sendReward(type, 0, value, uid, request);
    }

    /**
     * type "gift" or "action"; value diamonds go from the sender to uid.
     */
    public void sendReward(String type, int id, int value, long uid, ApiRequest<?> request) {
        // All four fields are always sent, with id and value as Integers and uid as a Long.
        send(apiService.rewardUser(params("type", type, "id", id, "value", value, "uid", uid)), request);
    }

    public void submitAdReward(int value, String uid, ApiRequest<?> request) {
        send(apiService.reportAdReward(params("value", value, "uid", uid)), request);
    }

    public void fetchCallTotals(ApiRequest<?> request) {
        send(apiService.getWeeklyTotal(), request);
    }

    public void fetchWeeklyCallLogs(int page, int size, ApiRequest<?> request) {
        send(apiService.fetchWeeklyCallLogs(params("page", page, "size", size)), request);
    }

    public void fetchDailyList(int page, int size, String sort, ApiRequest<?> request) {
        send(apiService.fetchDailyList(params("page", page, "size", size, "sort", sort)), request);
    }

    public void getHostStatistics(ApiRequest<?> request) {
        send(apiService.getHostStatistics(), request);
    }

    public void fetchGiftRecords(ApiRequest<?> request) {
        // Asks the weekly rewards endpoint.
        send(apiService.fetchWeeklyRewards(), request);
    }

    /*----------------------------------------products and payment--------------------------------*/

    public void fetchProductList(ApiRequest<?> request) {
        send(apiService.fetchProductList(params()), request);
    }

    public void fetchCallProducts(ApiRequest<?> request) {
        send(apiService.fetchCallProducts(params()), request);
    }

    public void fetchVipList(ApiRequest<?> request) {
        send(apiService.fetchVipList(params()), request);
    }

    public void fetchFirstDiscount(String type, ApiRequest<?> request) {
        send(apiService.fetchFirstDiscount(params("type", type)), request);
    }

    public void fetchPaymentType(ApiRequest<?> request) {
        send(apiService.fetchPaymentType(params()), request);
    }

    /**
     * A PayPal order; the data is the pay page URL (the token is appended to it), the msg the
     * order number.
     */
    public void createOrder(String productIosId, ApiRequest<?> request) {
        send(apiService.createPaypalOrder(params("productIosId", productIosId)), request);
    }

    /**
     * A Brivetor order for the pay method pmId; the data is a BrivetorBean.
     */
    public void fetchProductByCode(String productIosId, String pmId, ApiRequest<?> request) {
        // Sends the same product key as createOrder, plus the pay method id.
        send(apiService.createBrivetorOrder(params("productIosId", productIosId, "pmId", pmId)), request);
    }

    /**
     * Succeeds only once the order is paid.
     */
    public void fetchByName(String orderNo, ApiRequest<?> request) {
        // The order number is passed directly, not through params; PayManager.brivetorQuery calls
        // this and treats any success as paid.
        send(apiService.reportPayment(orderNo), request);
    }
}
