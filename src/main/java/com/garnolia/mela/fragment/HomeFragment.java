/*
 * Shows a two-column grid of users, first from the list cached in DataManager and then from pages
 * of 20 loaded through pull-to-refresh and load-more. Each loaded page has the users on the block
 * list removed, and page 1 replaces the cache. A main-thread handler polls chat status 30 seconds
 * after the view is built and then every 60 seconds, copying each user's status into the adapter's
 * items and re-sorting them. For VIP users the fragment reports "online" at start and on each
 * socket reconnect, and after a seen disconnect a successful report triggers a socket reconnect.
 * onDestroyView stops the polling and drops the socket listener.
 */
package com.garnolia.mela.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.adapter.HomeUserAdapter;
import com.garnolia.mela.bean.RecordsBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.manager.SocketListenerManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.socket.ChatSocketClient;
import com.garnolia.mela.socket.ConnectionListener;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.SpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements OnRefreshLoadMoreListener {


    private RecyclerView listView;//列表
    private ConnectionListener connectionListener;


    @Override
    protected void initView(View contentView) {
        SmartRefreshLayout smartRefreshLayout = contentView.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);

        listView = contentView.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        listView.addItemDecoration(new SpaceItemDecoration(10, 10));
        listView.setLayoutManager(gridLayoutManager);
        getAdapter().bindToRecyclerView(listView);
        // The cached list is shown at once, so the grid is not blank while the first page loads.
        getAdapter().setNewData(DataManager.getInstance().getUserList());
        smartRefreshLayout.autoRefresh();
        // Load-more starts off; loadUsers turns it on only after a page that has users.
        smartRefreshLayout.setEnableLoadMore(false);

        // The first status poll comes after 30 seconds, and handleMessage schedules each next one
        // 60 seconds later.
        heartbeatHandler.sendEmptyMessageDelayed(0, 30 * 1000);

        // Only VIP users report "online" and watch socket state. The listener is removed again in
        // onDestroyView, so each view has one.
        if (AppUtils.isVip()) {
            SocketListenerManager.getInstance().addConnectionListener(connectionListener = new ConnectionListener() {
                @Override
                public void onConnectionChanged(boolean connected) {
                    if (getActivity() != null) {
                        // The callback may run off the main thread, so the work is posted to the
                        // UI thread and skipped once the view is gone.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                if (getView() == null) return;

                                if (connected) {
                                    reportOnlineStatus("online");
                                } else {
                                    // Marks that a disconnect was seen, which lets the next
                                    // successful online report call reconnect.
                                    socketOnline = false;
                                }
                            }
                        });
                    }
                }
            });
            reportOnlineStatus("online");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void initData() {

    }

    private int currentPage;

    private HomeUserAdapter adapter;

    private HomeUserAdapter getAdapter() {
        if (adapter == null) {
            adapter = new HomeUserAdapter(getActivity());
        }
        return adapter;
    }

    /**
     * Starts true and is cleared only by a disconnect event; the online-report callback reads it
     * to decide on a reconnect.
     */
    boolean socketOnline = true;

    private void reportOnlineStatus(final String status) {

        // Failures of the status report are logged and shown as a toast, the connect case with a
        // generic network message.
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onConnectError(Throwable e) {
                AppUtils.logMessage(1, "HomeFragment", "" + e.getMessage() + "===onConnectError");
                showToast(R.string.please_check_network);
            }

            @Override
            public void onServerError(int ret, String msg) {
                showToast(msg);
                AppUtils.logMessage(1, "HomeFragment", "" + msg + "====onServerError");
            }
        };

        HttpMethods.getInstance().updateStatus(status, new ApiRequest(new ResultCallback() {
            @Override
            public void onResult(Object object, String msg) {

                // A reconnect is attempted only after a successful "online" report while the
                // socket is down and a disconnect has been seen.
                if ("online".equals(status)) {
                    if (!ChatSocketClient.getInstance().isConnected() && !socketOnline) {
                        socketOnline = false;
                        ChatSocketClient.getInstance().reconnect();
                    }
                }
            }

        }, getActivity(), true, errorListener));
    }


    //定时刷新状态
    private Handler heartbeatHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each handled message posts the next one, forming a chain that runs until
            // onDestroyView removes the pending message.
            if (msg.what == 0) {


//没一个一分钟循环发送一次
                refreshChatStatus();
                heartbeatHandler.sendEmptyMessageDelayed(0, 60 * 1000);
            }
        }
    };


    @Override
    public void onDestroyView() {

        // Clearing the pending message here ends the polling chain; without it the handler would
        // keep sending status requests after the view is gone.
        heartbeatHandler.removeMessages(0);
        heartbeatHandler.removeCallbacksAndMessages(null);
        SocketListenerManager.getInstance().removeConnectionListener(connectionListener);
        super.onDestroyView();
    }

    private void loadUsers(final int page, final RefreshLayout refreshLayout) {




        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onConnectError(Throwable e) {
                if (getView() == null) return;
                //隐藏加载
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onServerError(final int ret, String msg) {
                if (getView() == null) return;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        };

        HttpMethods.getInstance().fetchUserPage(page, 20, new ApiRequest(new ResultCallback<RecordsBean>() {
            @Override
            public void onResult(RecordsBean object, String msg) {
                if (getView() == null) return;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // A null body counts as a page without users.
                ArrayList<UserBean> data = object == null ? null : object.getRecords();

                // currentPage follows the requested page even when that page is empty. For
                // example, page 2 with users sets it to 2 and keeps load-more on, then an empty
                // page 3 sets it to 3 and turns load-more off.
                currentPage = page;
                if (data != null && !data.isEmpty()) {
                    if (page == 1) {
                        // Only page 1 goes into the cache that initView shows on the next start,
                        // and it is saved before blocked users are filtered out.
                        DataManager.getInstance().saveUserList(data);
                        getAdapter().setNewData(data);
                    } else {
                        getAdapter().addData(data);
                    }
                }
                refreshLayout.setEnableLoadMore(!(data == null || data.size() <= 0));
                // Runs after the page is in the adapter, because it removes the blocked users from
                // the adapter's own list.
                filterBlockedUsers(data);
            }

        }, getActivity(), false, errorListener));
    }


    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        //刷新
        loadUsers(1, refreshLayout);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        //加载更多
        loadUsers(currentPage + 1, refreshLayout);
    }


    private void refreshChatStatus() {

        // Poll failures are ignored; the current statuses stay until a later poll succeeds.
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onConnectError(Throwable e) {
            }

            @Override
            public void onServerError(final int ret, String msg) {
            }
        };

        HttpMethods.getInstance().getChatStatus(new ApiRequest(new ResultCallback<ArrayList<UserBean>>() {
            @Override
            public void onResult(ArrayList<UserBean> object, String msg) {

                if (getView() == null) return;
                if (object == null || object.isEmpty()) {
                    return;
                }

                List<UserBean> listExist = getAdapter().getData();
                if (listExist == null || listExist.isEmpty()) {
                    return;
                }
                // Users are matched by uid. A matched entry is removed from the response so later
                // users scan a shorter list. The inner loop breaks right after the removal, so the
                // list is not iterated again after it changed.
                for (UserBean currentUser : listExist) {
                    for (UserBean onLineUser : object) {
                        if (currentUser.getUid() == onLineUser.getUid()) {
                            currentUser.setChatStatus(onLineUser.getChatStatus());
                            currentUser.setChatRealStatus(onLineUser.getChatRealStatus());
                            object.remove(onLineUser);
                            break;
                        }
                    }
                }

                // Sorting after the update lets changed statuses move users within the grid.
                getAdapter().sortByStatus();

            }
        }, getActivity(), false, errorListener));
    }

    private void filterBlockedUsers(ArrayList<UserBean> data) {
        if (data != null && data.size() > 0) {
            //屏蔽
            List<String> allBlocks = DataManager.getInstance().getBlockUserList();

            // A missing block list is handled as empty.
            if (allBlocks == null) {
                allBlocks = new ArrayList<>();
            }
            ArrayList<UserBean> needRemoveUser = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                // The block list holds uids as strings, so the uid is converted before the lookup;
                // a list holding the text of uid 42 removes the user with uid 42.
                if (allBlocks.contains(data.get(i).getUid() + "")) {
                    needRemoveUser.add(data.get(i));
                    AppUtils.logMessage(0, "HomeFragment", data.get(i).getUid() + "");
                }
            }
            if (needRemoveUser.size() > 0) {
                // Removes items straight from the adapter's backing list, then tells the adapter.
                getAdapter().getData().removeAll(needRemoveUser);
                getAdapter().notifyDataSetChanged();
            }
        }
    }

}
