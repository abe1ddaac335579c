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

import e.c.h_2;

import g.c0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoint declarations. Paths are relative to the client's base URL, and every call
 * returns an h_2 wrapping BasicResponse, so nothing is sent until that h_2 is subscribed.
 */
public interface ApiService {
    //    获取用户信息
    @POST("api/user/profile")
    h_2<BasicResponse<UserBean>> getUserProfile();

    /**
     * Most POST endpoints take a HashMap body that is serialized as-is, so key names must match
     * what the server expects exactly.
     */
    @POST("api/invite/info")
    h_2<BasicResponse<InviteInfoBean>> fetchInviteInfo(@Body HashMap<String, Object> params);

    /**
     * post 上传文件
     */
    @POST("api/uploadMedia")
    h_2<BasicResponse<UserBean>> uploadMedia(@Body c0 body);

    /**
     * Unlike uploadMedia, this returns a String payload rather than a UserBean, so callers must
     * not reuse the same response handling.
     */
    @POST("api/user/upload")
    h_2<BasicResponse<String>> uploadUserFile(@Body c0 body);

    //    设置用户属性
    @POST("api2/user/setProfile")
    h_2<BasicResponse<UserBean>> setUserProfile(@Body c0 body);

    @POST("api/user/work")
    h_2<BasicResponse> updateWork(@Body HashMap<String, Object> params);

    /**
     * 获取账户消息列表
     */
    @POST("message/user/list")
    h_2<BasicResponse<ArrayList<ChatUserBean>>> fetchChatUsers(@Body HashMap<String, Object> params);

    //    保存回复记录
    @POST("api/save/record")
    h_2<BasicResponse> saveRecord(@Body HashMap<String, Object> params);

    @POST("api/tag/list")
    h_2<BasicResponse<List<String>>> fetchTags(@Body HashMap<String, Object> params);

    /**
     * The platform filter is fixed in the path, so callers cannot pass a platform of their own.
     */
    @GET("action/version?platform=android")
    @Headers("Content-Type:application/json")
    h_2<BasicResponse> getVersion();

    /**
     * 动态
     */
    @POST("api/page/img")
    h_2<BasicResponse<RecordsBean<MomentBean>>> fetchMomentPage(@Body HashMap<String, Object> params);

    @POST("api/dynamic/interaction")
    h_2<BasicResponse<MomentBean>> interactMoment(@Body HashMap<String, Object> params);

    @POST("dynamic/uploadMedia")
    h_2<BasicResponse<String>> uploadDynamicMedia(@Body c0 body);

    /**
     * 获取消息列表
     */
    @POST("message/list")
    h_2<BasicResponse<RecordsBean<NotificationBean>>> fetchNotifications(@Body HashMap<String, Object> params);

    /**
     * 发送消息
     */
    @POST("api/message/send")
    h_2<BasicResponse> sendMessage(@Body HashMap<String, Object> params);

    /**
     * 获取用户信息
     */
    @POST("api/user/info")
    h_2<BasicResponse<UserBean>> fetchUserInfo(@Body HashMap<String, Object> params);

    /**
     * payssion支付单号
     */
    @POST("api/paysession/createN")
    h_2<BasicResponse<BrivetorBean>> createBrivetorOrder(@Body HashMap<String, Object> params);


    /**
     * The server answers with an Integer result code rather than a bean.
     */
    @POST("api/pay/chat")
    h_2<BasicResponse<Integer>> payChat(@Body HashMap<String, Object> params);

    /**
     * paypal支付单号
     */
    @POST("api/paypal/createN")
    h_2<BasicResponse<String>> createPaypalOrder(@Body HashMap<String, Object> params);


    /**
     * Only a plain BasicResponse comes back, so success must be judged from its status fields.
     */
    @POST("api/gPay")
    h_2<BasicResponse> payWithGooglePay(@Body HashMap<String, Object> params);

    /**
     * 上报支付结果到后端
     */
    @POST("api/pay/report")
    h_2<BasicResponse> reportPayment(@Query("orderId") String orderId);

    /**
     * The tracking payload is free-form, and its keys are whatever the caller puts in the map.
     */
    @POST("api/tracking")
    h_2<BasicResponse> reportTracking(@Body HashMap<String, Object> map);

