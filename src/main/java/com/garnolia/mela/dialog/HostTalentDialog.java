/*
 * Inflates a fixed host-talent layout as a dialog fragment, with no listeners, data or state of
 * its own.
 */
package com.garnolia.mela.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.greatpyar.pyar.R;

public class HostTalentDialog extends BaseDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_host_talent_dialog, container, false);
    }
}
