/*
 * Shows another user's moments in a paged list and lets the viewer clap, delete, report, play a
 * video, open the poster's profile, or start a video call. initView reads the UserBean argument,
 * binds the adapter and auto-refreshes. onRefresh and onResume reload page 1 and onLoadMore asks
 * for page + 1, all through loadMoments, which advances the page field only on success. A
 * video-chat tap passes through AppUtils.checkVipThenRun and a diamond check before openChat.
 * openChat then uses the poster's chat status to choose between opening VideoCallFragment and
 * showing a toast.
 */
package com.garnolia.mela.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.adapter.OtherMomentPicAdapter;
import com.garnolia.mela.bean.MomentBean;
import com.garnolia.mela.bean.RecordsBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.dialog.VideoExpandDialog;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.socket.CallType;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.PhotoPickerUtils;
import com.garnolia.mela.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class OtherMomentFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    private OtherMomentPicAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page number that loaded successfully; onLoadMore asks for the next one.
     */
    private int page;
    /**
     * Profile taken from the "key_base_bean" argument. Its uid filters getOtherMoments and decides
     * whether the camera button shows.
     */
    private UserBean user;

    /**
     * Requests 20 of this user's moments for the given page. Page 1 replaces the list, even when
     * empty, and is saved through DataManager.saveMoments. Later pages are appended only when they
     * hold items.
     */
    private void loadMoments(final int page, final RefreshLayout layout) {
        HttpMethods.getInstance().getOtherMoments(page, 20,  ""+user.getUid(), new ApiRequest(new ResultCallback<RecordsBean<MomentBean>>() {

            @Override
            public void onResult(RecordsBean<MomentBean> bean, String message) {
                // The reply can arrive after the view is gone; returning keeps the callback off
                // the refresh layout and adapter once there is no view.
                if (getView() == null) {
                    return;
                }
                if (null != layout) {
                    layout.finishRefresh();
                    layout.finishLoadMore();
                }
                ArrayList<MomentBean> datas = bean.getRecords();
                // Set even when the page is empty, so the next load-more asks for the page after
                // it.
                OtherMomentFragment.this.page = page;
                if (page == 1) {
                    getMomentAdapter().setNewData(datas);
                    DataManager.getInstance().saveMoments(datas);
                } else if (null != datas && !datas.isEmpty()) {
                    getMomentAdapter().addData(datas);
                }
                // Load-more is updated only when a layout was passed, so the silent reload from
                // onResume leaves the previous setting in place. With a layout, it turns on only
                // for a full page of 20. For example, after a page of 13 it stays off until a
                // refresh returns 20.
                if (null != layout)
                    layout.setEnableLoadMore(datas != null && datas.size() == 20);
            }
        }, getActivity(), false, new ErrorListener() {

            @Override
            public void onConnectError(Throwable e) {
                // The error handlers only stop the spinners; data and page stay unchanged.
                if (getView() == null) {
                    return;
                }
                if (null != layout) {
                    layout.finishRefresh();
                    layout.finishLoadMore();
                }
            }

            @Override
            public void onServerError(int code, String message) {
                if (getView() == null) {
                    return;
                }
                if (null != layout) {
                    layout.finishRefresh();
                    layout.finishLoadMore();
                }
            }

        }));
    }

    /**
     * On success, shows a toast while attached and reloads page 1 through autoRefresh instead of
     * removing the item locally. The host activity is cast to BaseActivityNPC0 for the error
     * listener.
     */
    private void deleteMoment(long id) {
        HttpMethods.getInstance().deleteMoment(""+id, new ApiRequest(new ResultCallback() {

            @Override
            public void onResult(Object obj, String message) {
                if (getContext()!=null) {
                    ToastUtils.showToast(getResources().getString(R.string.delete_success));
                }
                refreshLayout.autoRefresh();
            }
        }, getActivity(), true, (BaseActivityNPC0) getActivity()));
    }

    /**
     * Copies the like status and the viewer's clap count from the reply into the tapped bean, then
     * redraws the whole list.
     */
    private void clapMoment(final MomentBean moment) {
        HttpMethods.getInstance().clapMoment(""+moment.getId(), new ApiRequest(new ResultCallback<MomentBean>() {

            @Override
            public void onResult(MomentBean obj, String message) {
                moment.setLikeStatus(obj.getLikeStatus());
                moment.setMyClaps(obj.getMyClaps());
                getMomentAdapter().notifyDataSetChanged();
            }
        }, getActivity(), true, (BaseActivityNPC0) getActivity()));
    }

    /**
     * Does nothing once detached. Chat status 1 opens VideoCallFragment with the call type as an
     * int under "key_base_bean" and the user under "key_base_bean_1". Status 2 shows the user_busy
     * text, and every other value shows user_offline.
     */
    private void openChat(UserBean bean) {
        if (getActivity() != null) {
            if (bean.getChatStatus() == 1) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_base_bean", CallType.Call.getValue());
                bundle.putSerializable("key_base_bean_1", bean);
                ((BaseActivityNPC0) getActivity()).gotoPager(VideoCallFragment.class, bundle);
            } else {
                ToastUtils.showToast(bean.getChatStatus()==2? getActivity().getResources().getString(R.string.user_busy):getActivity().getResources().getString(R.string.user_offline));
            }
        }
    }

    private void showVideoDialog(String url) {
        VideoExpandDialog expandDialog = new VideoExpandDialog(getActivity());
        expandDialog.setUrl(url);
        expandDialog.show(getActivity().getSupportFragmentManager(), "DF");
    }

    /**
     * Opens the pager through AppUtils.openPager with a ChargeCallBack that overrides nothing. It
     * only runs when the host is a BaseActivityNPC0.
     */
    private void checkCallPermission() {
        if (getActivity() != null && getActivity() instanceof BaseActivityNPC0) {
            AppUtils.openPager(getActivity(), new AppUtils.ChargeCallBack() {
            });
        }
    }

    /**
     * Lazily creates the adapter with the empty_moment layout as its empty view; the same instance
     * is bound in initView and fed by loadMoments.
     */
    private BaseQuickAdapter getMomentAdapter() {
        if (adapter == null) {
            adapter = new OtherMomentPicAdapter(getActivity());
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_moment, null);
            adapter.setEmptyView(emptyView);
        }
        return adapter;
    }

    /**
     * Stops the player that VideoViewManager reports as current and leaves full screen if needed;
     * it returns early when no player is registered.
     */
    private void stopVideo() {
        if (VideoViewManager.instance().getCurrentVideoPlayer() == null) {
            return;
        }
        if (VideoViewManager.instance().getCurrentVideoPlayer().isPlaying())
            VideoViewManager.instance().getCurrentVideoPlayer().stopPlayback();
        if (VideoViewManager.instance().getCurrentVideoPlayer().isFullScreen())
            VideoViewManager.instance().getCurrentVideoPlayer().stopFullScreen();
    }

    @Override
    protected void initView(View parentView) {
        setTextRes(R.id.tvTitle, R.string.moments);
        setClickListeners(R.id.iv_camera);
        // Depends on the arguments holding a UserBean under "key_base_bean"; loadMoments reads its
        // uid.
        user = (UserBean) getArguments().getSerializable("key_base_bean");
        // the camera button is only shown on the user's own moments
        if (DataManager.getInstance().getMyUserInfo().getUid() == user.getUid()) {
            showViews(R.id.iv_camera);
        } else {
            hideViews(R.id.iv_camera);
        }
        refreshLayout = parentView.findViewById(R.id.smartRefreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = parentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        getMomentAdapter().bindToRecyclerView(recyclerView);
        // Load-more starts off and only a full page of 20 turns it on.
        refreshLayout.setEnableLoadMore(false);
        // Fires onRefresh, which loads page 1 with this layout so its spinner is finished.
        refreshLayout.autoRefresh();
        getMomentAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle;
                // The tapped item is read by position from the adapter's data before the switch,
                // so each branch acts on it.
                final MomentBean bean = (MomentBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.bt_clap_iv: //赞
                        clapMoment(bean);
                        break;
                    case R.id.iv_delete: //删除
                        // Reads the item at position from the adapter again; it comes from the
                        // same data list as bean.
                        if (getMomentAdapter().getData()!= null) {
                            MomentBean moment = (MomentBean) getMomentAdapter().getData().get(position);
                            if (moment != null) {
                                deleteMoment(moment.getId());
                            }
                        }
                        break;
                    case R.id.iv: //点击显示视频图片详情
                        // Only moments with a play URL open the video dialog; other taps return
                        // without action.
                        if (TextUtils.isEmpty(bean.getPlayUrl()) || TextUtils.isEmpty(bean.getPlayUrl()))
                            return;
                        showVideoDialog(bean.getPlayUrl());
                        break;
                    case R.id.rl_report: //显示举报
                        // The report page receives the poster's uid and the moment's objectId as
                        // strings.
                        bundle = new Bundle();
                        bundle.putString("uid", "" + bean.getUid());
                        bundle.putString("objectId", "" + bean.getObjectId());
                        gotoPager(ReportFragment.class, bundle);
                        break;
                    case R.id.iv_video_chat: //检查视频聊天权限
                        // Builds a minimal UserBean from the moment's fields, with the chat
                        // status openChat decides by.
                        final UserBean currentBean = new UserBean();
                        currentBean.setUid(bean.getUid());
                        currentBean.setAvatar(bean.getAvatar());
                        currentBean.setAge(bean.getAge());
                        currentBean.setNickname(bean.getNickname());
                        currentBean.setChatStatus(bean.getChatStatus());
                        // The viewer's own profile is needed for the diamond check below; without
                        // it the tap does nothing.
                        final UserBean myUserInfo = DataManager.getInstance().getMyUserInfo();
                        if (myUserInfo != null && getActivity() != null && getActivity() instanceof BaseActivityNPC0) {
                                // checkVipThenRun decides which of the two callbacks runs; onVip
                                // opens the chat straight away.
                                AppUtils.checkVipThenRun(((BaseActivityNPC0) getActivity()), ((BaseActivityNPC0) getActivity()).getSupportFragmentManager(), new AppUtils.VipActionCallBack() {
                                    @Override
                                    public void onVip() {
                                        openChat(currentBean);
                                    }

                                    @Override
                                    public void onNotVip() {
                                        // onNotVip checks AppUtils.isVip() again. If that is
                                        // false, a diamond value of exactly 0 leads to
                                        // checkCallPermission, and any other value opens the chat.
                                        if(AppUtils.isVip() ){
                                            openChat(currentBean);
                                        }else{
                                            if(myUserInfo.getDiamond()==0){
                                                checkCallPermission();
                                            }else{
                                                openChat(currentBean);
                                            }
                                        }
                                    }
                                });
                        }
                        break;
                    case R.id.ivAvater: // 用戶頭像
                        // An avatar tap builds a UserBean with uid, avatar, age and nickname, but
                        // no chat status, and opens UserInfoFragment with it under
                        // "key_base_bean".
                        bundle = new Bundle();
                        final UserBean iconBean = new UserBean();
                        iconBean.setUid(bean.getUid());
                        iconBean.setAvatar(bean.getAvatar());
                        iconBean.setAge(bean.getAge());
                        iconBean.setNickname(bean.getNickname());
                        bundle.putSerializable("key_base_bean", iconBean);
                        gotoPager(UserInfoFragment.class, bundle);
                        break;

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_moment_other;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_camera:
                // Opens the moment photo dialog only when the host is a BaseActivityNPC0, which
                // the cast requires.
                if (getActivity() != null && getActivity() instanceof BaseActivityNPC0)
                    PhotoPickerUtils.showMomentPhotoDialog((BaseActivityNPC0) getActivity(), 1);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running video so playback does not outlive this screen.
        stopVideo();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Uses the last successful page plus one, so a failed request is retried with the same
        // number.
        loadMoments(page + 1, refreshLayout);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadMoments(1, refreshLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume with no layout, so no spinner shows and the load-more
        // setting is not touched.
        loadMoments(1, null);
    }

    @Override
    public void onFragmentHide() {

    }

    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
        super.onReturnResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Request code 10001 forwards to onActivityResult and then
        // shows the cropped photo, and 10002 hands the returned Intent to handlePickedResult.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                super.onActivityResult(requestCode, resultCode, data);
                PhotoPickerUtils.showCroppedPhoto((BaseActivityNPC0) getActivity());
            } else if (requestCode == 10002) {
                PhotoPickerUtils.handlePickedResult((BaseActivityNPC0) getActivity(), data);
            }
        }
    }

}
