package com.garnolia.mela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.utils.ToastUtils;

/**
 * Base of the app's pages: inflates getLayoutId(), runs the initView hook once the view exists,
 * reports visibility changes, and offers the view, click, toast, navigation and loading helpers
 * the pages call.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so data setup can reach the views through findView.
        initView(view);
        initData();
    }

    /**
     * Sets up the view; getView() is already the inflated root.
     */
    protected void initView(View view) {
    }

    /**
     * Runs right after initView.
     */
    public void initData() {
    }

    /**
     * The page became visible: resumed while shown, or shown again after being hidden.
     */
    public void onLazyLoad() {
    }

    /**
     * The page was hidden (a tab switch).
     */
    public void onFragmentHide() {
    }

    /**
     * An activity result reaching the host activity, forwarded by BaseActivityNPC0.
     */
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A permission asked through BaseActivityNPC0.requestPermission was refused.
     */
    public void onPermissionDenied() {
    }

    /**
     * Hooks that pages declare and nothing in the app calls.
     */
    public void onRetry() {
    }

    public void onReady() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment that resumes stays silent; onHiddenChanged calls onLazyLoad when it is
        // shown later.
        if (!isHidden() && getUserVisibleHint()) {
            onLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentHide();
        } else {
            // Runs on every show, so work placed in onLazyLoad repeats on each tab switch back.
            onLazyLoad();
        }
    }

    // Navigation

    /**
     * Opens the page in a new host activity.
     */
    public void gotoPager(Class<? extends Fragment> cls, Bundle args) {
        // instanceof is false for a null activity, so a detached page or another host activity
        // does nothing.
        if (getActivity() instanceof BaseActivityNPC0) {
            ((BaseActivityNPC0) getActivity()).gotoPager(cls, args);
        }
    }

    /**
     * Closes the host activity.
     */
    public void finish() {
        // getActivity() is null before attach and after detach; nothing happens then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void finishLogin() {
        if (getActivity() instanceof BaseActivityNPC0) {
            ((BaseActivityNPC0) getActivity()).finishLogin();
        }
    }

    // Views

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View root = getView();
        // Null before the view is created and after it is destroyed, so the helpers below then do
        // nothing. The cast is unchecked: an id of another view type fails with ClassCastException
        // where the result is assigned.
        return root == null ? null : (T) root.findViewById(id);
    }

    public void setText(int id, String text) {
        TextView view = findView(id);
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Sets a string resource.
     */
    public void setTextRes(int id, int stringRes) {
        TextView view = findView(id);
        if (view != null) {
            view.setText(stringRes);
        }
    }

    public void setImage(int id, int drawableRes) {
        ImageView view = findView(id);
        if (view != null) {
            view.setImageResource(drawableRes);
        }
    }

    /**
     * Text of a TextView or EditText.
     */
    public String getInputText(int id) {
        TextView view = findView(id);
        // Never null: a missing view gives "".
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Ids not found in the layout are skipped.
     */
    private void setVisibility(int visibility, int... ids) {
        for (int id : ids) {
            View view = findView(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public void showViews(int... ids) {
        setVisibility(View.VISIBLE, ids);
    }

    public void hideViews(int... ids) {
        // GONE frees the view's space; setViewsInvisible keeps it.
        setVisibility(View.GONE, ids);
    }

    public void setViewsInvisible(int... ids) {
        setVisibility(View.INVISIBLE, ids);
    }

    // Clicks

    /**
     * Makes this page the click listener of the views.
     */
    public void setClickListeners(int... ids) {
        for (int id : ids) {
            View view = findView(id);
            if (view != null) {
                // Clicks arrive in onClick, which each subclass supplies.
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * The views close the page when tapped.
     */
    public void setBackButtons(int... ids) {
        for (int id : ids) {
            View view = findView(id);
            if (view != null) {
                // Replaces any listener set earlier, including one from setClickListeners.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    // Feedback

    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    public void showToast(int stringRes) {
        // getString needs an attached fragment and throws IllegalStateException otherwise.
        ToastUtils.showToast(getString(stringRes));
    }

    public void showLoading() {
        if (getActivity() instanceof BaseActivityNPC0) {
            ((BaseActivityNPC0) getActivity()).showLoadingDialog();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivityNPC0) {
            ((BaseActivityNPC0) getActivity()).hideLoadingDialog();
        }
    }

    public DisplayMetrics getDisplayMetrics() {
        // Needs an attached fragment, like getString.
        return getResources().getDisplayMetrics();
    }
}
