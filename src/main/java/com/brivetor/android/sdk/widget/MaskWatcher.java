package com.brivetor.android.sdk.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats a field's text to a mask as it is typed. The separators "-", ".", "/" and " " in the
 * mask are written by the watcher; every other mask character takes one typed character. Example:
 * mask "###.###.###-##" turns "12345678909" into "123.456.789-09". Text beyond the mask is dropped.
 */
public class MaskWatcher implements TextWatcher {

    private static final String SEPARATORS = "-./ ";
    private final String mask;
    private boolean formatting;

    private MaskWatcher(String mask) {
        this.mask = mask;
    }

    public static TextWatcher create(String mask, ValidatedEditText field) {
        return new MaskWatcher(mask);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s.replace below calls this again; the flag stops that nested call.
        if (formatting) {
            return;
        }
        // Separators are stripped first, so an edited or pasted text is laid out again from its
        // bare characters.
        String raw = s.toString().replaceAll("[-\\.\\/ ]", "");
        StringBuilder out = new StringBuilder();
        int next = 0;
        // Stops when typed characters run out, so no trailing separator is added: "123" with
        // "###.###" stays "123".
        for (int i = 0; i < mask.length() && next < raw.length(); i++) {
            char m = mask.charAt(i);
            // Any typed character fills a non-separator slot; its kind is not checked.
            out.append(SEPARATORS.indexOf(m) >= 0 ? m : raw.charAt(next++));
        }
        // Replacing only on change avoids a needless edit and cursor move.
        if (!out.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), out);
            formatting = false;
        }
    }
}
