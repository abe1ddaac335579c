package com.garnolia.mela.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.greatpyar.pyar.R;

/**
 * Base of the app's dialogs, and a plain dialog by itself: setLayout gives the view and a
 * DialogListener fills it and handles the clicks of the views registered with
 * setDialogViewsOnClickListener. A plain dialog closes when one of those views is tapped, then the
 * listener gets the click; a subclass that overrides onClick decides itself when it closes.
 */
public class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * layoutId and the listeners live only in fields, not in arguments, so a dialog recreated by
     * the system has none of them.
     */
    private int layoutId;
    private DialogListener dialogListener;
    private DismissListener dismissListener;

    public void setLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setOnMyDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void setOnDismiss(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is built, so it belongs here and not in a later
        // callback.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragment_style);
    }

    /**
     * For a dialog whose constructor took what it shows: recreated by the system, it has lost that,
     * so it closes.
     */
    protected void closeIfRecreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no layout set, the view comes from the superclass, which a subclass supplies by
        // overriding onCreateView.
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * Also runs for subclasses that inflate their own view, so a listener set on them still sees
     * it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dialogListener != null) {
            dialogListener.onViewCreated(view);
        }
    }

    public void setDialogViewsOnClickListener(View root, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            // Ids missing from root are skipped silently.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This is an exact class check: any subclass, even one that does not override onClick,
        // keeps the dialog open.
        if (getClass() == BaseDialogFragment.class) {
            dismiss();
        }
        // The listener runs after dismiss, so it cannot count on the dialog still showing.
        if (dialogListener != null) {
            dialogListener.onButtonClick(v.getId());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, whether by back key, outside tap or dismiss(), not only
        // after a button.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /** Fills the dialog's view and handles the clicks of its registered views. */
    public interface DialogListener {
        default void onViewCreated(View view) {
        }

        default void onButtonClick(int id) {
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
