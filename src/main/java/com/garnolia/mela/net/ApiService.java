/*
 * Declares the app's HTTP endpoints for Retrofit, each pairing a verb and relative path with the
 * payload type wrapped in BasicResponse. Most calls pass a HashMap that the client's converter
 * turns into the request body, some send a prebuilt RequestBody or no body, and the payment report
 * sends its order id as a URL query parameter instead. Methods typed with bare BasicResponse leave
 * the payload untyped, so callers get no compile-time check on the data they read.
 */
package com.garnolia.mela.net;

import com.garnolia.mela.bean.AnchorDailyBean;
import com.garnolia.mela.bean.BasicResponse;
import com.garnolia.mela.bean.CallLogBean;
import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.bean.ChatUserBean;
import com.garnolia.mela.bean.HostStatisticInfo;
import com.garnolia.mela.bean.InviteInfoBean;
import com.garnolia.mela.bean.MomentBean;
import com.garnolia.mela.bean.NotificationBean;
import com.garnolia.mela.bean.PayDiscountInfoDto;
import com.garnolia.mela.bean.BrivetorBean;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.bean.RecordsBean;
import com.garnolia.mela.bean.RewardWeeklyRecordDto;
import com.garnolia.mela.bean.TokenBean;
import com.garnolia.mela.bean.TotalDiamondBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.bean.VipBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoint declarations. Paths are relative to the client's base URL, and every call
 * returns an Observable of BasicResponse, so nothing is sent until that Observable is subscribed.
 */
public interface ApiService {
    //    获取用户信息
    @POST("api/user/profile")
    Observable<BasicResponse<UserBean>> getUserProfile();

    /**
     * Map keys and values are not checked at compile time; a misspelled key still compiles and is
     * simply sent as written.
     */
    @POST("api/invite/info")
    Observable<BasicResponse<InviteInfoBean>> fetchInviteInfo(@Body HashMap<String, Object> params);

    /**
     * post 上传文件
     */
    @POST("api/uploadMedia")
    Observable<BasicResponse<UserBean>> uploadMedia(@Body RequestBody body);

    /**
     * A RequestBody goes out as given with its own content type, so the caller builds any
     * multipart or file body itself; the reply data is a String.
     */
    @POST("api/user/upload")
    Observable<BasicResponse<String>> uploadUserFile(@Body RequestBody body);

    //    设置用户属性
    @POST("api2/user/setProfile")
    Observable<BasicResponse<UserBean>> setUserProfile(@Body RequestBody body);

    /**
     * Bare BasicResponse: only the wrapper is typed, so a caller reading the payload must cast it.
     */
    @POST("api/user/work")
    Observable<BasicResponse> updateWork(@Body HashMap<String, Object> params);

    /**
     * 获取账户消息列表
     */
    @POST("message/user/list")
    Observable<BasicResponse<ArrayList<ChatUserBean>>> fetchChatUsers(@Body HashMap<String, Object> params);

    //    保存回复记录
    @POST("api/save/record")
    Observable<BasicResponse> saveRecord(@Body HashMap<String, Object> params);

    /**
     * The reply data is a list of plain strings rather than beans.
     */
    @POST("api/tag/list")
    Observable<BasicResponse<List<String>>> fetchTags(@Body HashMap<String, Object> params);

    /**
     * The only GET here; the platform query is fixed in the path and the static header is attached
     * to every call, even though a GET carries no body.
     */
    @GET("action/version?platform=android")
    @Headers("Content-Type:application/json")
    Observable<BasicResponse> getVersion();

    /**
     * 动态
     */
    @POST("api/page/img")
    Observable<BasicResponse<RecordsBean<MomentBean>>> fetchMomentPage(@Body HashMap<String, Object> params);

    /**
     * Returns the updated MomentBean in the reply rather than a bare wrapper.
     */
    @POST("api/dynamic/interaction")
    Observable<BasicResponse<MomentBean>> interactMoment(@Body HashMap<String, Object> params);

    /**
     * No api/ prefix, so this path resolves directly under the base URL, unlike the profile upload
     * paths.
     */
    @POST("dynamic/uploadMedia")
    Observable<BasicResponse<String>> uploadDynamicMedia(@Body RequestBody body);

    /**
     * 获取消息列表
     */
    @POST("message/list")
    Observable<BasicResponse<RecordsBean<NotificationBean>>> fetchNotifications(@Body HashMap<String, Object> params);

    /**
     * 发送消息
     */
    @POST("api/message/send")
    Observable<BasicResponse> sendMessage(@Body HashMap<String, Object> params);

    /**
     * 获取用户信息
     */
    @POST("api/user/info")
    Observable<BasicResponse<UserBean>> fetchUserInfo(@Body HashMap<String, Object> params);

    /**
     * payssion支付单号
     */
    @POST("api/paysession/createN")
    Observable<BasicResponse<BrivetorBean>> createBrivetorOrder(@Body HashMap<String, Object> params);


    /**
     * The reply carries an Integer, unlike the other payment calls here that return a String, a
     * BrivetorBean or a bare wrapper.
     */
    @POST("api/pay/chat")
    Observable<BasicResponse<Integer>> payChat(@Body HashMap<String, Object> params);

    /**
     * paypal支付单号
     */
    @POST("api/paypal/createN")
    Observable<BasicResponse<String>> createPaypalOrder(@Body HashMap<String, Object> params);


