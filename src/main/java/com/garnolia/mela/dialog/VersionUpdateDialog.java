/*
 * Asks the user about an app update, with button labels and outcomes set by the version's force
 * flag. The constructor stores the activity, version and listener; onCreate sets the layout, turns
 * off closing by outside touch and labels the buttons. With force 0, cancel calls onSkip and
 * submit calls onLater, and both dismiss first. With force 1, cancel dismisses and calls onExit,
 * while submit calls onUpdate and leaves the dialog open.
 */
package com.garnolia.mela.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.VersionBean;

public class VersionUpdateDialog extends Dialog implements View.OnClickListener{
    Activity activity;
    private VersionBean version;
    private VersionUpdateListener listener;
    private TextView cancelButton;
    private TextView submitButton;

    /**
     * The activity is kept for resource lookups in initViews.
     */
    public VersionUpdateDialog(Activity context, int theme, VersionBean version, VersionUpdateListener listener) {
        super(context, theme);

        this.activity = context;
        this.listener = listener;
        this.version = version;
    }

    public interface VersionUpdateListener{
        void onSkip();
        void onExit();
        void onUpdate();
        void onLater();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_commom);
        setCanceledOnTouchOutside(false);

        initViews();
    }

    private void initViews() {
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        // With no version, the buttons keep the layout's own labels.
        if(version == null){
            return;
        }

        // Force values other than 0 or 1 leave the labels unchanged.
        switch (version.getForce()){
            case 0:
                cancelButton.setText(activity.getResources().getString(R.string.cancel));
                submitButton.setText(activity.getResources().getString(R.string.confirm));

                cancelButton.setTextColor(activity.getResources().getColor(R.color.cancel));
                break;
            case 1:
                cancelButton.setText(activity.getResources().getString(R.string.exit));

                submitButton.setText(activity.getResources().getString(R.string.update_now));

                cancelButton.setTextColor(activity.getResources().getColor(R.color.exit));
                break;
        }
    }

    /**
     * Public wrapper that closes the dialog the same way dismiss does.
     */
    public void dismissDialog() {
        this.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                // Dismissing comes before the listener call, so the dialog is already closing when
                // onSkip or onExit runs.
                this.dismiss();
                switch (version.getForce()){
                    case 0:
                        listener.onSkip();
                        break;
                    case 1:
                        listener.onExit();
                        break;
                }

                break;
            case R.id.submit:
                // A force value other than 0 or 1 makes submit do nothing, while cancel still
                // closes the dialog.
                switch (version.getForce()){
                    case 0:
                        this.dismiss();
                        listener.onLater();
                        break;
                    case 1:
                        // The dialog stays open after onUpdate, unlike every other branch.
                        listener.onUpdate();
                        break;
                }

                break;
        }

    }


}
