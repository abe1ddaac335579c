/*
 * Shows a one-to-one chat with a single peer taken from the fragment arguments, and lets the user
 * send text, images, gifts and quick-reply answers or start a video call. initView wires the emoji
 * panel, buttons and a pull-to-refresh list; autoRefresh then drives onRefresh into loadMessages,
 * which pages history in from HttpMethods 20 messages at a time and prepends older pages. Sent
 * text and incoming messages meet in DataManager: sendTextMessage publishes its bubble there, and
 * onDataChange appends only messages whose sender is the peer. A video call passes a VIP check, a
 * diamond check and a fresh lookup of the peer before VideoCallFragment opens. While resumed, the
 * fragment keeps PlayService bound and hands it to PlayServiceRegistry.
 */
package com.garnolia.mela.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.bean.ChatUserBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.chat.ChatMessageAdapter;
import com.garnolia.mela.playback.PlayServiceRegistry;
import com.garnolia.mela.config.AppsFlyerTracker;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.dialog.GiftDialog;
import com.garnolia.mela.dialog.QuickReplyDialog;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.manager.IDataChangeListener;
import com.garnolia.mela.msg.service.PlayService;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.socket.CallType;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.BitmapUtils;
import com.garnolia.mela.utils.GiftUtils;
import com.garnolia.mela.utils.PhotoPickerUtils;
import com.garnolia.mela.utils.ToastUtils;
import com.garnolia.mela.widget.MixEmotionLayout;
import com.garnolia.mela.widget.OnTags;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements both refresh and load-more callbacks of SmartRefreshLayout plus DataManager's change
 * listener; the listener is added in initView and removed in onDestroyView.
 */
public class ChatDetailFragment extends BaseFragment implements OnRefreshLoadMoreListener, IDataChangeListener {
    /**
     * Created lazily by getChatAdapter; read it through that method so the first use builds it
     * with the current activity and chatUser.
     */
    private ChatMessageAdapter chatAdapter;
    /**
     * Replaced with a new instance on every onResume and passed to unbindService in onPause, so
     * binding and unbinding must stay paired in that order.
     */
    private PlayServiceConnection playServiceConnection;
    /**
     * The peer of this chat; set in initView and not null after it, since an empty bean replaces a
     * missing argument.
     */
    private ChatUserBean chatUser;
    /**
     * Peer profile returned by fetchByCode in checkBalanceAndCall; startVideoChat reads its chat
     * status and passes it on to the call screen.
     */
    private UserBean userInfo;
    /**
     * Page most recently loaded; onRefresh asks for currentPage + 1 once the list has items.
     */
    private int currentPage;
    /**
     * Last question message from the peer found by showQuestionDialog; the reply callbacks read it
     * when the user answers.
     */
    ChatMessageBean questionMessage = null;
    private QuickReplyDialog replyDialog;

    /**
     * Container handed to MixEmotionLayout so the emoji panel is shown inside this view.
     */
    LinearLayout topEmotionLayout;

    @Override
    public void onResume() {
        // Binds PlayService through the application context with BIND_AUTO_CREATE, so the service
        // is created if needed and stays bound until onPause.
        super.onResume();
        Intent intent = new Intent();
        intent.setClass(BaseApplication.getAppContext(), PlayService.class);
        playServiceConnection = new PlayServiceConnection();
        BaseApplication.getAppContext().bindService(intent, playServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Receives the binder of PlayService and publishes the service through PlayServiceRegistry.
     */
    private class PlayServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Casting to PlayService.LocalBinder assumes the service runs in this process and
            // returns that binder type.
            PlayService playService = ((PlayService.LocalBinder) service).getService();
            Log.e("onServiceConnected----", "onServiceConnected");
            PlayServiceRegistry.setPlayService(playService);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only logs; nothing is cleared from PlayServiceRegistry here.
            Log.e("onServiceConnected----", "onServiceDisconnected");
        }
    }

    @Override
    public void onPause() {
        // Unbinds the same connection object that onResume created; each resume binds a fresh one.
        BaseApplication.getAppContext().unbindService(playServiceConnection);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops DataManager from calling onDataChange once the view is gone; onDataChange also
        // checks getView as a second guard.
        DataManager.getInstance().removeDataChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_detail;
    }

    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
        super.onReturnResult(requestCode, resultCode, data);

