/*
 * Runs the app's main screen: a bottom bar of four tabs that swap fragments in one container, a
 * countdown strip, and a rewarded video ad that is offered for a diamond. onCreate builds the tab
 * fragments before the views, because initViews shows the first fragment. It then starts network
 * fetches for the unread count, the payment type and any pending referral, starts the countdown,
 * and begins loading the ad. EventBus events drive the ad flow: a WatchAwardHolder opens a reward
 * dialog when an ad is ready, and a ShowAdEvent plays the ad and cancels the countdown. Closing
 * the ad reloads it, and each successful load restarts the countdown from the remaining time saved
 * in DataManager, where -1 marks it as over.
 */
package com.garnolia.mela.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.gson.Gson;
import com.greatpyar.pyar.R;
import com.garnolia.mela.base.ShowAdEvent;
import com.garnolia.mela.base.WatchAwardHolder;
import com.garnolia.mela.bean.DynamicLinkInfoBean;
import com.garnolia.mela.bean.WatchAwardBean;
import com.garnolia.mela.callback.StringCallback;
import com.garnolia.mela.config.FirebaseTracker;
import com.garnolia.mela.config.RemoteConfigManager;
import com.garnolia.mela.dialog.AwardCoinsDialog;
import com.garnolia.mela.fragment.BaseFragment;
import com.garnolia.mela.fragment.MainHomeFragment;
import com.garnolia.mela.fragment.MeFragment;
import com.garnolia.mela.fragment.MessageFragment;
import com.garnolia.mela.fragment.OtherMomentFragment;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.socket.ChatSocketClient;
import com.garnolia.mela.manager.CoinManager;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.utils.AppSettings;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.MsgTimeUtil;
import com.garnolia.mela.utils.ToastUtils;
import com.garnolia.mela.widget.FreeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivityNPC0 extends BaseActivityNPC0 {
    private static final String TAG = "MainActivity";
    /**
     * Time in ms of the last back press that showed the exit hint; it starts at 0, so the first
     * press always falls outside the 2000 ms window.
     */
    private long firstTime = 0;
    /**
     * Set from the latest WatchAwardHolder event, together with multiple below.
     */
    protected int coin = 0;
    protected int multiple = 0;
    CoinManager coinManager;
    /**
     * 底部4个tab
     */
    private ArrayList<BaseFragment> mTabFragments;
    private EventBus eventBus;
    private boolean isDoubleClick;
    private TextView tv_time;
    private LinearLayout ll_flow;
    /**
     * Stays null while remote config gives no usable ad unit id, and then nothing is loaded or
     * shown.
     */
    private RewardedAd rewardedAd;
    private FreeView im_popovers;
    /**
     * Tab fragment now on screen; switchFragment compares against it to skip re-selecting the same
     * tab, and hides it before showing another.
     */
    private BaseFragment mCurrentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        eventBus = EventBus.getDefault();
        // Registration lets the ShowAdEvent and WatchAwardHolder handlers below receive posted
        // events.
        eventBus.register(this);
        coinManager = new CoinManager();
        // Must run before initViews, which shows mTabFragments.get(0).
        initFragments();
        initViews();
        // The chat socket carries the server's pushes (calls, quick chats, offers, purchases) from now on.
        ChatSocketClient.getInstance();
        getUnReadMsg();
        // loadGoogleRewardedVideoAd, called below, reads the ad unit id from this manager.
        RemoteConfigManager.getInstance().init(this);
        upload();
        // Needs ll_flow and tv_time, which initViews has already looked up.
        startTimer();
        getPayWay();
        loadGoogleRewardedVideoAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTabFragments.clear();
        mTabFragments = null;
        // The isRegistered guard keeps unregister from running on an activity that is not
        // registered.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }


    /**
     * Invoked on every tick of mTimer; it is cleared whenever the timer is cancelled or replaced,
     * so a dropped callback gets no further ticks.
     */
    private StringCallback timerCallBack;
    /**
     * At most one countdown runs, because initTimer cancels any previous timer before it creates a
     * new one.
     */
    private CountDownTimer mTimer;


    /**
     * Stops the countdown but leaves the saved remaining time alone, so the next initTimer resumes
     * from where this one stopped; it does nothing when no timer exists.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            AppUtils.logMessage(1, TAG, "cancelTimer");
            mTimer.cancel();
            mTimer = null;
            timerCallBack = null;
        }
    }

    /**
     * Stores the server's payment type number in AppSettings as the pay wait count; the value is
     * unboxed, so the callback expects a non-null Integer.
     */
    public void getPayWay() {
        HttpMethods.getInstance().fetchPaymentType(new ApiRequest<>(new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result, String tip) {
                AppSettings.getInstance().setPayWaitCount(result.intValue());
            }
        }, this));
    }

    public void initTimer(StringCallback stringCallback) {
        AppUtils.logMessage(1, TAG, "startTimer");
        if (mTimer != null) {
            mTimer.cancel();
            timerCallBack = null;
            mTimer = null;
        }

        timerCallBack = stringCallback;

        // Remaining ms saved by earlier ticks: 0 means no countdown has run yet. A saved -1 gives
        // a negative length, so CountDownTimer.start() calls onFinish at once and the strip is
        // hidden again.
        long time = DataManager.getInstance().getFirstOfferTime();
        if (time == 0) {
            //倒计时24小时
            time = 24 * 60 * 60 * 1000;
        }
        // Ticks once per 1000 ms until the remaining time runs out.
        mTimer = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {
                // The callback runs before the -1 check, so the display still refreshes after the
                // offer has ended.
                if (timerCallBack != null) {
                    timerCallBack.onValue("");
                }
                // After onFinish has saved -1, skipping the save keeps a late tick from
                // overwriting the end marker with a positive time.
                if (DataManager.getInstance().getFirstOfferTime() == -1) {
                    return;
                }
                //倒计时毫秒数
                DataManager.getInstance().saveFirstOfferTime(millisUntilFinished);
                // On the last tick, with under a second left, the strip is hidden at once instead
                // of waiting for onFinish.
                if (millisUntilFinished < 1000) {
                    //关闭倒计时
                    AppUtils.logMessage(1, TAG, "mTimer GONE");
                    ll_flow.setVisibility(View.GONE);
                }
            }

            // Saving -1 makes later ticks, new timers and the UI callback all treat the offer as
            // over.
            public void onFinish() {
                AppUtils.logMessage(1, TAG, "onFinish");
                //关闭倒计时
                DataManager.getInstance().saveFirstOfferTime(-1);
                //不显示倒计时时间和流量条
                ll_flow.setVisibility(View.GONE);
            }
        };
        mTimer.start();
    }

    /**
     * Sets up the coin display on ll_flow with an award bean of 1 coin and interval 60000, then
     * restarts the countdown with a callback that redraws tv_time.
     */
    private void startTimer() {
        WatchAwardBean watchAwardBean = new WatchAwardBean();
        watchAwardBean.setCoins(1);
        watchAwardBean.setInterval(60000);
        coinManager.showCoinActivity(this, ll_flow, watchAwardBean);
        initTimer(new StringCallback() {
            @Override
            public void onValue(String value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The saved value is in ms and is formatted as seconds: for example, 90000
                        // ms becomes formatDuration(90).
                        String time = MsgTimeUtil.formatDuration(DataManager.getInstance().getFirstOfferTime() / 1000);
                        tv_time.setText(time);
                        // Once onFinish has stored -1, the strip is hidden and the timer stopped.
                        if (DataManager.getInstance().getFirstOfferTime() == -1) {
                            ll_flow.setVisibility(View.GONE);
                            mTimer.cancel();
                        }
                    }
                });
            }
        });
    }

    /**
     * An empty id or "0" leaves rewardedAd unchanged (null on the first call), and then no load
     * happens; each call with a usable id creates a fresh RewardedAd.
     */
    private void loadGoogleRewardedVideoAd() {
        String adUnitId = RemoteConfigManager.getInstance().getAdUnitId();
        if (!TextUtils.isEmpty(adUnitId) && !"0".equals(adUnitId)) {
            rewardedAd = new RewardedAd(this, adUnitId);
        }
        if (rewardedAd != null) {
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    FirebaseTracker.logEvent("GOOGLE_AD_LOADED_SUCCESSFULLY",
                            "UID:" + DataManager.getInstance().getMyUserInfo().getUid());
                    AppUtils.logMessage(1, TAG, "onRewardedAdLoaded");
                    // A ready ad restarts the countdown and coin display; initTimer cancels the
                    // running timer first, so timers do not pile up.
                    startTimer();
                }

                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    AppUtils.logMessage(1, TAG, "onRewardedAdFailedToLoad=" + errorCode);
                    FirebaseTracker.logEvent("GOOGLE_AD_LOADED_FAILED",
                            "UID:" + DataManager.getInstance().getMyUserInfo().getUid() + "  errorCode:" + errorCode);
                }
            };
            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        }
    }

    @Subscribe
    public void onEventMainThread(ShowAdEvent event) {
        // Does nothing unless an ad has finished loading.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            RewardedAdCallback fullScreenContentCallback = new RewardedAdCallback() {

                @Override
                public void onRewardedAdOpened() {
                    FirebaseTracker.logEvent("GOOGLE_AD_OPEN",
                            "UID:" + DataManager.getInstance().getMyUserInfo().getUid());
                }

                @Override
                public void onRewardedAdClosed() {
                    AppUtils.logMessage(1, TAG, "onRewardedAdClosed");
                    //重新加载广告
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadGoogleRewardedVideoAd();
                        }
                    });
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    FirebaseTracker.logEvent("GOOGLE_AD_EARNED_FAILED_TO_SHOW", "errorCode:" + errorCode);
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    FirebaseTracker.logEvent("GOOGLE_AD_USER_EARNED_REWARD",
                            "UID:" + DataManager.getInstance().getMyUserInfo().getUid()
                                    + "    TYPE:" + rewardItem.getType() + "    AMOUNT:" + rewardItem.getAmount());
                    AppUtils.logMessage(1, TAG, "onUserEarnedReward");
                    // Reports a reward of 1 for the current uid; the toast appears only after the
                    // server answers.
                    HttpMethods.getInstance().submitAdReward(1, "" + DataManager.getInstance().getMyUserInfo().getUid(), new ApiRequest(new ResultCallback() {
                        @Override
                        public void onResult(Object result, String tip) {
                            ToastUtils.showToast("Win 1 Diamond");
                        }
                    },MainActivityNPC0.this,MainActivityNPC0.this));
                }


            };
            rewardedAd.show(this, fullScreenContentCallback);
            //播放广告取消倒计时，下次收到倒计时再显示
            cancelTimer();
        }
    }


    @Subscribe
    public void onEventMainThread(WatchAwardHolder event) {
        AppUtils.logMessage(0, TAG, "AdAwardEvent");
        coin = event.watchAward.getCoins();
        multiple = event.watchAward.getMultiple();
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            FirebaseTracker.logEvent("GOOGLE_AD_CLICK_DIAMOND_IMG",
                    "UID:" + DataManager.getInstance().getMyUserInfo().getUid());
            AwardCoinsDialog awardSuccessDialog = new AwardCoinsDialog(this, "", " Win 1 Diamond ", "By watching an Ad");
            awardSuccessDialog.show();
        }
    }

    private void initFragments() {//创建4个碎片，实例化，添加到集合
        // List order must match the order of the bottom bar's children, because the tab click
        // handlers index into this list by tab position: 0 home, 1 moments, 2 messages, 3 me.
        mTabFragments = new ArrayList<>();
        mTabFragments.add(new MainHomeFragment());

        Bundle bundle = new Bundle();
        // The moments tab receives the signed-in user's own info under "key_base_bean".
        bundle.putSerializable("key_base_bean", DataManager.getInstance().getMyUserInfo());
        OtherMomentFragment otherMomentFragment = new OtherMomentFragment();
        otherMomentFragment.setArguments(bundle);
        mTabFragments.add(otherMomentFragment);

        mTabFragments.add(new MessageFragment());
        MeFragment meFragment = new MeFragment();
        mTabFragments.add(meFragment);
    }

    /**
     * Maps a tab index and its selected state to an icon; any index outside 0–3 returns 0.
     */
    private int getDrawableByPos(int pos, boolean isSelected) {
        int icon = 0;
        switch (pos) {
            case 0:
                icon = isSelected ? R.drawable.home_selected
                        : R.drawable.home_unselected;
                break;
            case 1:
                icon = isSelected ? R.drawable.discover_selected
                        : R.drawable.discover_unselected;
                break;
            case 2:
                icon = isSelected ? R.drawable.message_selected
                        : R.drawable.message_unselected;
                break;
            case 3:
                icon = isSelected ? R.drawable.me_selected
                        : R.drawable.me_unselected;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * 重置底部栏状态（传入选中位置）
     */
    private void resetBottomBar(int checkPos) {
        // Expects each child of llBottom to be a ViewGroup whose first child is the icon
        // ImageView. For example, checkPos 2 gives tab 2 message_selected and every other tab its
        // unselected icon.
        LinearLayout mLinearLayout = findViewById(R.id.llBottom);
        int count = mLinearLayout.getChildCount();//视图的个数4
        for (int i = 0; i < count; i++) {//0,1,2,3
            ViewGroup viewGroup = (ViewGroup) mLinearLayout.getChildAt(i);
            ImageView imageView = (ImageView) viewGroup.getChildAt(0);
            imageView.setImageResource(getDrawableByPos(i, i == checkPos));
        }
    }

    private void initViews() {
        ll_flow = findViewById(R.id.ll_flow);
        tv_time = findViewById(R.id.tv_time);
        im_popovers = findViewById(R.id.im_popovers);

        switchFragment(mTabFragments.get(0));
        resetBottomBar(0);

        LinearLayout llTabbar = findViewById(R.id.llBottom);
        int tabCount = llTabbar.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View view = llTabbar.getChildAt(i);
            // Each tab view stores its index as a tag, and the click handler reads it back, so the
            // nth child of llBottom opens mTabFragments.get(n).
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int) v.getTag();
                    switchFragment(mTabFragments.get(i));
                    resetBottomBar(i);
                }
            });
        }

    }

    /**
     * The first visit adds the fragment to container fl, and later visits show the hidden
     * instance. The previous fragment is hidden in both cases rather than removed, so each tab
     * keeps its state.
     */
    private void switchFragment(BaseFragment fragment) {
        if (mCurrentFragment != fragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                if (mCurrentFragment != null) {
                    ft.hide(mCurrentFragment);
                }
                ft.add(R.id.fl, fragment);
            } else {
                if (mCurrentFragment != null) {
                    ft.hide(mCurrentFragment);
                }
                ft.show(fragment);
            }
            ft.commit();
            // mCurrentFragment still points at the tab being left at this step, so leaving the
            // home tab calls its scrollToHome.
            if (mCurrentFragment instanceof MainHomeFragment) {
                ((MainHomeFragment) mCurrentFragment).scrollToHome();
            }
        }
        mCurrentFragment = fragment;
    }


    //获得未读消息数
    private void getUnReadMsg() {
        HttpMethods.getInstance().fetchUnreadMsgCount(new ApiRequest<>(new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer integer, String msg) {
                resetUnreadMsg(integer);
            }
        }, this, false, this));
    }

    /**
     * Returns early once the activity is destroyed, since the network reply can arrive later. A
     * count of 0 or below hides the badge, and 3 shows "3".
     */
    public void resetUnreadMsg(int dmNum) {
        if (isDestroyed()) {
            return;
        }
        TextView textView = findViewById(R.id.tvUnRead);
        if (dmNum > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(dmNum));
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A first press, or any press more than 2000 ms after the last hint, shows the hint
            // and restarts the window; a second press inside 2000 ms finishes the activity and
            // ends the process.
            if (System.currentTimeMillis() - firstTime > 2000) {
                Toast.makeText(MainActivityNPC0.this, "Double click to exit",
                        Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();// 更新firstTime
            } else {
                finish();
                System.exit(0);
            }
            // Back presses are always consumed here, so the default back handling never runs for
            // them.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logMessage(1, TAG, "onResume");

    }

    /**
     * Sends a saved dynamic-link referral (its refby and source) with the current uid, or 0 when
     * there is no user info. The JSON is cleared only in the success callback, so a failed upload
     * is tried again on the next onCreate.
     */
    private void upload() {
        String json = AppSettings.getInstance().getValue("DynamicLinks");
        AppUtils.logMessage(0, TAG, "json = " + json);
        if (!TextUtils.isEmpty(json)) {
            long sender = 0;
            if (DataManager.getInstance().getMyUserInfo() != null) {
                sender = DataManager.getInstance().getMyUserInfo().getUid();
            }
            Gson gson = new Gson();
            DynamicLinkInfoBean dyBean = gson.fromJson(json, DynamicLinkInfoBean.class);
            if (dyBean != null) {
                String refby = dyBean.getRefby();
                String cid = dyBean.getSource();
                HttpMethods.getInstance().bindReferral("" + sender, refby, cid, new ApiRequest(new ResultCallback() {
                    @Override
                    public void onResult(Object result, String tip) {
                        AppSettings.getInstance().setValue("DynamicLinks", "");
                    }
                }, this, this));
            }
        }
    }
}
