/*
 * Shows the user's chat conversations in a pull-to-refresh list and keeps it current from two
 * sources. Server pages of 20 rows come through loadChats, driven by the refresh and load-more
 * callbacks, and the page field remembers the last page applied. Live messages arrive through
 * onDataChange from DataManager, which edits rows in place and moves the touched conversation to
 * the top, or falls back to a full refresh when no row matches. After each change the adapter's
 * unread total is pushed to MainActivityNPC0 so the activity's badge stays in step. The listener
 * registered in initView is removed in onDestroyView.
 */
package com.garnolia.mela.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.adapter.MessageAdapter;
import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.bean.ChatUserBean;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.manager.IDataChangeListener;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends BaseFragment implements OnRefreshLoadMoreListener, IDataChangeListener {
    @Override public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in initView, so DataManager stops calling onDataChange once
        // the view that method reads is gone.
        DataManager.getInstance().removeDataChangeListener(this);
    }

    @Override protected void initView(View view) {
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        getAdapter().bindToRecyclerView(recyclerView);
        // Load-more stays off until a page comes back full; loadChats turns it on.
        refreshLayout.setEnableLoadMore(false);
        // Starts the first load: autoRefresh fires onRefresh, which asks for page 1.
        refreshLayout.autoRefresh();
        DataManager.getInstance().addDataChangeListener(this);
        // Marks that a load is already under way, so the onResume that follows creation skips its
        // own badge update and lets the page 1 result set it.
        initialized = true;
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override public void onClick(View v) {
    }

    private MessageAdapter adapter;

    /**
     * Created lazily because initView, the loadChats callbacks, onResume and onDataChange may each
     * be the first to ask for it.
     */
    private MessageAdapter getAdapter() {
        if (adapter == null) {
            adapter = new MessageAdapter(getActivity());
        }
        return adapter;
    }

    /**
     * 从服务器分页加载聊天列表，每页20条
     */
    private void loadChats(int page, final RefreshLayout refreshLayout) {
        // Requests one page of 20 conversations; pages are 1-based, as onRefresh passes 1.
        HttpMethods.getInstance().fetchChatUsers(page, 20, new ApiRequest<ArrayList<ChatUserBean>>(new ResultCallback<ArrayList<ChatUserBean>>() {
            @Override public void onResult(ArrayList<ChatUserBean> arrayList, String message) {
                // The reply can arrive after the view is destroyed, and then the refresh layout
                // and adapter are left alone.
                if (getView() == null) return;
                // Both finish calls run because the same callback serves a refresh and a
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The page counter moves only on success, so a failed load-more retries the same
                // page next time.
                ChatListFragment.this.page = page;
                // Page 1 replaces the list, as a pull to refresh does; later pages append, and a
                // null or empty later page leaves the list as it was.
                if (ChatListFragment.this.page == 1) getAdapter().setNewData(arrayList);
                else if (arrayList != null && !arrayList.isEmpty()) getAdapter().addData(arrayList);
                ((MainActivityNPC0) getActivity()).resetUnreadMsg(getAdapter().getUnreadTotal());
                // A full page suggests more may follow: 20 rows returned enables load-more, while
                // 7 rows or null disables it, so a list ending exactly on a multiple of 20 still
                // allows one more request, which comes back empty.
                refreshLayout.setEnableLoadMore(arrayList != null && arrayList.size() >= 20);
            }
        }, getActivity(), false, new ErrorListener() {
            // On either kind of error only the spinners stop; the list and the page counter stay
            // unchanged.
            @Override public void onConnectError(Throwable e) {
                if (getView() == null) return;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override public void onServerError(int code, String msg) {
                if (getView() == null) return;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }

    /**
     * Last page applied to the list; onLoadMore asks for the one after it.
     */
    private int page;

    @Override public void onRefresh(RefreshLayout layout) {
        loadChats(1, layout);
    }

    @Override public void onLoadMore(RefreshLayout layout) {
        loadChats(page + 1, layout);
    }

    @Override public void onResume() {
        super.onResume();
        // Resumes other than the first one after initView refresh the activity's unread badge from
        // the adapter.
        if (!initialized) {
            ((MainActivityNPC0) getActivity()).resetUnreadMsg(getAdapter().getUnreadTotal());
        }
        initialized = false;
    }

    /**
     * Text of the last incoming message counted as unread; an incoming message with the same text
     * does not raise the count again.
     */
    private String lastMessageContent = "";
    private boolean initialized;

    /**
     * Synchronized so two deliveries cannot reorder the list at the same time. Only
     * ChatMessageBean values are handled, and anything else is ignored.
     */
    @Override public synchronized void onDataChange(Object object) {
        if (getActivity() == null || getView() == null || object == null) return;
        final List<ChatUserBean> chatUserBeans = getAdapter().getData();
        if (chatUserBeans == null) return;
        if (object instanceof ChatMessageBean) {
            final ChatMessageBean bean = (ChatMessageBean) object;
            for (ChatUserBean userBean : chatUserBeans) {
                // A row whose partner is the message's recipient means an outgoing message: its
                // preview and time are updated and it moves to the top without touching the unread
                // count.
                if (userBean.getRelateUid() == bean.getToUid()) {
                    // Message types 1, 2 and 4 show a bracketed label instead of the text; any
                    // other type shows the message itself.
                    userBean.setLastMessage(bean.getMessageType() == 1 ? "[Video]" : bean.getMessageType() == 2 ? "[Image]"
                            : bean.getMessageType() == 4 ? "[Voice]" : bean.getMessage());
                    userBean.setTimestamp(bean.getTimestamp());
                    chatUserBeans.remove(userBean);
                    chatUserBeans.add(0, userBean);
                    getAdapter().notifyDataSetChanged();
                    // Returning right after the remove and add matters, because the for-each
                    // iterator would throw if it kept walking the changed list.
                    return;
                } else if (userBean.getRelateUid() == bean.getFromUid()) {
                    userBean.setLastMessage(bean.getMessage());
                    userBean.setTimestamp(bean.getTimestamp());
                    // Example: two deliveries of "hi" in a row add 1, not 2, while "hi" followed
                    // by "ok" adds 2.
                    if (!lastMessageContent.equals(bean.getMessage())) userBean.setUnReadCount(userBean.getUnReadCount() + 1);
                    userBean.setLastMessage(bean.getMessageType() == 1 ? "[Video]" : bean.getMessageType() == 2 ? "[Image]"
                            : bean.getMessageType() == 4 ? "[Voice]" : bean.getMessage());
                    chatUserBeans.remove(userBean);
                    chatUserBeans.add(0, userBean);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override public void run() {
                            getAdapter().notifyDataSetChanged();
                            if (getActivity() != null) ((MainActivityNPC0) getActivity()).resetUnreadMsg(getAdapter().getUnreadTotal());
                        }
                    });
                    lastMessageContent = bean.getMessage();
                    return;
                }
            }
            // No row matched either uid, so the conversation is not in the list yet; a refresh
            // reloads page 1 from the server to show it.
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    ((SmartRefreshLayout) findView(R.id.smartRefreshLayout)).autoRefresh();
                }
            });
        }
    }
}
