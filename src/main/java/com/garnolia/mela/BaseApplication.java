package com.garnolia.mela;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.PayDiscountInfoDto;
import com.garnolia.mela.bean.QSBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.dialog.GetMoreDiamondDialog;
import com.garnolia.mela.dialog.QuickChatPhoneDialog;
import com.garnolia.mela.fragment.VideoCallFragment;
import com.garnolia.mela.fragment.VideoCallFragment2;
import com.garnolia.mela.socket.CallType;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.ToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The app instance: keeps the live activities and the resumed one, so socket pushes can open
 * their screen or dialog over whatever the user is looking at.
 */
public class BaseApplication extends Application {
    /**
     * Set in onCreate; getAppContext returns null before that.
     */
    private static BaseApplication instance;

    static {
        // Every refresh layout gets the classic header and footer unless its layout gives its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    /**
     * Cleared while an answered call is on screen; VideoCallFragment sets both back when the call
     * ends. A push that finds its flag cleared is dropped.
     */
    public boolean canCall = true;
    /**
     * Cleared together with canCall when a call is answered.
     */
    public boolean canQuickChat = true;

    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Touched only by lifecycle callbacks, which run on the main thread.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Activity resumedActivity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BaseApplication getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on creation, so the list is in creation order.
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The newest resumed activity replaces the old one.
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Only the activity in front clears it, so a late pause of another one cannot
                // blank the newer front page.
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        // Created on first use.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return firebaseAnalytics;
    }

    /**
     * Live activities, oldest first.
     */
    public List<Activity> getActivities() {
        // A copy, so callers neither change the list nor see later lifecycle changes.
        return new ArrayList<>(activities);
    }

    /**
     * Socket pushes arrive off the main thread; the task runs on it with the resumed page, and is
     * dropped when no page of ours is in front.
     */
    private void onForeground(final ForegroundTask task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it was posted, since the front page may
                // have changed in between.
                if (resumedActivity instanceof BaseActivityNPC0 && !resumedActivity.isFinishing()) {
                    task.run((BaseActivityNPC0) resumedActivity);
                }
            }
        });
    }

    private interface ForegroundTask {
        void run(BaseActivityNPC0 activity);
    }

    /**
     * Incoming call (SC): opens the answer screen unless a call is already on.
     */
    public void startAnswerVideoChat(final UserBean peer, final String requestId) {
        AppUtils.logMessage(0, "BaseApplication", "startAnswerVideoChat requestId=" + requestId);
        onForeground(new ForegroundTask() {
            @Override
            public void run(BaseActivityNPC0 activity) {
                // Checked and cleared in one main-thread task, so two SC pushes open only one
                // answer screen.
                if (!canCall) {
                    return;
                }
                canCall = false;
                canQuickChat = false;
                activity.gotoPager(VideoCallFragment.class, answerArgs(peer));
            }
        });
    }

    /**
     * Incoming preview call (PVSC): opens the preview answer screen when no call is on.
     */
    public void startAnswerPreview(final UserBean peer) {
        onForeground(new ForegroundTask() {
            @Override
            public void run(BaseActivityNPC0 activity) {
                // canCall is not cleared here, so a later SC still opens the answer screen.
                if (canCall) {
                    activity.gotoPager(VideoCallFragment2.class, answerArgs(peer));
                }
            }
        });
    }

    private static Bundle answerArgs(UserBean peer) {
        Bundle bundle = new Bundle();
        // "key_base_bean" carries the call type, "key_base_bean_1" the peer.
        bundle.putInt("key_base_bean", CallType.Answer.getValue());
        bundle.putSerializable("key_base_bean_1", peer);
        return bundle;
    }

    /**
     * Quick-chat invitation (QS).
     */
    public void showQuickChatDialog(final QSBean qsBean) {
        onForeground(new ForegroundTask() {
            @Override
            public void run(BaseActivityNPC0 activity) {
                if (canQuickChat) {
                    new QuickChatPhoneDialog(qsBean).show(activity.getSupportFragmentManager(), "QuickChatPhoneDialog");
                }
            }
        });
    }

    /**
     * Discount offer (PD).
     */
    public void showGMD(final PayDiscountInfoDto infoDto) {
        onForeground(new ForegroundTask() {
            @Override
            public void run(BaseActivityNPC0 activity) {
                // Shown whatever the call flags, whenever one of our pages is in front.
                new GetMoreDiamondDialog(infoDto).show(activity.getSupportFragmentManager(), "GetMoreDiamondDialog");
            }
        });
    }

    /**
     * Balance ran out (OPD).
     */
    public void showInsufficientDialog() {
        onForeground(new ForegroundTask() {
            @Override
            public void run(BaseActivityNPC0 activity) {
                AppUtils.showChargeDialog(activity);
            }
        });
    }

    /**
     * Server notice (NM), shown whatever page is in front.
     */
    public void ToastGlobal(final String message) {
        // A toast needs no page, so this does not wait for a resumed activity.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(message);
            }
        });
    }
}