        if (resultCode == BaseActivityNPC0.RESULT_OK) {
            File image = null;
            String path;

            switch (requestCode) {
                // Request 10001 reads output.jpg from the app's download path, decodes it scaled
                // to the screen's width and height, writes the bitmap back out via
                // saveBitmapToFile and uploads that file.
                case 10001:
                    if (this.getActivity() == null)
                        return;

                    try {
                        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(AppUtils.getDownloadPath(getActivity(), "output.jpg"), getDisplayMetrics().widthPixels, getDisplayMetrics().heightPixels);
                        if (bitmap == null)
                            return;

                        path = AppUtils.saveBitmapToFile(bitmap, getActivity());
                        image = new File(path);
                    } catch (Exception e) {
                        break;
                    }

                    try {
                        // Any exception from starting the upload is swallowed here.
                        uploadImage(image);
                    } catch (Exception e) {
                    }
                    break;

                // Request 10002 turns the returned content URI into a file path, using the API 19+
                // resolver on KitKat and later and the older one below it.
                case 10002:

                    if (this.getActivity() == null)
                        return;

                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            path = ((BaseActivityNPC0) getActivity()).getRealPathFromUriAboveApi19(data.getData());
                        } else {
                            path = ((BaseActivityNPC0) getActivity()).getRealPathFromUriBelowAPI19(data.getData());
                        }

                        image = new File(path);
                    } catch (Exception e) {
                        break;
                    }

