/*
 * Searches users by keyword and shows the results in a pull-to-refresh list that pages 20 at a
 * time. A search starts from the keyboard's send, done or enter action, or from a tap on a hot
 * keyword; both call autoRefresh, which reaches onRefresh and so asks for page 1, while load-more
 * asks for the next page. While the list is empty, a header view lists the server's hot keywords,
 * which are fetched at start and rebuilt when they arrive. The clear icon shows only while the box
 * has text, and tapping it empties both the box and the list.
 */
package com.garnolia.mela.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.adapter.HomeUserAdapter;
import com.garnolia.mela.bean.RecordsBean;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.widget.FlowLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityNPC0 extends BaseActivityNPC0 implements OnRefreshLoadMoreListener, View.OnClickListener, TextWatcher {
    private static final String TAG = "SearchActivity";
    private RecyclerView recyclerView;
    SmartRefreshLayout smartRefreshLayout;
    ImageView im_del;
    /**
     * Last page received; it changes only on success, so a failed load-more retries the same page.
     */
    private int mPageNo;
    private HomeUserAdapter mAdapter;
    private View recordView;
    private List<String> hotKeyWords;
    EditText ed_search;
    private TextView tv_cancel;
    /**
     * Keyword of the current search, captured at page 1 and reused for later pages.
     */
    String key = "";


    /**
     * Creates the adapter lazily on first use, so every caller shares one instance.
     */
    private HomeUserAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new HomeUserAdapter(this);
        }
        return mAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    /**
     * Page 1 reads the current text from the box; later pages keep that keyword, so a load-more
     * made after the text changed still pages through the listed results.
     */
    private void getUserList(int pageNo, RefreshLayout refreshLayout) {
        if (pageNo == 1) key = ed_search.getEditableText().toString();
        //隐藏输入框
        ed_search.clearFocus();
        HttpMethods.getInstance().searchPage(pageNo, 20,key,new ApiRequest<>(new ResultCallback<RecordsBean>() {
            @Override
            public void onResult(final RecordsBean result, String tip) {
                // Both spinners are stopped whichever gesture started this request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                final ArrayList users = result.getRecords();

                mPageNo = pageNo;
                // Page 1 replaces the list even when the result is empty or null; later pages
                // append only non-empty results.
                if (mPageNo == 1) {
                    getAdapter().setNewData(users);
                } else {
                    if (users != null && users.size() > 0) {
                        getAdapter().addData(users);
                    }
                }
                // An empty page turns load-more off until a later request returns results. For
                // example, if page 3 comes back with no users, paging stops there.
                refreshLayout.setEnableLoadMore(users != null && users.size() > 0);
            }
        }, this,false,new ErrorListener() {
            @Override
            public void onConnectError(Throwable ex) {
                // On either kind of error only the spinners stop; the list and mPageNo stay as
                // they were.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onServerError(int errorCode, String errorMsg) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getUserList(1, refreshLayout);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Continues from the last page that succeeded: after page 2 it asks for page 3.
        getUserList(mPageNo + 1, refreshLayout);
    }

    public void initView() {
        ed_search = findViewById(R.id.ed_search);
        im_del = findViewById(R.id.im_del);
        tv_cancel = findViewById(R.id.tv_cancel);
        im_del.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        getAdapter().bindToRecyclerView(recyclerView);
        // Load-more stays off until a search returns results.
        smartRefreshLayout.setEnableLoadMore(false);

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the event unconsumed, so the editor's default action
                // handling also runs.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    mPageNo = 1;
                    smartRefreshLayout.autoRefresh();
                }
                return false;
            }
        });

        ed_search.addTextChangedListener(this);

        ed_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyBoard(ed_search);
                }
            }
        });

        initEmptyView();
        initHotKeyWords();
    }

    /**
     * Called once at start before any keywords exist, which hides the hot section, and again when
     * they arrive. The header is inflated once and its flow layout is emptied before refilling, so
     * repeat calls do not duplicate tags.
     */
    private void initEmptyView() {
        if (recordView == null) {
            recordView = LayoutInflater.from(this).inflate(R.layout.main_search_header_layout, null, false);
        }

        LinearLayout hotLayout = recordView.findViewById(R.id.hotsearch_layout);
        if (hotKeyWords != null && hotKeyWords.size() > 0) {
            hotLayout.setVisibility(View.VISIBLE);
            FlowLayout hotFlowLayout = recordView.findViewById(R.id.hotsearch_flow_layout);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 5, 10, 5);
            if (hotFlowLayout != null) {
                hotFlowLayout.removeAllViews();
            }
            for (int i = 0; i < hotKeyWords.size(); i++) {
                TextView textView = new TextView(this);
                textView.setPadding(28, 10, 28, 10);
                // The tag shows a "#" prefix, but a tap puts the bare keyword in the box.
                textView.setText("#" + hotKeyWords.get(i));
                textView.setMaxEms(20);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine();
                textView.setTextColor(getResources().getColor(R.color.color_ffffff));
                textView.setLayoutParams(layoutParams);
                hotFlowLayout.addView(textView, layoutParams);
                int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setText fires onTextChanged, which shows the clear icon; autoRefresh
                        // then runs a page-1 search that reads this word as the key.
                        ed_search.setText(hotKeyWords.get(finalI));
                        smartRefreshLayout.autoRefresh();
                    }
                });
            }
        } else {
            hotLayout.setVisibility(View.GONE);
        }

        // The adapter shows recordView as its empty view whenever its data list is empty.
        getAdapter().setEmptyView(recordView);
    }

    private void initHotKeyWords() {
        HttpMethods.getInstance().fetchHotKeyWords(new ApiRequest<>(new ResultCallback<List<String>>() {
            @Override
            public void onResult(List<String> result, String tip) {
                // A null or empty result leaves the hot section hidden when the header is rebuilt.
                hotKeyWords = result;
                initEmptyView();
            }
        }, this, this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.im_del:
                // Emptying the text hides the clear icon through onTextChanged; the adapter's list
                // is then cleared in place and redrawn.
                ed_search.setText("");
                getAdapter().getData().clear();
                getAdapter().notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is visible only while the box holds text.
        im_del.setVisibility(TextUtils.isEmpty(ed_search.getText().toString()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void closeKeyBoard(EditText ed_search) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the given box's window token.
        imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
    }
}
