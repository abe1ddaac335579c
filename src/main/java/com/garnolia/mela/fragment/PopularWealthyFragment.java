/*
 * Shows a ranked user list in popular or wealthy form, chosen by the key_type argument. Pull to
 * refresh loads page 1 of 20 users, puts the first three into a header with their own profile,
 * chat and call buttons, and puts the rest into PopularWealthyAdapter; load more appends the
 * following page. A banner comes from remote config, or from a built-in drawable when no image URL
 * is set. A main-thread handler polls chat status on a timer and copies the new status onto the
 * adapter's users in place, until onDestroyView stops it.
 */
package com.garnolia.mela.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.adapter.PopularWealthyAdapter;
import com.garnolia.mela.bean.ChatUserBean;
import com.garnolia.mela.bean.RecordsBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.config.RemoteConfigManager;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.socket.CallType;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class PopularWealthyFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    public static final int TYPE_POPULAR = 1;
    public static final int TYPE_WEALTHY = 2;
    private int type;
    private RecyclerView recyclerView;
    private PopularWealthyAdapter adapter;
    private ImageView bannerView;

    /**
     * Last page number requested by a successful load, set even when that page came back empty;
     * onLoadMore asks for page + 1.
     */
    private int page;

    private View headerView;

    /**
     * Each message 0 refreshes status and posts the next one, so the single message sent in
     * initView keeps the cycle running until onDestroyView removes it.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refreshOnlineStatus();
                refreshHandler.sendEmptyMessageDelayed(0, 60 * 1000);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_popular_wealthy;
    }

    @Override
    protected void initView(View contentView) {
        // type must be set before getAdapter is first called, because the adapter is built once
        // with this value.
        type = getArguments().getInt("key_type", TYPE_POPULAR);
        SmartRefreshLayout srl =
                contentView.findViewById(R.id.smartRefreshLayout);
        srl.setOnRefreshLoadMoreListener(this);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is bound before the header is added; autoRefresh then calls onRefresh, which
        // loads page 1.
        getAdapter().bindToRecyclerView(recyclerView);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_home,null);
        getAdapter().setHeaderView(headerView);
        srl.autoRefresh();
        // Load more stays off until a page comes back with users.
        srl.setEnableLoadMore(false);

        // first online status refresh after 30 seconds, then every 60 seconds
        refreshHandler.sendEmptyMessageDelayed(0, 30 * 1000);

        bannerView = contentView.findViewById(R.id.iv_banner);
        String imgUrl;
        String lkUrl;
        int placeHolder;
        // A non-empty remote image URL binds a clickable banner and returns, and an unknown type
        // returns with no banner; either return ends initView, so all other setup must stay above
        // this switch. Otherwise the type's drawable is loaded below.
        switch (type) {
            case TYPE_POPULAR:
               imgUrl = RemoteConfigManager.getInstance().getValue(RemoteConfigManager.BANNER_HOME_POPULAR_KEY);
               lkUrl = RemoteConfigManager.getInstance().getValue(RemoteConfigManager.BANNER_LK_HOME_POPULAR_KEY);
               placeHolder = R.drawable.banner_populars;
               if (!TextUtils.isEmpty(imgUrl)) {
                   AppUtils.bindClickableImage(getActivity(), imgUrl, lkUrl, bannerView);
                   return;
               }
               break;
            case TYPE_WEALTHY:
                imgUrl = RemoteConfigManager.getInstance().getValue(RemoteConfigManager.BANNER_HOME_WEALTHY_KEY);
                lkUrl = RemoteConfigManager.getInstance().getValue(RemoteConfigManager.BANNER_LK_HOME_WEALTHY_KEY);
                placeHolder = R.drawable.banner_weathlys;
                if (!TextUtils.isEmpty(imgUrl)) {
                    AppUtils.bindClickableImage(getActivity(), imgUrl, lkUrl, bannerView);
                    return;
                }
                break;
            default:
                return;
        }

        AppUtils.loadImageResource(0, placeHolder, bannerView);
    }


    private void loadUsers(final int pageNo, final RefreshLayout refreshLayout) {
        // Any type other than the two constants sends an empty string.
        String type = "";
        if (this.type == TYPE_POPULAR) {
            type = "popular";
        } else if (this.type == TYPE_WEALTHY) {
            type = "wealthy";
        }
        HttpMethods.getInstance().fetchListPage(pageNo, 20, type, new ApiRequest(new ResultCallback<RecordsBean>() {
            @Override
            public void onResult(RecordsBean result, String resultMessage) {
                if (getView() == null) return;
                // Both are finished because the same callback serves refresh and load more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                ArrayList<UserBean> users = result.getRecords();
                // The page is recorded before the empty check, so an empty page still advances it.
                page = pageNo;
                if (users != null && !users.isEmpty()) {

                    if (pageNo == 1) {
                        // saveUserList receives the list before the first three are removed from
                        // it.
                        DataManager.getInstance().saveUserList(users);

                        List<UserBean> topUserList = new ArrayList<>();
                        // Only indexes 0 to 2 are kept. Example: 8 users give three header entries
                        // and 5 adapter rows; 2 users give two header entries and no rows.
                        for (int i = 0; i < users.size(); i++) {
                            if (i < 3) {
                                topUserList.add(users.get(i));
                            }
                        }

                        // removeAll takes out every element equal to one of the top three.
                        users.removeAll(topUserList);
                        getAdapter().setNewData(users);

                        if (headerView != null) {
                            headerView.setVisibility(View.VISIBLE);
                            // Each container is bound only if that rank exists; with fewer than
                            // three users the remaining containers keep their current content.
                            if (topUserList.size() >= 1) {
                                RelativeLayout container = headerView.findViewById(R.id.container_first);
                                bindTopUser(container, 0, topUserList);
                            }
                            if (topUserList.size() >= 2) {
                                RelativeLayout container = headerView.findViewById(R.id.container_second);
                                bindTopUser(container, 1, topUserList);
                            }
                            if (topUserList.size() >= 3) {
                                RelativeLayout container = headerView.findViewById(R.id.container_third);
                                bindTopUser(container, 2, topUserList);
                            }
                        }
                    } else {
                        // Later pages append rows without touching the header.
                        getAdapter().addData(users);
                    }
                } else if (pageNo == 1) {
                    // An empty first page clears the rows and hides the top three.
                    getAdapter().setNewData(users);
                    if (headerView != null) headerView.setVisibility(View.GONE);
                }

                // A page with no users turns load more off, and the next refresh that returns
                // users turns it back on. Example: if page 4 is empty, page becomes 4 and load
                // more is disabled.
                refreshLayout.setEnableLoadMore(users != null && users.size() > 0);

            }
        }, getActivity(), false, new ErrorListener() {
            @Override
            public void onConnectError(Throwable e) {
                if (getView() == null) return;
                // On failure only the animations stop; page is unchanged, so the next load more
                // asks for the same page again.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onServerError(int errCode, String errMsg) {
                if (getView() == null) return;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

            }
        }));
    }

    private void bindTopUser(RelativeLayout container, int i, List<UserBean> topUserList) {
        UserBean user = topUserList.get(i);
        TextView tvNick = container.findViewById(R.id.tvNick);
        TextView tvState = container.findViewById(R.id.tvState);
        TextView tvAge = container.findViewById(R.id.tvAge);
        TextView tvHotNum = container.findViewById(R.id.tv_hot_num);
        ImageView ivState = container.findViewById(R.id.ivState);
        ImageView ivAvatar = container.findViewById(R.id.ivAvater);
        ImageView ivIdentity = container.findViewById(R.id.iv_icon);
        ImageView ivRank = container.findViewById(R.id.iv_rank);
        ImageView ivMsgChat = container.findViewById(R.id.iv_msg_chat);
        ImageView ivVideoChat = container.findViewById(R.id.iv_video_chat);

        tvNick.setText(user.getNickname());
        // An age of 0 or less shows as blank.
        tvAge.setText(user.getAge() > 0 ? user.getAge() + "" : "");

        int resId = R.drawable.bg_user_state_offline;
        // Status 1 is online, 2 is busy and anything else is offline, the same split callUser
        // uses.
        switch (user.getChatStatus()) {
            case 1:
                tvState.setText(R.string.online);
                resId = R.drawable.bg_user_state_online;
                break;
            case 2:
                tvState.setText(R.string.busy);
                resId = R.drawable.bg_user_state_busy;
                break;
            default:
                tvState.setText(R.string.offline);
                resId = R.drawable.bg_user_state_offline;
                break;
        }
        ivState.setImageResource(resId);

        switch (i) {
            case 0:
                ivRank.setImageResource(R.drawable.popular_1st);
                break;
            case 1:
                ivRank.setImageResource(R.drawable.popular_2nd);
                break;
            case 2:
                ivRank.setImageResource(R.drawable.popular_3rd);
                break;
            default:
                break;
        }

        AppUtils.loadImageUrl(R.drawable.icon_default_head, user.getAvatar(), ivAvatar);

        if (type == TYPE_POPULAR) {
            String hotNum = "";
            if (!TextUtils.isEmpty(user.getPopularity())) {
                // Popularity arrives as a numeric string and is shown truncated, so "1234.9"
                // becomes "1234"; an empty value shows blank.
                int value = (int) Double.parseDouble(user.getPopularity());
                hotNum = value + "";
            }
            tvHotNum.setText(hotNum);
            AppUtils.loadImageResource(R.drawable.popular_rank, R.drawable.popular_rank, ivIdentity);
        } else {
            // Wealthy entries show the diamond count instead.
            tvHotNum.setText(user.getDiamond() + "");
            AppUtils.loadImageResource(R.drawable.home_hot, R.drawable.home_diamond, ivIdentity);
        }

        // The index is stored as a tag on the container and both buttons, so each listener finds
        // its user in topUserList, the list from the load that bound them.
        container.setTag(i);
        ivMsgChat.setTag(i);
        ivVideoChat.setTag(i);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                UserBean mUser = topUserList.get(index);
                if(mUser!=null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_base_bean", mUser);
                    gotoPager(UserInfoFragment.class, bundle);
                }
            }
        });

        ivMsgChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                UserBean mUser = topUserList.get(index);

                Bundle bundle = new Bundle();
                ChatUserBean bean = new ChatUserBean();
                bean.setRelateUid(mUser.getUid());
                bean.setAvatar(mUser.getAvatar());
                bean.setNickname(mUser.getNickname());
                bundle.putSerializable("key_base_bean", bean);
                ((BaseActivityNPC0) getActivity()).gotoPager(ChatDetailFragment.class, bundle);
            }
        });

        ivVideoChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                UserBean mUser = topUserList.get(index);
                // The caller's own info is needed for the balance check; without it the tap does
                // nothing.
                UserBean user = DataManager.getInstance().getMyUserInfo();

                if (user != null) {
                    AppUtils.checkVipThenRun((BaseActivityNPC0) getActivity(), ((BaseActivityNPC0) getActivity()).getSupportFragmentManager(),
                            new AppUtils.VipActionCallBack() {
                                @Override
                                public void onVip() {
                                    //会员直接打电话
                                    callUser(mUser);
                                }

                                @Override
                                public void onNotVip() {
                                    //非会员能打电话 条件满足
                                    // 用户剩余金额非0  且大于等于 最小消费金额
                                    if (!AppUtils.isVip()
                                            && (user.getDiamond() == 0 || (mUser != null && user.getDiamond() < mUser.getMinConsumeDiamond()))) {
                                        // 未达到条件不让打电话
                                        showRechargeDialog();
                                        return;
                                    }
                                    callUser(mUser);
                                }
                            });
                }
            }
        });
    }

    private void callUser(UserBean mUser) {
        // 打电话
        switch (mUser.getChatStatus()) {
            case 1:
                // 在线
                Bundle bundle = new Bundle();
                bundle.putInt("key_base_bean", CallType.Call.getValue());
                bundle.putSerializable("key_base_bean_1", mUser);
                ((BaseActivityNPC0) getActivity()).gotoPager(VideoCallFragment.class, bundle);
                break;
            case 2:
                ToastUtils.showToast(getActivity().getResources().getString(R.string.user_busy));
                break;
            default:
                ToastUtils.showToast(getActivity().getResources().getString(R.string.user_offline));
                break;
        }
    }

    private void showRechargeDialog() {
        AppUtils.openPager(getActivity(), new AppUtils.ChargeCallBack() {
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
    }

    private PopularWealthyAdapter getAdapter() {
        // Created lazily with the current type and reused for the rest of the fragment's life.
        if (adapter == null) {
            adapter = new PopularWealthyAdapter(getActivity(), type);
        }
        return adapter;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadUsers(1, refreshLayout);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Asks for the page after the last one recorded by loadUsers.
        loadUsers(page + 1, refreshLayout);
    }

    // 获取最新在线状态
    private void refreshOnlineStatus() {
        HttpMethods.getInstance().getChatStatus(new ApiRequest(new ResultCallback<ArrayList<UserBean>>() {
            @Override
            public void onResult(ArrayList<UserBean> onLineUsers, String resultMessage) {
                if (getView() == null) return;
                // An empty status list or an empty adapter leaves everything as it is.
                if (onLineUsers == null || onLineUsers.isEmpty()) return;
                List<UserBean> mData = getAdapter().getData();

                if (mData == null || mData.isEmpty()) return;
                // Only adapter users are updated; the top three were removed from that list and
                // keep the status shown when they were bound.
                for (UserBean currentUser : mData) {
                    inside:
                    for (UserBean onLineUser : onLineUsers) {
                        // A match copies both status fields onto the shown user object, then drops
                        // that entry from onLineUsers so later scans are shorter; the break right
                        // after remove keeps the for-each iterator from running on the changed
                        // list.
                        if (currentUser.getUid() == onLineUser.getUid()) {
                            currentUser.setChatStatus(onLineUser.getChatStatus());
                            currentUser.setChatRealStatus(onLineUser.getChatRealStatus());
                            onLineUsers.remove(onLineUser);
                            break inside;
                        }
                    }
                }

            }
        }, getActivity(), false, new ErrorListener() {
            // Failures are ignored; the handler posts the next poll either way.
            @Override
            public void onConnectError(Throwable e) {

            }

            @Override
            public void onServerError(int errCode, String errMsg) {

            }
        }));
    }

    @Override
    public void onDestroyView() {
        // Removing the messages stops the polling cycle, so no status request starts after the
        // view is gone.
        refreshHandler.removeMessages(0);
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