                    try {
                        uploadImage(image);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    /**
     * Inserts emoji text from the emoji panel at the cursor and moves the cursor past it: with the
     * cursor at 3 and content of length 2, the text goes in at 3 and the cursor ends at 5.
     */
    private OnTags tagsListener = new OnTags() {
        @Override
        public void onToTags(String content) {
            if (content != null) {
                EditText editText = findView(R.id.etMessage);
                int i = editText.getSelectionEnd();
                editText.getText().insert(i, content);
                editText.setSelection(i + content.length());
            }
        }
    };

    @Override
    protected void initView(View contentView) {
        // The peer arrives serialized under key_base_bean; a missing one becomes an empty
        // ChatUserBean so later calls on chatUser have an object to work on.
        chatUser = (ChatUserBean) getArguments().getSerializable("key_base_bean");

        if (chatUser == null)
            chatUser = new ChatUserBean();

        topEmotionLayout = findView(R.id.top_emotion_layout);

        MixEmotionLayout.with(getActivity())
                .onTags(tagsListener)
                .bindEmotionLayout(topEmotionLayout)
                .forceShow(true);

        // Concatenating an empty string turns a null nickname into the text "null" instead of
        // passing null.
        setText(R.id.tvTitle, chatUser.getNickname() + "");
        setClickListeners(R.id.ivSend, R.id.iv_video_chat, R.id.iv_camera, R.id.tv_gift_box,
                R.id.iv_translate, R.id.ll_chat_now);

        SmartRefreshLayout smartRefreshLayout = contentView
                .findViewById(R.id.smartRefreshLayout);

        // Registers the fragment as the refresh listener only; load-more is turned off below.
        smartRefreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = contentView
                .findViewById(R.id.recyclerView);

        // Vertical and not reversed, so index 0 is the top row and new messages go at the end.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));

        getChatAdapter().bindToRecyclerView(recyclerView);
        // With load-more off, older history is fetched only by pulling to refresh.
        smartRefreshLayout.setEnableLoadMore(false);
        // autoRefresh fires onRefresh; the adapter is still empty then, so the first request is
        // page 1.
        smartRefreshLayout.autoRefresh();
        // From here on, messages published through DataManager reach onDataChange.
        DataManager.getInstance().addDataChangeListener(this);
    }

    /**
     * Fetches one page of 20 messages with the peer. Page 1 replaces the list; higher pages are
     * prepended as older history. refreshLayout is null when the call comes from an upload or
     * gift, and then no refresh state is touched.
     */
    private void loadMessages(final int page, final RefreshLayout refreshLayout) {
        HttpMethods.getInstance().fetchChatMessages(this.chatUser.getRelateUid(), page, 20, new ApiRequest<>(new ResultCallback<ArrayList<ChatMessageBean>>() {
            @Override
            public void onResult(final ArrayList<ChatMessageBean> messages, String msg) {
                // The request may finish after the view is destroyed; returning here keeps the
                // callback off a dead view.
                if (getView() == null)
                    return;

                if (refreshLayout != null)
                    refreshLayout.finishRefresh();

                // Recorded before the data is applied, so the next pull asks for page + 1 even if
                // this page came back empty.
                currentPage = page;
                if (messages != null) {
                    // Each page is reversed in place before use, and that reversed order is what
                    // both setNewData and the prepend below receive.
                    Collections.reverse(messages);
                }

                if (currentPage == 1) {
                    // setNewData drops whatever the list held, including bubbles that were added
                    // locally.
                    getChatAdapter().setNewData(messages);

                    // The scroll to the last message waits 800 ms and rechecks the view, since the
                    // fragment may be gone by then.
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null)
                                return;

                            if (messages != null && messages.size() > 0) {
                                ((RecyclerView) ChatDetailFragment.this.findView(R.id.recyclerView)).scrollToPosition(messages.size() - 1);
                            }
                        }
                    }, 800);
                    // Only a first-page load can raise the quick-reply dialog.
                    showQuestionDialog(messages);
                } else {
                    if (messages != null && !messages.isEmpty()) {
                        // Older messages go in at index 0, above what is shown; after page 1 with
                        // 20 items, a pull loads page 2 and its items land before them.
                        getChatAdapter().addData(0, messages);
                        getChatAdapter().notifyItemChanged(0, messages.size());
                    }
                }

                // Refresh stays on only while pages come back full: a page of 20 keeps pulling
                // possible, while a page of 13 or a null list turns it off since no older messages
                // are expected.
                if (getChatAdapter().getItemCount() > 0) {
                    if (refreshLayout != null)
                        refreshLayout.setEnableRefresh(messages != null && messages.size() >= 20);
                }
            }
        }, getActivity(), false, new ErrorListener() {
            @Override
            public void onConnectError(Throwable e) {
                // Both error paths only stop the refresh spinner; the list keeps what it had.
                if (getView() == null)
                    return;

                if (refreshLayout != null)
                    refreshLayout.finishRefresh();
            }

            @Override
            public void onServerError(int code, String msg) {
                if (getView() == null)
                    return;

                if (refreshLayout != null)
                    refreshLayout.finishRefresh();
            }
        }));
    }

    private void uploadImage(File file) {
        // Uploads the image addressed to the peer's uid as a string; on success, reloading page 1
        // replaces the list so the new image message appears. Errors are ignored.
        HttpMethods.getInstance().uploadImageForUid(file, this.chatUser.getRelateUid() + "", new ApiRequest<Object>(new ResultCallback<Object>() {
            @Override
            public void onResult(Object o, String msg) {
                loadMessages(1, null);
            }
        }, getActivity(), false, new ErrorListener() {
            @Override
            public void onConnectError(Throwable e) {

            }

            @Override
            public void onServerError(int code, String msg) {

            }
        }));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // An empty adapter restarts at page 1; otherwise the next older page is requested.
        int page = getChatAdapter().getItemCount() > 0 ? 1 + currentPage : 1;
        loadMessages(page, refreshLayout);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Same paging rule as onRefresh.
        int page = getChatAdapter().getItemCount() > 0 ? 1 + currentPage : 1;
        loadMessages(page, refreshLayout);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSend:
                // Text is trimmed first, so whitespace-only input is never sent.
                final String content = getInputText(R.id.etMessage).trim();

                if (TextUtils.isEmpty(content))
                    return;

                // Both the VIP and non-VIP branches send the text and track the same event, so the
                // outcome here depends only on whether checkVipThenRun calls either of them.
                AppUtils.checkVipThenRun((BaseActivityNPC0) getActivity(), getChildFragmentManager(), new AppUtils.VipActionCallBack() {
                    @Override
                    public void onVip() {
                        sendTextMessage(content);
                        AppsFlyerTracker.trackEvent(AppsFlyerTracker.clickEventCall);
                    }

                    @Override
                    public void onNotVip() {
                        sendTextMessage(content);
                        AppsFlyerTracker.trackEvent(AppsFlyerTracker.clickEventCall);
                    }
                });

                break;
            case R.id.iv_video_chat:
                // Either VIP result continues to the diamond check.
                AppUtils.checkVipThenRun((BaseActivityNPC0) getActivity(), getChildFragmentManager(), new AppUtils.VipActionCallBack() {
                    @Override
                    public void onVip() {
                        checkDiamondsBeforeCall();
                    }

                    @Override
                    public void onNotVip() {
                        checkDiamondsBeforeCall();
                    }
                });

                break;

            case R.id.iv_camera:
                // Opens the album picker only when the host activity is a BaseActivityNPC0.
                if (getActivity() != null && getActivity() instanceof BaseActivityNPC0) {
                    PhotoPickerUtils.showMomentDialogWithAlbum((BaseActivityNPC0) getActivity(), 1);
                }
                break;
            case R.id.iv_translate:
                // Flips the adapter's translate flag and rebinds every row so existing messages
                // redraw.
                getChatAdapter().setTranslateEnabled(!getChatAdapter().isTranslateEnabled());
                getChatAdapter().notifyDataSetChanged();
                break;
            case R.id.tv_gift_box:
                BaseDialogFragment giftDialog = new GiftDialog();
                giftDialog.show(getChildFragmentManager(), "MyDialogFragment");
                giftDialog.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onViewCreated(View view) {

                    }

                    @Override
                    public void onButtonClick(int btnId) {
                        int price = GiftUtils.getGiftCoinPrice(btnId);
                        // A button maps to a price through GiftUtils; a price of 0 or a tap on the
                        // bg view sends nothing.
                        if (price != 0 && btnId != R.id.bg) {
                            sendGift(price);
                        }
                    }
                });
                break;
            case R.id.ll_chat_now:
                // A VIP result does nothing here; a non-VIP result shows ll_vip and hides
                // ll_normal.
                AppUtils.checkVipThenRun((BaseActivityNPC0) getActivity(), getChildFragmentManager(), new AppUtils.VipActionCallBack() {
                    @Override
                    public void onVip() {

                    }

                    @Override
                    public void onNotVip() {
                        findView(R.id.ll_vip).setVisibility(View.VISIBLE);
                        findView(R.id.ll_normal).setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    private ChatMessageAdapter getChatAdapter() {
        // Builds the adapter on first use with the activity and chatUser of that moment; later
        // calls return the same instance.
        if (chatAdapter == null) {
            chatAdapter = new ChatMessageAdapter(getActivity(), chatUser);
        }
        return chatAdapter;
    }

    /*--------------------------------------更详细用户信息------------------------------------------*/

    private void showRechargeDialog() {
        // Notice dialog shown when checkBalanceAndCall finds too few diamonds: btn1 closes it,
        // btn2 reports Recharge_MsgDetailChat and opens WalletFragment.
        BaseDialogFragment baseDialogFragment = new BaseDialogFragment();
        baseDialogFragment.setLayout(R.layout.layout_notice_dialog);
        baseDialogFragment.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
            @Override
            public void onViewCreated(View view) {
                // Click listeners can be attached only once the dialog view exists, which is why
                // this happens in onViewCreated.
                baseDialogFragment.setDialogViewsOnClickListener(view, R.id.btn1, R.id.btn2);
            }

            @Override
            public void onButtonClick(int btnId) {
                if (btnId == R.id.btn1) {
                    baseDialogFragment.dismiss();
                } else if (btnId == R.id.btn2) {
                    reportEvent("Recharge_MsgDetailChat");
                    gotoPager(WalletFragment.class, null);
                }
            }
        });

        baseDialogFragment.show(getChildFragmentManager(), "MyDialogFragment");
        Log.e("UserInfoFragment", "Diamond == " + DataManager.getInstance().getMyUserInfo().getDiamond());
    }

    private void checkBalanceAndCall() {
        // Fetches the peer's profile before a call, because both the minimum diamond cost and the
        // peer's chat status come from it; the host activity serves as the error listener.
        HttpMethods.getInstance()
                .fetchByCode(chatUser.getRelateUid(), new ApiRequest<>(
                new ResultCallback<UserBean>() {
                    @Override
                    public void onResult(UserBean o, String msg) {
                        if (getView() == null)
                            return;

                        // Stored for startVideoChat, which reads it right after in the same
                        // callback.
                        userInfo = o;
                        UserBean userBean = DataManager.getInstance().getMyUserInfo();

                        if (userBean != null) {
                            /*
                             * If the current user is vip, or his diamond quantity is not zero and not less than minConsumeDiamond, then allows the user to start the call
                             */
                            if (AppUtils.isVip()) {
                                startVideoChat();
                            } else {
                                // With 30 diamonds and a peer minimum of 50 the recharge dialog
                                // opens; with 60 the call starts. If the profile came back null,
                                // only the zero check applies.
                                if (userBean.getDiamond() == 0 || (userInfo != null && userBean.getDiamond() < userInfo.getMinConsumeDiamond())) {
                                    showRechargeDialog();
                                } else {
                                    startVideoChat();
                                }

                            }
                        }
                    }
                },
                getActivity(),
                true,
                ((BaseActivityNPC0) getActivity())));
    }


    /*--------------------------------------Diamond check------------------------------------------------*/
    private void checkDiamondsBeforeCall() {
        // VIP users and anyone with a non-zero balance go on to the server check; a non-VIP with 0
        // diamonds gets the same recharge notice as showRechargeDialog without any request being
        // made.
        if (AppUtils.isVip() || DataManager.getInstance().getMyUserInfo().getDiamond() != 0) {
            checkBalanceAndCall();
        } else {
            BaseDialogFragment baseDialogFragment = new BaseDialogFragment();
            baseDialogFragment.setLayout(R.layout.layout_notice_dialog);
            baseDialogFragment.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
                @Override
                public void onViewCreated(View view) {
                    baseDialogFragment.setDialogViewsOnClickListener(view, R.id.btn1, R.id.btn2);
                }

                @Override
                public void onButtonClick(int btnId) {
                    if (btnId == R.id.btn1) {
                        baseDialogFragment.dismiss();
                    } else if (btnId == R.id.btn2) {
                        reportEvent("Recharge_MsgDetailChat");
                        gotoPager(WalletFragment.class, null);
                    }
                }
            });

            baseDialogFragment.show(getChildFragmentManager(), "MyDialogFragment");
            Log.e("UserInfoFragment", "Diamond == " + DataManager.getInstance().getMyUserInfo().getDiamond());
        }
    }

    /*-------------------------------------创建VideoChat会话------------------------------------------*/
    private void startVideoChat() {
        // userInfo is filled by checkBalanceAndCall; a peer the lookup did not return counts as
        // offline. Status 1 means the peer is available, 2 means busy, and any other value is
        // shown as offline.
        int status = userInfo != null ? userInfo.getChatStatus() : 0;
        if (status == 1) {
            Bundle bundle = new Bundle();
            // The call type and the peer bean are passed to VideoCallFragment under these two keys.
            bundle.putInt("key_base_bean", CallType.Call.getValue());
            bundle.putSerializable("key_base_bean_1", userInfo);
            gotoPager(VideoCallFragment.class, bundle);
            // The tracking event is sent only when the call screen actually opens.
            reportEvent("messageDetailChat");
        } else {
            showToast((status == 2) ? R.string.user_busy : R.string.user_offline);
        }
    }

    private void reportEvent(String eventName) {
        // Fire-and-forget tracking against the peer's uid; results and errors are ignored, and
        // nothing is sent without a peer.
        if (chatUser == null) {
            return;
        }

        HttpMethods.getInstance().reportTracking(eventName, String.valueOf(chatUser.getRelateUid()), new ApiRequest<Object>(new ResultCallback<Object>() {
            @Override
            public void onResult(Object data, String msg) {}
        }, getActivity(), false, new ErrorListener() {
            @Override
            public void onConnectError(Throwable e) {
            }

            @Override
            public void onServerError(int code, String msg) {
            }
        }));
    }

    private void showChargeGiftTip() {
        // Opens the charge page titled charge_gift_title with a callback that overrides nothing;
        // reached from server error 1006 on gifts and quick replies.
        AppUtils.openPager(getActivity(), getResources().getString(R.string.charge_gift_title), new AppUtils.ChargeCallBack() {
        });
    }


    /*----------------------------------------发送聊天信息---------------------------------------------*/
    private void sendTextMessage(final String content) {
        // The input box is cleared before the request goes out, whatever its outcome.
        setText(R.id.etMessage, "");

        HttpMethods.getInstance().sendMessage(this.chatUser.getRelateUid(), content, new ApiRequest<Object>(new ResultCallback<Object>() {
            @Override
            public void onResult(Object o, String msg) {
                if (getView() == null)
                    return;

                // The bubble is built locally only after the server accepts the message: sender is
                // the current user, status 1, time from the device clock.
                ChatMessageBean chatMessageBean = new ChatMessageBean();
                chatMessageBean.setFromUid(DataManager.getInstance().getMyUserInfo().getUid());
                chatMessageBean.setToUid(chatUser.getRelateUid());
                chatMessageBean.setStatus(1);
                chatMessageBean.setTimestamp(System.currentTimeMillis());
                chatMessageBean.setMessage(content);

                // Appended at the end of the list, which then scrolls to it.
                getChatAdapter().addData(chatMessageBean);
                getChatAdapter().notifyItemChanged(getChatAdapter().getItemCount() - 1);

                // Publishes the sent message to other DataManager listeners; onDataChange here
                // skips it because its sender uid is the current user's rather than the peer's.
                DataManager.getInstance().notifyData(chatMessageBean);
                ((RecyclerView) ChatDetailFragment.this.findView(R.id.recyclerView)).scrollToPosition(getChatAdapter().getItemCount() - 1);
            }
        }, getActivity(), false, new ErrorListener() {
            @Override
            public void onConnectError(Throwable e) {

            }

            @Override
            public void onServerError(int code, String msg) {

            }
        }));
    }

    @Override
    public synchronized void onDataChange(Object o) {
        // Called by DataManager and may arrive off the main thread, so the adapter is touched only
        // inside runOnUiThread; synchronized keeps overlapping calls from interleaving.
        if (getActivity() == null || getView() == null || o == null) {
            return;
        }

        if (o instanceof ChatMessageBean) {
            final ChatMessageBean message = (ChatMessageBean) o;

            // Only messages sent by this chat's peer are shown; messages from anyone else are
            // dropped.
            if (message.getFromUid() != chatUser.getRelateUid())
                return;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getChatAdapter().addData(message);
                    getChatAdapter().notifyItemChanged(getChatAdapter().getItemCount() - 1);

                    // The view may be gone by the time the runnable runs, so the scroll is guarded
                    // again.
                    if (getView() != null)
                        ((RecyclerView) ChatDetailFragment.this.findView(R.id.recyclerView)).scrollToPosition(getChatAdapter().getItemCount() - 1);
                }
            });
        }
    }

    /*---------------------------------------发送礼物-------------------------------------------------*/

    private void sendGift(final int coinPrice) {
        // Sends a gift reward to the peer, with the gift type derived from the coin price through
        // GiftUtils. On success it toasts and reloads page 1 so the gift message shows; server
        // error 1006 opens the charge page.
        AppUtils.logMessage(0, "ChatDetailFragment", "sendGiftMsg ");
        if (this.chatUser == null) {
            return;
        }
        HttpMethods.getInstance().sendReward("gift", GiftUtils.getGiftTypeValue(coinPrice), coinPrice, this.chatUser.getRelateUid(), new ApiRequest<Object>(new ResultCallback<Object>() {
            @Override
            public void onResult(Object o, String msg) {
                AppUtils.logMessage(0, "ChatDetailFragment", "sendGiftMsg onNext" + msg);

                // getResources needs an attached context, hence the check before the toast.
                if (getContext() != null) {
                    ToastUtils.showToast(getResources().getString(R.string.send_gift_success));
                }
                loadMessages(1, null);
            }
        }, getActivity(), false, new ErrorListener() {
            @Override
            public void onConnectError(Throwable e) {

            }

            @Override
            public void onServerError(int code, String msg) {
                if (code == 1006) {
                    showChargeGiftTip();
                }
            }
        }));
    }

