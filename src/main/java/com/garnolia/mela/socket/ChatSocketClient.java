/*
 * Keeps one websocket to the chat server and turns its JSON text frames into app actions. The
 * constructor opens the socket through OkHttp and starts the chat heartbeat loop on the main
 * looper. That loop sends a heartbeat every ten seconds and calls reconnect once no HB frame has
 * refreshed lastHeartBeatTime for more than thirty seconds. Incoming text goes to handleIncoming,
 * which drops repeats of a key/requestId pair, dispatches on the key to the call listener,
 * DataManager or the application, and then acknowledges frames with levelType 20 over HTTP.
 * Outgoing actions build small JSON objects and pass them to sendMessage, and every connection
 * change is reported to SocketListenerManager.
 */
package com.garnolia.mela.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.bean.DanmuSocketBean;
import com.garnolia.mela.bean.OrderInfoDto;
import com.garnolia.mela.bean.PayDiscountInfoDto;
import com.garnolia.mela.bean.QSBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.config.AppsFlyerTracker;
import com.garnolia.mela.config.FirebaseTracker;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.manager.SocketListenerManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppSettings;
import com.garnolia.mela.utils.AppUtils;

import java.util.Arrays;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding one websocket plus the heartbeat loop. Replacing the instance (reconnect,
 * release) closes the old socket.
 */
public class ChatSocketClient {

    private static final String TAG = "SingletonWsClient";
    private WebSocket webSocket;
    /**
     * Only an incoming HB frame refreshes this value, and the 10000 tick compares against it to
     * decide on reconnect. It starts at object creation, so a new socket gets a full thirty-second
     * window before the check can fire.
     */
    private long lastHeartBeatTime = System.currentTimeMillis();
    /**
     * HB frames also refresh this value, but the 10001 tick only logs it and nothing in this class
     * compares against it.
     */
    private long lastLiveHeartBeatTime = System.currentTimeMillis();
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance written
     * by another thread.
     */
    private static volatile ChatSocketClient instance = null;
    /**
     * Receives call events: peer connected, chat closed, chat error and text messages. Each use in
     * this class checks for null, so listener-only effects of frames that arrive before
     * setCallListener are skipped.
     */
    private ChatEventListener callListener;
    /**
     * Filled from SocketListenerManager the first time an SBM frame arrives while it is null.
     * After that the cached listener keeps being used.
     */
    private DanmuSocketListener liveListener;
    /**
     * Set true in onOpen and false in onFailure, onClosing and onClosed. It describes only this
     * instance's socket.
     */
    private boolean connected = false;
    /**
     * Holds the last requestId seen for each message key and is used to drop repeated deliveries.
     * Only one id is kept per key. Example: SC/a, then SC/a again, drops the second frame; but
     * SC/a, SC/b, SC/a accepts the third frame, because b replaced a.
     */
    HashMap<String, String> receivedRequestIds = new HashMap<>();
    /**
     * Sent as the value of live heartbeats. No method in this class assigns it.
     */
    String liveRoomId;

