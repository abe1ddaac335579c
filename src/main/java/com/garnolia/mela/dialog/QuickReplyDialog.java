/*
 * Offers two choices with configurable labels and reports the pick to a ReplyCallback.
 * onCreateView registers the background and both buttons and replaces their labels when text is
 * given. onClick passes the click to the base class, calls onYes or onNo, then closes the dialog.
 */
package com.garnolia.mela.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.greatpyar.pyar.R;

public class QuickReplyDialog extends BaseDialogFragment {
    private View rootView;
    private TextView yesView, noView;
    ReplyCallback callback;
    String yesText;
    String noText;

    /**
     * This is the only constructor, and the callback is invoked without a null check when either
     * button is tapped.
     */
    public QuickReplyDialog(String yesText, String noText, ReplyCallback callback) {
        this.callback = callback;
        this.yesText = yesText;
        this.noText = noText;
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs first for every view, before this dialog's own
        // handling.
        super.onClick(v);
        int id = v.getId();
        // A background tap closes the dialog without a callback. An unknown id returns early, so
        // the dialog stays open.
        if (id == R.id.bg) {
        } else if (id == R.id.tv_yes) {
            callback.onYes();
        } else if (id == R.id.tv_no) {
            callback.onNo();
        } else {
            return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_quick_reply_dialog, container, false);
        setDialogViewsOnClickListener(rootView, R.id.bg, R.id.tv_yes, R.id.tv_no);
        yesView = rootView.findViewById(R.id.tv_yes);
        noView = rootView.findViewById(R.id.tv_no);
        // A null or empty label keeps the text defined in the layout.
        if (!TextUtils.isEmpty(yesText)) {
            yesView.setText(yesText);
        }
        if (!TextUtils.isEmpty(noText)) {
            noView.setText(noText);
        }
        return rootView;
    }

    public interface ReplyCallback {
        void onYes();

        void onNo();
    }
}