    @POST("api/payment/type")
    h_2<BasicResponse<Integer>> fetchPaymentType(@Body HashMap<String, Object> map);

    /**
     * There is no body, so the server decides whose status is returned.
     */
    @POST("api/chat/status")
    h_2<BasicResponse<ArrayList<UserBean>>> getChatStatus();

    @POST("api/reward/weekly/list")
    h_2<BasicResponse<RewardWeeklyRecordDto>> fetchWeeklyRewards();

    /**
     * This lives under api2 like login and setProfile, so it follows a different path prefix from
     * the api ones.
     */
    @POST("api2/message/user/detail")
    h_2<BasicResponse<ArrayList<ChatMessageBean>>> fetchChatMessages(@Body HashMap<String, Object> params);

    @POST("api/call/weekly/list")
    h_2<BasicResponse<RecordsBean<CallLogBean>>> fetchWeeklyCallLogs(@Body HashMap<String, Object> params);

    @POST("api/call/weekly/total")
    h_2<BasicResponse<TotalDiamondBean>> getWeeklyTotal();

    @POST("api/statistics/host")
    h_2<BasicResponse<HostStatisticInfo>> getHostStatistics();

    @POST("api/user/feedback")
    h_2<BasicResponse> submitFeedback(@Body HashMap<String, Object> params);

    @POST("api/user/ad/reward")
    h_2<BasicResponse> reportAdReward(@Body HashMap<String, Object> params);

    @POST("api/user/dynamic")
    h_2<BasicResponse<RecordsBean<MomentBean>>> fetchUserMoments(@Body HashMap<String, Object> params);

    @POST("api/auto/call")
    h_2<BasicResponse<UserBean>> getAutoCall();

    @POST("api/user/list")
    h_2<BasicResponse<RecordsBean<UserBean>>> fetchUsers(@Body HashMap<String, Object> params);

    @POST("api/message/unReadNum")
    h_2<BasicResponse<Integer>> getUnreadCount();

    @POST("api/daily/list")
    h_2<BasicResponse<RecordsBean<AnchorDailyBean>>> fetchDailyList(@Body HashMap<String, Object> params);

    @POST("api/user/delete/dynamic")
    h_2<BasicResponse> deleteMoment(@Body HashMap<String, Object> params);

    @POST("api/user/status")
    h_2<BasicResponse> updateUserStatus(@Body HashMap<String, Object> params);

    @POST("api/product/call/list")
    h_2<BasicResponse<ArrayList<ProductBean>>> fetchCallProducts(@Body HashMap<String, Object> params);

    @POST("api/channel/status")
    h_2<BasicResponse> updateChannelStatus(@Body HashMap<String, Object> params);

    @POST("api/product/list")
    h_2<BasicResponse<ArrayList<ProductBean>>> fetchProductList(@Body HashMap<String, Object> params);

    @POST("api/product/first/discount")
    h_2<BasicResponse<PayDiscountInfoDto>> fetchFirstDiscount(@Body HashMap<String, Object> params);

    @POST("api/product/vip/list")
    h_2<BasicResponse<ArrayList<VipBean>>> fetchVipList(@Body HashMap<String, Object> params);

    @POST("api/user/reward")
    h_2<BasicResponse> rewardUser(@Body HashMap<String, Object> params);

    @POST("api/answer/msg")
    h_2<BasicResponse> answerMessage(@Body HashMap<String, Object> params);

    @POST("api/user/search")
    h_2<BasicResponse<RecordsBean<UserBean>>> searchUsers(@Body HashMap<String, Object> params);

    @POST("api/fail/record")
    h_2<BasicResponse> saveFailRecord(@Body HashMap<String, Object> params);

    /**
     * This forwards socket data over HTTP, separately from the socket connection itself.
     */
    @POST("api/websocket/commit")
    h_2<BasicResponse> commitSocketData(@Body HashMap<String, Object> params);


    @POST("user/block")
    h_2<BasicResponse> blockUser(@Body HashMap<String, Object> params);

    /**
     * Login returns a TokenBean, which the other endpoints presumably rely on through the client
     * setup.
     */
    @POST("api2/user/login")
    h_2<BasicResponse<TokenBean>> login(@Body HashMap<String, Object> params);
}