/*---------------------------------------快捷回复--------------------------------------------------*/

    /**
     * 找出对方发来的问题消息，并显示快捷回复对话框
     *
     * @param chatMessageBeans
     */
    private void showQuestionDialog(ArrayList<ChatMessageBean> chatMessageBeans) {
        // A null or empty page raises nothing, and questionMessage keeps its previous value in
        // that case.
        if (chatMessageBeans != null && chatMessageBeans.size() > 0) {
            questionMessage = null;
            for (ChatMessageBean chatMessageBean : chatMessageBeans) {
                // The loop keeps going through every message, so the last matching question (type
                // 6 from the peer) in the list wins. questionMessage is reset for each load, so a
                // question found on an earlier load does not trigger the dialog again.
                if (chatMessageBean.getFromUid() == chatUser.getRelateUid()
                        && chatMessageBean.getMessageType() == 6) {
                    questionMessage = chatMessageBean;
                }
            }
            if (questionMessage != null) {
                // The dialog offers the first two answers, so a question needs at least two
                // entries in its answer list.
                replyDialog = new QuickReplyDialog(questionMessage.getAnswerList().get(0) + "",
                        questionMessage.getAnswerList().get(1) + "",
                        new QuickReplyDialog.ReplyCallback() {
                            @Override
                            public void onYes() {
                                // The chosen answer appears at once as a local bubble from the
                                // current user, then is submitted with the question's preMessageId
                                // and id.
                                ChatMessageBean chatMessageBean = new ChatMessageBean();
                                chatMessageBean.setFromUid(DataManager.getInstance().getMyUserInfo().getUid());
                                chatMessageBean.setMessage(questionMessage.getAnswerList().get(0));
                                chatMessageBean.setTimestamp(System.currentTimeMillis());
                                getChatAdapter().addData(chatMessageBean);
                                AppsFlyerTracker.trackEvent(AppsFlyerTracker.clickEventQuickReply);
                                sendCustomMessage(questionMessage.getPreMessageId() + "", questionMessage.getAnswerList().get(0),
                                        questionMessage.getId() + "");
                            }

                            @Override
                            public void onNo() {
                                // Same as onYes, but with the second answer.
                                ChatMessageBean chatMessageBean = new ChatMessageBean();
                                chatMessageBean.setFromUid(DataManager.getInstance().getMyUserInfo().getUid());
                                chatMessageBean.setMessage(questionMessage.getAnswerList().get(1));
                                chatMessageBean.setTimestamp(System.currentTimeMillis());
                                getChatAdapter().addData(chatMessageBean);
                                AppsFlyerTracker.trackEvent(AppsFlyerTracker.clickEventQuickReply);
                                sendCustomMessage(questionMessage.getPreMessageId() + "", questionMessage.getAnswerList().get(1),
                                        questionMessage.getId() + "");
                            }
                        });
                replyDialog.show(getChildFragmentManager(), "df");
            }
        }
    }

    /**
     * @param preMessageId 上一条Id
     * @param content      用户所选内容
     * @param answerId     问题消息Id
     */
    private void sendCustomMessage(String preMessageId, String content, String answerId) {
        // Submits a quick-reply answer for the peer. Success needs no action since the bubble was
        // already added locally; server error 1006 opens the charge page, as for gifts.
        HttpMethods.getInstance().submitAnswer(this.chatUser.getRelateUid() + "", preMessageId,
                content, answerId, new ApiRequest<Object>(
                        new ResultCallback<Object>() {
                            @Override
                            public void onResult(Object o, String msg) {
                            }
                        }, getActivity(), false, new ErrorListener() {
                    @Override
                    public void onConnectError(Throwable e) {

                    }

                    @Override
                    public void onServerError(int code, String msg) {
                        if (code == 1006) {
                            showChargeGiftTip();
                        }
                    }
                }));
    }
}
