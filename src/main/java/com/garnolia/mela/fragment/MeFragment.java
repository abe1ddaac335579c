/*
 * Drives the profile screen: it renders the cached current user, routes taps on its rows to other
 * pages, dialogs or intents, and handles logout. Data comes in through loadUserInfo, which stores
 * the fetched user in DataManager and then calls onLazyLoad to draw everything from that cache.
 * onResume, onHiddenChanged and pull-to-refresh all trigger that load. When AppUtils.isVip()
 * holds, loadStatistics fills the statistics block and ends the pull-to-refresh spinner. The three
 * dialogs share one pattern: a BaseDialogFragment given a layout, a listener that wires clickable
 * views in onViewCreated, and the actions themselves in onButtonClick.
 */
package com.garnolia.mela.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.HostStatisticInfo;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.bean.UserVipInfoDto;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.pay.dialog.VIPPackageDialogFragment;
import com.garnolia.mela.socket.ChatSocketClient;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.FileUtils;
import com.garnolia.mela.utils.GooglePlayUtils;
import com.garnolia.mela.utils.ShareUtils;
import com.garnolia.mela.web.WebActivityNPC0;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MeFragment extends BaseFragment implements OnRefreshListener {

    @Override protected void initView(View view) {
        // Only the ids listed here route into onClick; a case in onClick whose id is not listed
        // here would never be reached.
        setClickListeners(R.id.llEditProfile, R.id.llWallet, R.id.llClearCache, R.id.llContactUs, R.id.llFollowUs, R.id.llFAQ, R.id.tvLogout, R.id.iv_moment,
                R.id.tv_go_live, R.id.tv_version, R.id.llInviteFriends, R.id.ll_gifts_logs, R.id.ll_call_logs, R.id.ll_review, R.id.ll_rate_host, R.id.ll_vip, R.id.ll_one_container, R.id.tv_history,
                R.id.iv_copy_id, R.id.ll_feedback, R.id.ll_restore);
        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used on this screen; load-more is switched off.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Kept as a field so loadStatistics can end the spinner even when it was started from
     * onLazyLoad rather than by a pull.
     */
    SmartRefreshLayout refreshLayout; @Override protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override public void onClick(View v) {
        // Read once for the cases that need the current user: iv_copy_id copies its uid as text,
        // and iv_moment passes it as the key_base_bean argument.
        UserBean userBean = DataManager.getInstance().getMyUserInfo();
        switch (v.getId()) {
            case R.id.ll_vip:
            // The VIP row and the ll_one_container block open the same package dialog; its
            // callbacks do nothing here, so a purchase does not redraw this screen by itself.
            case R.id.ll_one_container: {
                new VIPPackageDialogFragment(getActivity(), new VIPPackageDialogFragment.ClickCallBack() {
                    @Override public void CallBack(String s) {
                    }

                    @Override public void paySuccess() {
                    }
                }).show(getChildFragmentManager(), "df");
                return;
            }
            case R.id.iv_copy_id: {
                ShareUtils.copyToClipboard("" + userBean.getUid(), (BaseActivityNPC0) getActivity());
                return;
            }
            case R.id.ll_feedback: {
                gotoPager(FeedbackFragment.class, null);
                return;
            }
            case R.id.tv_history: {
                gotoPager(AnchorStatisticFragment.class, null);
                return;
            }
            case R.id.tv_version: {
                // Two taps on the version text within 2 seconds log the signing key hashes.
                // Example: a tap at 0 s arms the flag and a tap at 1.5 s prints; a tap at 2.5 s
                // finds the flag already reset by the delayed runnable and just arms it again.
                if (versionClickPending) {
                    // The flag is not cleared here, so further taps before the timer fires print
                    // again.
                    printKeyHash();
                    return;
                } else {
                    versionClickPending = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            versionClickPending = false;
                        }
                    }, 2000);
                }
                return;
            }
            case R.id.ll_rate_host: {
                gotoPager(RateFragment.class, null);
                return;
            }
            case R.id.ll_restore: {
                // Restore reruns the pull-to-refresh path, which reloads the user info and the
                // statistics from the server.
                refreshLayout.autoRefresh();
                return;
            }
            case R.id.ll_review: {
                GooglePlayUtils.rateApp(getActivity());
                return;
            }
            case R.id.ll_call_logs: {
                gotoPager(CallLogFragment.class, null);
                return;
            }
            case R.id.ll_gifts_logs: {
                gotoPager(GiftLogFragment.class, null);
                return;
            }
            case R.id.iv_moment: {
                Bundle args = new Bundle();
                args.putSerializable("key_base_bean", userBean);
                gotoPager(MomentFragment.class, args);
                return;
            }
            case R.id.tv_go_live: {
                // Read from DataManager again rather than reusing userBean; both give the cached
                // user at the time of the tap.
                UserBean liveUserBean = DataManager.getInstance().getMyUserInfo();
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_base_bean", liveUserBean);
                gotoPager(SupplyLiveFragment.class, bundle);
                return;
            }
            case R.id.llClearCache: {
                showClearCacheDialog();
                return;
            }
            case R.id.llContactUs: {
                showContactDialog();
                return;
            }
            case R.id.llFollowUs: {
                showFollowUsDialog();
                return;
            }
            case R.id.llInviteFriends: {
                gotoPager(InviteFriendsFragment.class, null);
                return;
            }
            case R.id.llEditProfile: {
                gotoPager(EditProfileFragment.class, null);
                return;
            }
            case R.id.llWallet: {
                gotoPager(WalletFragment.class, null);
                return;
            }
            case R.id.llFAQ: {
                // The page to show is handed to WebActivityNPC0 under the URL extra.
                Intent it = new Intent(getActivity(), WebActivityNPC0.class);
                it.putExtra("URL", "http://help.example/app/faq.html");
                startActivity(it);
                return;
            }
            case R.id.tvLogout: {
                // Logout runs in this order: Firebase sign-out, an offline status report, socket
                // release, navigation to LoginPhoneFragment, clearing the cached user, then
                // finishing every activity. The status request's callbacks do nothing, so the
                // remaining steps run without waiting for its reply.
                FirebaseAuth.getInstance().signOut();
                reportOffline();
                ChatSocketClient.getInstance().release();
                gotoPager(LoginPhoneFragment.class, null);
                DataManager.getInstance().clearMyUserInfo();
                ((BaseActivityNPC0) getActivity()).finishAllActivity();
                return;
            }
            default: {
            }
        }
    }

    private void showContactDialog() {
        final BaseDialogFragment dialog = new BaseDialogFragment();
        dialog.setLayout(R.layout.layout_send_email_type);
        dialog.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
            @Override public void onViewCreated(View view) {
                dialog.setDialogViewsOnClickListener(view, R.id.tv_host, R.id.tv_diamond_purchase, R.id.tvSuggestion, R.id.tv_other);
            }

            @Override public void onButtonClick(int id) {
                switch (id) {
                    case R.id.tv_host:
                    case R.id.tv_diamond_purchase:
                    case R.id.tvSuggestion:
                    case R.id.tv_other: {
                        // If no app handles mailto, startActivity throws and the catch swallows
                        // it, so the tap does nothing.
                        try {
                            // Each of the four options opens a mail composer addressed to the
                            // contact_email string, with the tapped option's label as the subject,
                            // so the chosen topic reaches the recipient.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            String uriText = "mailto:" + getString(R.string.contact_email);
                            intent.setData(Uri.parse(uriText));
                            TextView textView = dialog.getView().findViewById(id);
                            // A null label becomes an empty subject.
                            CharSequence subjectText = textView.getText() == null ? "" : textView.getText();
                            intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                        return;
                    }
                }
            }
        });
        dialog.show(getChildFragmentManager(), "MyDialogFragment");
    }

    private void showClearCacheDialog() {
        final BaseDialogFragment dialog = new BaseDialogFragment();
        dialog.setLayout(R.layout.layout_two_btn_dialog);
        dialog.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
            @Override public void onViewCreated(View view) {
                // The shared two-button layout is filled with cache-clearing texts; btn1 reads
                // cancel and btn2 confirms.
                TextView textView = view.findViewById(R.id.tv1);
                textView.setText(getString(R.string.clear_cache));
                textView = view.findViewById(R.id.tv2);
                textView.setText(getString(R.string.are_you_sure_clear_cache));
                textView = view.findViewById(R.id.btn1);
                textView.setText(getString(R.string.cancel));
                textView = view.findViewById(R.id.btn2);
                textView.setText(getString(R.string.ok_));
                dialog.setDialogViewsOnClickListener(view, R.id.btn1, R.id.btn2);
            }

            @Override public void onButtonClick(int id) {
                // Only the confirm button acts; cancel gets no handling here.
                if (id == R.id.btn2) {
                    try {
                        FileUtils.clearCache(getActivity().getApplicationContext());
                        // The size label is set to a fixed 0.0K instead of being measured again;
                        // onLazyLoad measures the real size the next time it runs.
                        setText(R.id.tvCache, "0.0K");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dialog.show(getChildFragmentManager(), "MyDialogFragment");
    }

    private void showFollowUsDialog() {
        final BaseDialogFragment dialog = new BaseDialogFragment();
        dialog.setLayout(R.layout.layout_follow_us_dialog);
        dialog.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
            @Override public void onViewCreated(View view) {
                dialog.setDialogViewsOnClickListener(view, R.id.tv_instagram, R.id.tv_facebook);
            }

            @Override public void onButtonClick(int id) {
                try {
                    Intent it = new Intent();
                    // Each link opens with ACTION_VIEW in whatever app handles it; any other id
                    // returns before startActivity.
                    switch (id) {
                        case R.id.tv_instagram: {
                            it.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse("https://www.instagram.com/example_app/");
                            it.setData(content_url);
                            break;
                        }
                        case R.id.tv_facebook: {
                            it.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse("https://www.facebook.com/examplepage/");
                            it.setData(content_url);
                            break;
                        }
                        default: {
                            return;
                        }
                    }
                    // An exception here, such as no app being able to open the link, is caught and
                    // ignored.
                    startActivity(it);
                } catch (Exception e) {
                }
            }
        });
        dialog.show(getChildFragmentManager(), "MyDialogFragment");
    }

    /**
     * For each certificate the app is signed with, logs the Base64 form of its SHA-1 digest (the
     * "SHA" algorithm name) under the KeyHash: tag. If the package is not found, the error message
     * is logged instead; a missing digest algorithm logs nothing.
     */
    private void printKeyHash() {
        try {
            String packageName = AppUtils.getPackageName(getActivity());
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("KeyHash:", "" + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
        }
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppUtils.logMessage(0, "MeFragment", "hidden = " + hidden);
        // When this fragment is shown again after being hidden, the user info is reloaded without
        // a spinner.
        if (!hidden) loadUserInfo(null);
    }

    /**
     * refreshLayout is null when this is called from onResume or onHiddenChanged, so only a pull
     * has a spinner to finish.
     */
    public void loadUserInfo(RefreshLayout refreshLayout) {
        HttpMethods.getInstance().fetchUserInfo(new ApiRequest<UserBean>(new ResultCallback<UserBean>() {
            @Override public void onResult(UserBean userBean, String message) {
                // Saved before onLazyLoad runs because onLazyLoad reads the user from DataManager,
                // not from this callback.
                DataManager.getInstance().saveMyUserInfo(userBean);
                // Drawing is skipped once the view is gone, but the user is still cached.
                if (getView() != null) onLazyLoad();
                if (refreshLayout != null) refreshLayout.finishRefresh();
            }
        }, getActivity(), false, new ErrorListener() {
            @Override public void onConnectError(Throwable e) {
                // On errors the cached user and the screen stay as they were; only the spinner
                // stops.
                if (getView() != null) if (refreshLayout != null) refreshLayout.finishRefresh();
            }

            @Override public void onServerError(int code, String message) {
                if (getView() != null) if (refreshLayout != null) refreshLayout.finishRefresh();
            }
        }));
    }

    /**
     * A pull starts both loads and each one finishes the spinner, so it stops when the first reply
     * arrives. onLazyLoad, which runs after the user arrives, calls loadStatistics a second time.
     */
    @Override public void onRefresh(RefreshLayout layout) {
        loadUserInfo(layout);
        loadStatistics();
    }

    private void loadStatistics() {
        // Statistics are requested only when isVip() holds, which is when onLazyLoad shows their
        // block; otherwise nothing is sent and ending the spinner is left to loadUserInfo.
        if (AppUtils.isVip()) {
            HttpMethods.getInstance().getHostStatistics(new ApiRequest<HostStatisticInfo>(new ResultCallback<HostStatisticInfo>() {
                @Override public void onResult(HostStatisticInfo hostStatisticInfo, String message) {
                    if (hostStatisticInfo != null) {
                        // Missing earnings or rate show as empty text, while the call count and
                        // seconds are shown as raw numbers.
                        if (!TextUtils.isEmpty(hostStatisticInfo.getEarnedMoney())) setText(R.id.tv_earnings, "" + hostStatisticInfo.getEarnedMoney());
                        else setText(R.id.tv_earnings, "");
                        setText(R.id.tv_total_call, "" + hostStatisticInfo.getCallNum());
                        setText(R.id.tv_duration, "" + hostStatisticInfo.getCallSeconds());
                        if (!TextUtils.isEmpty(hostStatisticInfo.getRate())) setText(R.id.tv_call_connection_rate, "" + hostStatisticInfo.getRate());
                        else setText(R.id.tv_call_connection_rate, "");
                    }
                    // Finishes the layout held in the field, whether or not a pull is in progress.
                    SmartRefreshLayout refreshLayout = MeFragment.this.refreshLayout;
                    if (refreshLayout != null) refreshLayout.finishRefresh();
                }
            }, getActivity(), (BaseActivityNPC0) getActivity()));
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Every resume fetches the user again, so changes made elsewhere appear when the user
        // comes back to this screen.
        loadUserInfo(null);
    }

    @Override public void onLazyLoad() {
        // Draws only from the user cached in DataManager and needs the view to exist.
        if (getView() == null) return;
        UserBean userBean = DataManager.getInstance().getMyUserInfo();
        AppUtils.loadImageUrl(0, userBean.getAvatar(), findView(R.id.ivAvater));
        setText(R.id.tvName, userBean.getNickname());
        try {
            // The cache size is measured on each render; a failure leaves the previous text.
            String cacheSize = FileUtils.getCacheSize(getActivity().getApplicationContext());
            setText(R.id.tvCache, cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty("" + userBean.getUid())) {
            showViews(R.id.tv_uid);
            setText(R.id.tv_uid, "" + userBean.getUid());
        }
        setText(R.id.tv_version, "Version " + AppUtils.getAppVersionName(getActivity()));
        // The log rows are shown when isVip() is false; the statistics block, which loadStatistics
        // fills, only when it is true.
        if (!AppUtils.isVip()) {
            showViews(R.id.ll_gifts_logs);
            showViews(R.id.ll_call_logs);
            hideViews(R.id.ll_statistic);
        } else {
            hideViews(R.id.ll_gifts_logs);
            hideViews(R.id.ll_call_logs);
            showViews(R.id.ll_statistic);
        }
        setText(R.id.tv_uid, "" + userBean.getUid());
        setText(R.id.tv_diamond, "" + userBean.getDiamond());
        // Each VIP entry overwrites tv_vip with its formatted end time, so with several entries
        // the last one wins. Example: entries A then B show B's end time.
        if (userBean.getVipInfos() != null && userBean.getVipInfos().size() > 0) {
            for (int i = 0; i < userBean.getVipInfos().size(); i++) {
                UserVipInfoDto candidate = (UserVipInfoDto) userBean.getVipInfos().get(i);
                System.currentTimeMillis();
                long endTimestamp = candidate.getEndTimestamp();
                candidate.getStartTimestamp();
                candidate.getSurplusNums();
                candidate.getCallNums();
                setText(R.id.tv_vip, "" + AppUtils.formatDay(endTimestamp));
            }
        }
        // With valid VIP calls only the single VIP container shows; otherwise ll_two_container and
        // the VIP tag show instead.
        if (AppUtils.hasValidVipCalls()) {
            showViews(R.id.ll_one_container);
            hideViews(R.id.ll_two_container);
            hideViews(R.id.iv_tag_vip);
        } else {
            hideViews(R.id.ll_one_container);
            showViews(R.id.ll_two_container);
            showViews(R.id.iv_tag_vip);
        }
        // Statistics are reloaded on every render, after the VIP blocks are set.
        loadStatistics();
    }

    /**
     * Set by the first tap on the version text and cleared 2 seconds later by a posted runnable.
     */
    private boolean versionClickPending = false;

    private void reportOffline() {
        // Reports the offline status during logout; success and both kinds of error are ignored.
        HttpMethods.getInstance().updateStatus("offline", new ApiRequest(new ResultCallback() {
            @Override public void onResult(Object data, String msg) {
            }
        }, getActivity(), new ErrorListener() {
            @Override public void onServerError(int code, String error) {
            }

            @Override public void onConnectError(Throwable e) {
            }
        }));
    }
}
