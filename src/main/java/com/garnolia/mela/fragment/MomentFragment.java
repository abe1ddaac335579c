/*
 * Shows one user's moments as a paged list with pull-to-refresh and load-more, and lets the viewer
 * clap, delete, report or play a moment's video. initView reads the UserBean from the arguments,
 * wires the SmartRefreshLayout to this fragment and binds the adapter, then starts an automatic
 * refresh. onRefresh and onResume both reload page 1 through loadMoments, while onLoadMore asks
 * for page + 1. The page field moves only inside the success callback, so a failed load-more
 * leaves it unchanged and the next attempt repeats the same page. user is set in initView and read
 * by every load, so initView has to run before the first loadMoments call, including the one from
 * onResume.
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
import com.garnolia.mela.adapter.MomentPicAdapter;
import com.garnolia.mela.bean.MomentBean;
import com.garnolia.mela.bean.RecordsBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.dialog.VideoExpandDialog;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.PhotoPickerUtils;
import com.garnolia.mela.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class MomentFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    private MomentPicAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page number that loaded successfully. It starts at 0 and becomes 1 after any successful
     * page-1 load, so onLoadMore then asks for page 2.
     */
    private int page;
    /**
     * Profile whose moments are listed, taken from the "key_base_bean" argument in initView. Its
     * uid filters the request and decides whether the camera button shows.
     */
    private UserBean user;

    /**
     * Requests 20 moments of the given page for this user. layout is null for the silent reload
     * from onResume, so the spinner-finish calls are skipped in that case. Page 1 replaces the
     * whole list, even when it comes back empty, and is also passed to DataManager.saveMoments.
     * Later pages are appended only when they hold items.
     */
    private void loadMoments(final int page, final RefreshLayout layout) {
        // The uid is sent as a string by concatenating it onto "".
        HttpMethods.getInstance().getMoments(page, 20,  "" + user.getUid(), new ApiRequest(new ResultCallback<RecordsBean<MomentBean>>() {

            @Override
            public void onResult(RecordsBean<MomentBean> bean, String message) {
                // The reply can arrive after the fragment's view is gone; returning here keeps the
                // callback off the refresh layout and the adapter once there is no view.
                if (getView() == null) {
                    return;
                }
                if (null != layout) {
                    layout.finishRefresh();
                    layout.finishLoadMore();
                }
                ArrayList<MomentBean> datas = bean.getRecords();
                // The page is recorded before the data check, so an empty later page still
                // advances it. For example, page 3 coming back empty sets page to 3 and turns
                // load-more off, and a refresh starts again from 1.
                MomentFragment.this.page = page;
                if (page == 1) {
                    getMomentAdapter().setNewData(datas);
                    DataManager.getInstance().saveMoments(datas);
                } else if (null != datas && !datas.isEmpty()) {
                    getMomentAdapter().addData(datas);
                }
                // A full page of exactly 20 means more may follow. A short, empty or null page
                // ends load-more. A total that is an exact multiple of 20 costs one extra empty
                // request. The fragment's own layout is set, so a silent reload of page 1 turns
                // load-more back on.
                refreshLayout.setEnableLoadMore(datas != null && datas.size() == 20);
            }
        }, getActivity(), false, new ErrorListener() {

            @Override
            public void onConnectError(Throwable e) {
                // The error handlers only stop the spinners; the list, the page counter and the
                // load-more setting stay as they were.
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
     * On success, shows a toast if the fragment is still attached, then calls autoRefresh, which
     * goes through onRefresh and reloads page 1. The item is not removed locally. The host
     * activity must be a BaseActivityNPC0, since it is cast to one and passed as the error
     * listener.
     */
    private void deleteMoment(long id) {
        HttpMethods.getInstance().deleteMoment("" + id, new ApiRequest(new ResultCallback() {


            @Override
            public void onResult(Object obj, String message) {
                if (getContext() != null) {
                    ToastUtils.showToast(getResources().getString(R.string.delete_success));
                }
                refreshLayout.autoRefresh();
            }
        }, getActivity(), true, (BaseActivityNPC0) getActivity()));
    }

    /**
     * Copies only the like status and the viewer's clap count from the server reply into the
     * tapped bean. It then redraws all rows with notifyDataSetChanged, because the bean's position
     * is not passed in.
     */
    private void clapMoment(final MomentBean moment) {
        HttpMethods.getInstance().clapMoment("" + moment.getId(), new ApiRequest(new ResultCallback<MomentBean>() {

            @Override
            public void onResult(MomentBean obj, String message) {
                moment.setLikeStatus(obj.getLikeStatus());
                moment.setMyClaps(obj.getMyClaps());
                getMomentAdapter().notifyDataSetChanged();
            }
        }, getActivity(), true, (BaseActivityNPC0) getActivity()));
    }

    private void showVideoDialog(String url) {
        VideoExpandDialog expandDialog = new VideoExpandDialog(getActivity());
        expandDialog.setUrl(url);
        expandDialog.show(getActivity().getSupportFragmentManager(), "DF");
    }

    /**
     * Lazily creates the adapter with the empty_moment layout as its empty view. Each caller goes
     * through here, so the same instance is bound in initView and later fed by loadMoments.
     */
    private BaseQuickAdapter getMomentAdapter() {
        if (adapter == null) {
            adapter = new MomentPicAdapter(getActivity());
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_moment, null);
            adapter.setEmptyView(emptyView);
        }
        return adapter;
    }

    /**
     * Stops the player that VideoViewManager reports as current and leaves full screen if it is in
     * it. It returns early when no player is registered.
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
        // initView depends on the arguments holding a UserBean under "key_base_bean"; each later
        // uid lookup uses this object.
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
        // Load-more starts off and is turned on only by loadMoments when a page comes back with
        // exactly 20 items.
        refreshLayout.setEnableLoadMore(false);
        // autoRefresh fires onRefresh, which loads page 1 with this layout, so the spinner is
        // finished by the callback.
        refreshLayout.autoRefresh();
        // Fills the header from the argument user without a network request.
        bindUserInfo();
        getMomentAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle;
                // position indexes the adapter's data list. The bean is read before the switch so
                // each branch acts on the tapped item.
                final MomentBean bean = (MomentBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.bt_clap_iv: //赞
                        clapMoment(bean);
                        break;
                    case R.id.iv_delete: //删除
                        if (getMomentAdapter().getData() != null && bean != null) {
                            deleteMoment(bean.getId());
                        }
                        break;
                    case R.id.iv: //点击显示视频图片详情
                        // Only moments with a play URL open the video dialog; a tap on any other
                        // moment is ignored.
                        if (TextUtils.isEmpty(bean.getPlayUrl()) || TextUtils.isEmpty(bean.getPlayUrl()))
                            return;
                        showVideoDialog(bean.getPlayUrl());
                        break;
                    case R.id.rl_report: //显示举报
                        // The report page receives the poster's uid and the moment's objectId,
                        // both as strings.
                        bundle = new Bundle();
                        bundle.putString("uid", "" + bean.getUid());
                        bundle.putString("objectId", "" + bean.getObjectId());
                        gotoPager(ReportFragment.class, bundle);
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_moment;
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
        // Reloads page 1 on every resume with no layout, so no spinner is shown and the list is
        // refreshed each time the fragment comes back.
        loadMoments(1, null);
    }

    @Override
    public void onFragmentHide() {

    }

    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
        super.onReturnResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Request code 10001 forwards to onActivityResult and then
        // shows the cropped photo. Request code 10002 passes the returned Intent to
        // handlePickedResult.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                super.onActivityResult(requestCode, resultCode, data);
                PhotoPickerUtils.showCroppedPhoto((BaseActivityNPC0) getActivity());
            } else if (requestCode == 10002) {
                PhotoPickerUtils.handlePickedResult((BaseActivityNPC0) getActivity(), data);
            }
        }
    }

    /**
     * Does nothing if the view is gone or user is null. Age is shown only when it is greater than
     * 0 and is left blank otherwise.
     */
    private void bindUserInfo() {
        if (getView() != null && user != null) {
            AppUtils.loadImageUrl(R.drawable.default_icon, user.getAvatar(), findView(R.id.ivAvater));
            setText(R.id.tvName, user.getNickname());
            setText(R.id.tvAge, user.getAge() > 0 ? String.valueOf(user.getAge()) : "");
        }
    }

}