    /**
     * Bare wrapper, so the caller gets no typed payment result from this call.
     */
    @POST("api/gPay")
    Observable<BasicResponse> payWithGooglePay(@Body HashMap<String, Object> params);

    /**
     * 上报支付结果到后端
     */
    @POST("api/pay/report")
    Observable<BasicResponse> reportPayment(@Query("orderId") String orderId);

    /**
     * Same body handling as the other map calls; the parameter is only named differently.
     */
    @POST("api/tracking")
    Observable<BasicResponse> reportTracking(@Body HashMap<String, Object> map);

    /**
     * The payment type arrives as an Integer, and its values are defined by the server.
     */
    @POST("api/payment/type")
    Observable<BasicResponse<Integer>> fetchPaymentType(@Body HashMap<String, Object> map);

    /**
     * No parameter, so the POST is sent with no body; anything that selects the data must come
     * from outside this declaration.
     */
    @POST("api/chat/status")
    Observable<BasicResponse<ArrayList<UserBean>>> getChatStatus();

    @POST("api/reward/weekly/list")
    Observable<BasicResponse<RewardWeeklyRecordDto>> fetchWeeklyRewards();

    /**
     * Sits under the api2/ prefix, as do setUserProfile and login, rather than api/.
     */
    @POST("api2/message/user/detail")
    Observable<BasicResponse<ArrayList<ChatMessageBean>>> fetchChatMessages(@Body HashMap<String, Object> params);

    /**
     * The reply wraps the call logs in RecordsBean, as do the other list calls here that take
     * paging parameters in their map.
     */
    @POST("api/call/weekly/list")
    Observable<BasicResponse<RecordsBean<CallLogBean>>> fetchWeeklyCallLogs(@Body HashMap<String, Object> params);

    @POST("api/call/weekly/total")
    Observable<BasicResponse<TotalDiamondBean>> getWeeklyTotal();

    @POST("api/statistics/host")
    Observable<BasicResponse<HostStatisticInfo>> getHostStatistics();

    @POST("api/user/feedback")
    Observable<BasicResponse> submitFeedback(@Body HashMap<String, Object> params);

    @POST("api/user/ad/reward")
    Observable<BasicResponse> reportAdReward(@Body HashMap<String, Object> params);

    @POST("api/user/dynamic")
    Observable<BasicResponse<RecordsBean<MomentBean>>> fetchUserMoments(@Body HashMap<String, Object> params);

    /**
     * Another body-less POST, returning a single UserBean.
     */
    @POST("api/auto/call")
    Observable<BasicResponse<UserBean>> getAutoCall();

    @POST("api/user/list")
    Observable<BasicResponse<RecordsBean<UserBean>>> fetchUsers(@Body HashMap<String, Object> params);

    /**
     * The unread count is returned as a boxed Integer inside the wrapper.
     */
    @POST("api/message/unReadNum")
    Observable<BasicResponse<Integer>> getUnreadCount();

    @POST("api/daily/list")
    Observable<BasicResponse<RecordsBean<AnchorDailyBean>>> fetchDailyList(@Body HashMap<String, Object> params);

    @POST("api/user/delete/dynamic")
    Observable<BasicResponse> deleteMoment(@Body HashMap<String, Object> params);

    @POST("api/user/status")
    Observable<BasicResponse> updateUserStatus(@Body HashMap<String, Object> params);

    @POST("api/product/call/list")
    Observable<BasicResponse<ArrayList<ProductBean>>> fetchCallProducts(@Body HashMap<String, Object> params);

    @POST("api/channel/status")
    Observable<BasicResponse> updateChannelStatus(@Body HashMap<String, Object> params);

    @POST("api/product/list")
    Observable<BasicResponse<ArrayList<ProductBean>>> fetchProductList(@Body HashMap<String, Object> params);

    @POST("api/product/first/discount")
    Observable<BasicResponse<PayDiscountInfoDto>> fetchFirstDiscount(@Body HashMap<String, Object> params);

    @POST("api/product/vip/list")
    Observable<BasicResponse<ArrayList<VipBean>>> fetchVipList(@Body HashMap<String, Object> params);

    @POST("api/user/reward")
    Observable<BasicResponse> rewardUser(@Body HashMap<String, Object> params);

    @POST("api/answer/msg")
    Observable<BasicResponse> answerMessage(@Body HashMap<String, Object> params);

    @POST("api/user/search")
    Observable<BasicResponse<RecordsBean<UserBean>>> searchUsers(@Body HashMap<String, Object> params);

    @POST("api/fail/record")
    Observable<BasicResponse> saveFailRecord(@Body HashMap<String, Object> params);

    /**
     * Bare wrapper; callers only learn whether the server accepted the data.
     */
    @POST("api/websocket/commit")
    Observable<BasicResponse> commitSocketData(@Body HashMap<String, Object> params);


    /**
     * No api/ prefix, like the other message and dynamic paths here that omit it.
     */
    @POST("user/block")
    Observable<BasicResponse> blockUser(@Body HashMap<String, Object> params);

    /**
     * Login sits under api2/ and returns a TokenBean in the wrapper.
     */
    @POST("api2/user/login")
    Observable<BasicResponse<TokenBean>> login(@Body HashMap<String, Object> params);
}