    /**
     * Runs on the main looper, so both heartbeat loops run on the UI thread. Message 10000 is the
     * chat heartbeat and 10001 the live-room heartbeat; each tick schedules the next one ten
     * seconds later.
     */
    public Handler heartbeatHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: if the last HB arrived 25 seconds ago, the gap is under 30000 ms and the
            // next tick is scheduled. At 35 seconds the branch calls reconnect instead, which
            // removes pending 10000 ticks and builds a new instance whose constructor schedules
            // its own loop.
            if (msg.what == 10000) {
                AppUtils.logMessage(0, TAG, "sendHeartBean   lastHeartBeatTime==" + lastHeartBeatTime);
                if (System.currentTimeMillis() - lastHeartBeatTime > 30 * 1000) {
                    reconnect();
                } else {
                    heartbeatHandler.sendEmptyMessageDelayed(10000, 10 * 1000);
                }
                // Runs in both branches and sends through this object's socket.
                sendHeartbeat();

            } else if(msg.what == 10001) {

                AppUtils.logMessage(1, TAG, "sendLiveHeartBean   lastLiveHBTime==" + lastLiveHeartBeatTime);

                // release and reconnect clear only message 10000, so this loop keeps rescheduling
                // itself across reconnects.
                heartbeatHandler.sendEmptyMessageDelayed(10001, 10 * 1000);
                sendLiveHeartbeat();
            }
        }
    };

    /**
     * Opens the connection at once. OkHttp delivers the listener callbacks on its own threads, not
     * on the main looper.
     */
    private ChatSocketClient(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        // Each state callback updates connected and notifies SocketListenerManager, so observers
        // see every open, failure, closing and close.
        webSocket = client.newWebSocket(request, new WebSocketListener() {

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                AppUtils.logMessage(1, TAG, "MyWebSocketClient  onOpen  mListener==" + callListener);
                connected = true;
                SocketListenerManager.getInstance().notifyConnectionChanged(true);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                // Binary frames are only logged and never dispatched.
                AppUtils.logMessage(1, TAG, "MyWebSocketClient  onMessage bytes==" + bytes);

            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {

                // A failure does not start a reconnect here. The heartbeat tick notices that HB
                // frames have stopped and reconnects.
                AppUtils.logMessage(1, TAG, "MyWebSocketClient  onFailure==" + response + "  t == " + t.getMessage());
                connected = false;
                SocketListenerManager.getInstance().notifyConnectionChanged(false);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                FirebaseTracker.logEvent(TAG, "onClosed   code==" + code + "   reason" + reason);
                AppUtils.logMessage(1, TAG, "MyWebSocketClient  onClosed  code==" + code + "   reason" + reason);

                // A normal close of the current socket triggers reconnect, which builds a new
                // instance; a socket that reconnect or release closed is not current any more. The
                // connected flag below is then cleared on the old instance, not on the one
                // getInstance now returns.
                if (instance == ChatSocketClient.this) {
                    reconnect();
                }

                connected = false;
                SocketListenerManager.getInstance().notifyConnectionChanged(false);

            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                AppUtils.logMessage(1, TAG, "MyWebSocketClient  onClosing code==" + code + "   reason" + reason);

                // onClosing arrives before onClosed, so observers see the disconnect as soon as
                // the peer starts the close.
                connected = false;
                SocketListenerManager.getInstance().notifyConnectionChanged(false);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                AppUtils.logMessage(1, TAG, "MyWebSocketClient  onMessage == " + text);
                // Every text frame is handled inside this callback, on OkHttp's thread.
                handleIncoming(text);
            }
        });

        // Schedules the first chat heartbeat tick ten seconds after construction. reconnect
        // removes the old instance's pending tick, so each live instance runs one loop.
        heartbeatHandler.sendEmptyMessageDelayed(10000, 10 * 1000);
    }

    /**
     * Handles one text frame in four stages: parse JSON and read levelType, drop duplicates,
     * dispatch by key, then acknowledge levelType 20 frames. Empty text, invalid JSON or a missing
     * levelType ends processing before deduplication.
     */
    private void handleIncoming(String message) {
        if (TextUtils.isEmpty(message)) return;

        JSONObject object;
        int levelType;
        try {
            object = new JSONObject(message);
            // getInt throws when levelType is missing or is not numeric, and the catch returns.
            levelType = object.getInt("levelType");
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            return;
        }

        try {

            // A frame counts as a duplicate when its requestId equals the one stored for the same
            // key. A duplicate returns before dispatch and before the commit step; a new requestId
            // replaces the stored one.
            if (receivedRequestIds.get(object.getString("key")) != null
                    && receivedRequestIds.get(object.getString("key")).equals(object.getString("requestId"))) {
                AppUtils.logMessage(0, TAG, " key = " + object.getString("key") + "requestId = " + object.getString("requestId") );
                return;
            } else {
                receivedRequestIds.put(object.getString("key"), object.getString("requestId"));
            }

        } catch (Exception e) {
            // A frame without key or requestId ends up here. It is not recorded but still goes on
            // to dispatch.
            Log.e(TAG, "JSONException0 == " + e.toString());
        }
        SocketMessageType messageType = null;
        try {
            // The key must match a SocketMessageType constant name exactly. valueOf throws for
            // unknown or missing keys, which leaves messageType null, so those frames are neither
            // dispatched nor committed.
            messageType = SocketMessageType.valueOf(object.getString("key"));
        } catch (Exception e) {
            Log.e(TAG, "JSONException0 == " + e.toString());
        }
        if (messageType == null) {
            return;
        }
        try {
            // A JSONException from any getX call inside a case stops that case, but processing
            // still goes on to the commit step below.
            switch (messageType) {
                case SC: {
                    // Incoming call: builds the caller's profile and passes it, with the
                    // requestId, to the app's answer screen. price, requestId and roomId are
                    // required, and roomId is saved to AppSettings before the screen starts.
                    UserBean peerUser = new UserBean();
                    peerUser.setUid(object.optLong("remoteUid"));
                    peerUser.setAvatar(object.optString("avatar"));
                    peerUser.setNickname(object.optString("nickname"));
                    peerUser.setPreMinuteDiamond(object.getInt("price"));
                    peerUser.setChatNo(object.optString("chatNo"));
                    String requestId = object.getString("requestId");
                    AppSettings.getInstance().putString("roomId", object.getString("roomId") + "");
                    BaseApplication.getAppContext().startAnswerVideoChat(peerUser, requestId);
                }
                break;
                // ST and AC take the same path: token and roomId go to onPeerConnected through
                // notifyCallReady.
                case ST: {
                    String roomId = object.optString("roomId");
                    String token = object.optString("token");
                    notifyCallReady(token, roomId);
                }
                break;
                // Tells the listener that the remote uid is ringing; a missing remoteUid gives 0.
                case RG: {
                    if (callListener != null) {
                        long remoteId = object.optLong("remoteUid");
                        callListener.onStartChat(remoteId + "");
                    }
                    break;
                }
                // A call cancel is reported to the listener as onChatError.
                case CC:
                    notifyCallEnded();
                    break;
                // Balance update. An EM_CANNOT_CHAT errorCode closes the chat and returns from
                // handleIncoming, which also skips the commit step. Otherwise value becomes the
                // stored diamond count; optInt gives 0 when value is missing.
                case PC: {
                    String errorCode = object.optString("errorCode");
                    if (!TextUtils.isEmpty(errorCode)) {
                        if (errorCode.equals(SocketMessageType.EM_CANNOT_CHAT.getLabel())) {
                            if (callListener != null) {
                                callListener.onChatClosed("EM_CANNOT_CHAT");
                            }
                            return;
                        }
                    }
                    int coins = object.optInt("value");
                    UserBean userBean = DataManager.getInstance().getMyUserInfo();
                    userBean.setDiamond(coins);
                    DataManager.getInstance().saveMyUserInfo(userBean);
                }
                break;
                // Builds a chat message. A parse failure inside the try leaves the remaining
                // fields unset, but the bean is still timestamped and delivered. Example: sdp
                // "yes,no" gives the answer list [yes, no]; an empty sdp leaves the list unset.
                case MC: {
                    ChatMessageBean messageBean = new ChatMessageBean();
                    try {
                        messageBean.setFromUid(object.optLong("remoteUid"));
                        messageBean.setMessage(object.optString("value"));
                        // temp must parse as an integer. An empty or missing temp throws here,
                        // after only the sender and text have been set.
                        int type = Integer.valueOf(object.optString("temp"));
                        String data = object.optString("sdp");
                        String[] answers = null;
                        if (!TextUtils.isEmpty(data)) {
                            answers = data.split(",");
                        }
                        String chatId = object.optString("chatNo");
                        if (answers != null) {
                            if (answers.length > 0) {
                                messageBean.setAnswerList(Arrays.asList(answers));
                            }
                        }
                        // chatNo must be numeric; otherwise control jumps to the catch before the
                        // message type is set.
                        messageBean.setPreMessageId(Integer.parseInt(chatId));
                        messageBean.setMessageType(type);
                    } catch (Exception e) {
                        AppUtils.logMessage(1, TAG, "" + e.getMessage());
                    }
                    messageBean.setTimestamp(System.currentTimeMillis());
                    DataManager.getInstance().notifyData(messageBean);
                }
                break;
                // Acts only when errorCode is non-empty, and then compares value, not errorCode,
                // against the two labels. Other values do nothing.
                case EM: {
                    String errorCode = object.optString("errorCode");
                    if (!TextUtils.isEmpty(errorCode)) {
                        if (callListener != null) {
                            String value = object.optString("value");
                            if (value.equals(SocketMessageType.EM_NOT_ENOUGH.getLabel())) {
                                callListener.onChatClosed("EM_NOT_ENOUGH");
                            } else if (value.equals(SocketMessageType.EM_CANNOT_CHAT.getLabel())) {
                                callListener.onChatClosed("EM_CANNOT_CHAT");
                            }
                        }
                    }
                }
                break;
                // The toast is shown whether or not a listener is set. A missing value throws
                // JSONException, which skips both the listener call and the toast.
                case NM: {
                    String value = object.getString("value");
                    if (callListener != null) {
                        callListener.onChatMessage("NM", value);
                    }

                    BaseApplication.getAppContext().ToastGlobal(value);
                    break;
                }
                // The diamond update from temp happens only when a listener is set, and temp must
                // parse as an int.
                case PCM: {
                    if (callListener != null) {
                        callListener.onChatMessage("PCM", object.getString("value"));
                        String temp = object.getString("temp");
                        if (!TextUtils.isEmpty(temp)) {
                            UserBean userBean = DataManager.getInstance().getMyUserInfo();
                            userBean.setDiamond(Integer.parseInt(temp));
                            DataManager.getInstance().saveMyUserInfo(userBean);
                        }
                    }
                }
                break;
                // This is the only place the heartbeat timestamps advance, and it is what keeps
                // the 10000 tick from reconnecting.
                case HB:
                    lastHeartBeatTime = System.currentTimeMillis();
                    lastLiveHeartBeatTime = System.currentTimeMillis();
                    break;

                case SBM:
                    AppUtils.logMessage(0, TAG, "addLiveListener" + liveListener);
                    if (liveListener == null) {
                        liveListener = SocketListenerManager.getInstance().getLiveListener();
                    }
                    AppUtils.logMessage(0, TAG, "addLiveListener" + liveListener);

                    if (liveListener != null) {
                        // The whole frame, not just its value field, is mapped onto
                        // DanmuSocketBean.
                        DanmuSocketBean danmuSocketBean = new Gson().fromJson(object.toString(), DanmuSocketBean.class);
                        liveListener.onMessage(danmuSocketBean);
                    }
                    break;
                // value holds a JSON string that is parsed into the discount DTO before the app
                // shows it.
                case PD: {
                    String data = object.getString("value");
                    if (!TextUtils.isEmpty(data)) {
                        PayDiscountInfoDto infoDto = new Gson().fromJson(data, PayDiscountInfoDto.class);
                        BaseApplication.getAppContext().showGMD(infoDto);
                    }
                }
                break;
                case QS: {
                    // Every field uses opt reads, so missing fields become empty strings and the
                    // dialog is still shown.
                    QSBean qsBean = new QSBean();
                    qsBean.setAvatar(object.optString("avatar"));
                    qsBean.setNickname(object.optString("nickname"));
                    qsBean.setRemoteUid(object.optString("remoteUid"));
                    qsBean.setTemp(object.optString("temp"));

                    BaseApplication.getAppContext().showQuickChatDialog(qsBean);
                    break;
                }
                case AC: {
                    String roomId = object.optString("roomId");
                    String token = object.optString("token");
                    notifyCallReady(token, roomId);
                    break;
                }
                case PCU: {
                    //purchase OK.
                    String data = object.getString("value");
                    if (!TextUtils.isEmpty(data)) {
                        OrderInfoDto orderInfoDto = new Gson().fromJson(data, OrderInfoDto.class);
                        AppsFlyerTracker.trackPurchase(orderInfoDto.getOrderNo(), Double.parseDouble(orderInfoDto.getMoney()), orderInfoDto.getProductDesc() + "", orderInfoDto.getProductIosId() + "");
                        reportPayment(orderInfoDto);
                    }
                    // Runs even when value was empty, so the profile is refetched after every PCU
                    // frame.
                    refreshUserInfo();
                    break;
                }
                case OPD:
                    BaseApplication.getAppContext().showInsufficientDialog();
                    break;
                // Same profile fields as SC, but there is no requestId or roomId, and it opens the
                // preview answer screen.
                case PVSC: {
                    UserBean peerUser = new UserBean();
                    peerUser.setUid(object.optLong("remoteUid"));
                    peerUser.setAvatar(object.optString("avatar"));
                    peerUser.setNickname(object.optString("nickname"));
                    peerUser.setPreMinuteDiamond(object.getInt("price"));
                    peerUser.setChatNo(object.optString("chatNo"));
                    BaseApplication.getAppContext().startAnswerPreview(peerUser);
                }
                break;
                case PVAC:
                    // Any value other than "1", including a missing one, goes to handlePreviewAck.
                    String value = object.optString("value");
                    if ("1".equals(value)) {
                        //agree preview request;
                        String roomId = object.optString("roomId");
                        String token = object.optString("token");
                        startPreviewChat(token, roomId);
                    } else {
                        handlePreviewAck();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Frames with levelType 20 are acknowledged over HTTP with their key and requestId.
            // Duplicates and unknown keys returned earlier, so they are never acknowledged here.
            if (levelType == 20) {
                commitFrame(object.getString("key"), object.getString("requestId"));
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    private void startPreviewChat(String token, String roomId) {

    }

    private void handlePreviewAck() {

    }

    /**
     * Shared by the ST and AC frames, so both end in onPeerConnected with the frame's token and
     * roomId.
     */
    private void notifyCallReady(String token, String roomId) {
        if (callListener != null) {
            callListener.onPeerConnected(token, roomId);
        }
    }

    /**
     * Maps the CC frame to the listener's onChatError.
     */
    private void notifyCallEnded() {
        if (callListener != null) {
            callListener.onChatError();
        }
    }

    /**
     * Lazily creates the client with the current token in the URL. The null check is repeated
     * inside the lock, so two threads never each build a socket.
     */
    public static ChatSocketClient getInstance() {

        if (instance == null) {
            synchronized (ChatSocketClient.class) {
                if (instance == null) {
                    // The host comes from a system property with a default, and the token is
                    // appended as a query parameter. The token is read only when an instance is
                    // built, so a new token takes effect only after reconnect or release.
                    String baseUrl = System.getProperty("mela.socket.url", "wss://socket.example/ws") + "?token=";
                    AppUtils.logMessage(1, TAG, "mHost==" + baseUrl);
                    instance = new ChatSocketClient(baseUrl + DataManager.getInstance().getToken());
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the profile by uid and replaces the stored copy only when the result is non-null.
     * Both error callbacks are empty, so a failed fetch keeps the stored profile. Nothing happens
     * when no profile is stored.
     */
    private void refreshUserInfo() {
        UserBean userBean = DataManager.getInstance().getMyUserInfo();
        if (userBean != null) {
            HttpMethods.getInstance().fetchByCode(userBean.getUid(), new ApiRequest(new ResultCallback<UserBean>() {
                @Override
                public void onResult(UserBean bean, String msg) {
                    if (bean != null) {
                        DataManager.getInstance().saveMyUserInfo(bean);
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onConnectError(Throwable t) {

                }

                @Override
                public void onServerError(int code, String msg) {

                }
            }));
        }
    }

    /**
     * Sends an HB frame with the user's uid as value. When no profile is stored, value is left
     * out.
     */
    private void sendHeartbeat() {
        try {
            JSONObject message = new JSONObject();
            message.put("key", SocketMessageType.HB);
            message.put("type", SocketMessageType.COM);
            if (DataManager.getInstance().getMyUserInfo() != null) {
                message.put("value", String.valueOf(DataManager.getInstance().getMyUserInfo().getUid()));
            }
            message.put("version", 1);
            sendMessage(message.toString());
        } catch (JSONException e) {
            AppUtils.logMessage(0, TAG, e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Stops the chat heartbeat, drops the singleton and closes its socket.
     */
    public void release() {
        heartbeatHandler.removeMessages(10000);
        instance = null;
        webSocket.close(1000, null);
    }

    /**
     * Sends the order number to the server. The result is only logged, and both error callbacks
     * are empty.
     */
    public void reportPayment(OrderInfoDto orderInfoDto) {

        HttpMethods.getInstance().fetchByName(orderInfoDto.getOrderNo(), new ApiRequest(new ResultCallback() {
            @Override
            public void onResult(Object o, String msg) {
                AppUtils.logMessage(0, TAG, "reportPCU ");
            }
        }, new ErrorListener() {
            @Override
            public void onConnectError(Throwable t) {

            }

            @Override
            public void onServerError(int code, String msg) {

            }
        }));
    }

    /**
     * Accepts a preview request by sending PVAC with value "1" and the peer's chatNo.
     */
    public void acceptPreview(UserBean peerUser) {

        AppUtils.logMessage(1, TAG, "answerUser");
        try {
            JSONObject message = new JSONObject();
            message.put("key", SocketMessageType.PVAC);
            message.put("remoteUid", String.valueOf(peerUser.getUid()));
            message.put("type", SocketMessageType.COM);
            message.put("value", "1");
            message.put("version", 1);
            message.put("chatNo", peerUser.getChatNo());
            sendMessage(message.toString());
        } catch (Exception e) {
            AppUtils.logMessage(0, TAG, e.getMessage());
        }
    }

    public void setCallListener(ChatEventListener listener) {
        this.callListener = listener;
    }

    /**
     * Reflects only this instance's socket. After a reconnect, callers need getInstance to see the
     * new connection.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Removing the pending tick before rebuilding keeps two loops from running. The old socket is
     * closed.
     */
    public void reconnect() {
        AppUtils.logMessage(0, TAG, "reconnect");
        heartbeatHandler.removeMessages(10000);
        instance = null;
        webSocket.close(1000, null);
        // Builds the replacement with the token DataManager holds now.
        getInstance();
    }

    /**
     * Starts a call with SC. price is the user's own per-minute rate and is sent only when a
     * profile is stored.
     */
    public void startCall(UserBean peerUser) {
        AppUtils.logMessage(1, TAG, "callUser");
        try {
            JSONObject message = new JSONObject();
            message.put("key", SocketMessageType.SC);
            message.put("remoteUid", String.valueOf(peerUser.getUid()));
            message.put("type", SocketMessageType.COM);
            message.put("version", 1);
            message.put("chatNo", peerUser.getChatNo());
            if (DataManager.getInstance().getMyUserInfo() != null) {
                message.put("price", DataManager.getInstance().getMyUserInfo().getPreMinuteDiamond());
            }
            sendMessage(message.toString());
        } catch (Exception e) {
            AppUtils.logMessage(0, TAG, e.getMessage());
        }
    }

    /**
     * Answers an incoming call with AC and value "1".
     */
    public void acceptCall(UserBean peerUser) {
        AppUtils.logMessage(1, TAG, "answerUser");
        try {
            JSONObject message = new JSONObject();
            message.put("key", SocketMessageType.AC);
            message.put("remoteUid", String.valueOf(peerUser.getUid()));
            message.put("type", SocketMessageType.COM);
            message.put("value", "1");
            message.put("version", 1);
            message.put("chatNo", peerUser.getChatNo());
            sendMessage(message.toString());
        } catch (Exception e) {
            AppUtils.logMessage(0, TAG, e.getMessage());
        }
    }

    /**
     * Declines a preview with value "0". Unlike acceptPreview, it sends no version or chatNo.
     */
    public void rejectPreview(UserBean peerUser) {
        AppUtils.logMessage(1, TAG, "rejectrPreviewUser");
        try {
            JSONObject message = new JSONObject();
            message.put("key", SocketMessageType.PVAC);
            message.put("remoteUid", String.valueOf(peerUser.getUid()));
            message.put("type", SocketMessageType.COM);
            message.put("value", "0");
            sendMessage(message.toString());
        } catch (Exception e) {
            AppUtils.logMessage(0, TAG, e.getMessage());
        }
    }

    /**
     * Every outgoing frame goes through here. OkHttp queues the text and returns false without
     * sending once the socket is closing or closed.
     */
    public void sendMessage(String message) {
        AppUtils.logMessage(1, TAG, message);
        webSocket.send(message);
    }

    /**
     * Sends an RG frame with value "1" for the given peer and chatNo.
     */
    public void sendRingRequest(UserBean userBean) {
        AppUtils.logMessage(1, TAG, "endCall");
        try {
            JSONObject message = new JSONObject();
            message.put("key", SocketMessageType.RG);
            message.put("remoteUid", String.valueOf(userBean.getUid()));
            message.put("type", SocketMessageType.COM);
            message.put("value", "1");
            message.put("version", 1);
            message.put("chatNo", userBean.getChatNo());
            sendMessage(message.toString());
        } catch (Exception e) {
            AppUtils.logMessage(0, TAG, e.getMessage());
        }
    }


    /**
     * Sends CC with no version or chatNo. sendEndCallTo adds both for a specific chat.
     */
    public void sendEndCall() {
        AppUtils.logMessage(1, TAG, "endCall");
        try {
            JSONObject message = new JSONObject();
            message.put("key", SocketMessageType.CC);
            message.put("type", SocketMessageType.COM);
            sendMessage(message.toString());
        } catch (Exception e) {
            AppUtils.logMessage(0, TAG, e.getMessage());
        }
    }

    public void sendEndCallTo(UserBean peerUser) {
        AppUtils.logMessage(1, TAG, "endCall");
        try {
            JSONObject message = new JSONObject();
            message.put("key", SocketMessageType.CC);
            message.put("type", SocketMessageType.COM);
            message.put("version", 1);
            message.put("chatNo", peerUser.getChatNo());
            sendMessage(message.toString());
        } catch (Exception e) {
            AppUtils.logMessage(0, TAG, e.getMessage());
        }
    }

    /**
     * Sends an SHB frame carrying liveRoomId. JSONObject.put with a null value removes the key, so
     * value is left out while no room is set.
     */
    public void sendLiveHeartbeat(){
        AppUtils.logMessage(1, TAG, "livehb");
        try {
            JSONObject message = new JSONObject();
            message.put("key", SocketMessageType.SHB);
            message.put("type", SocketMessageType.COM);
            message.put("value", liveRoomId);
            sendMessage(message.toString());
        } catch (Exception e) {
            AppUtils.logMessage(1, TAG, e.getMessage());
        }
    }

    /**
     * Acknowledges a processed frame to the server by key and requestId. The result is only
     * logged, and both error callbacks are empty.
     */
    public void commitFrame(String key, String requestId) {
        HttpMethods.getInstance().commitSocketData(key, requestId, new ApiRequest(new ResultCallback() {
            @Override
            public void onResult(Object o, String msg) {
                AppUtils.logMessage(0, TAG, "commit socket");
            }
        }, new ErrorListener() {
            @Override
            public void onConnectError(Throwable t) {

            }

            @Override
            public void onServerError(int code, String msg) {

            }

        }));
    }

}
