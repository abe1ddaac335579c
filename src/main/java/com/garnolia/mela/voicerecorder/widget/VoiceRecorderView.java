package com.garnolia.mela.voicerecorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The chat screen's voice-recorder area; the screen only places it.
 */
public class VoiceRecorderView extends LinearLayout {

    public VoiceRecorderView(Context context) {
        // Creates the view from code.
        super(context);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs) {
        // Layout inflation uses this constructor.
        super(context, attrs);
    }
}
