/*
 * Drop-down picker built on AutoCompleteTextView. setData loads options as labels and values, a
 * short tap toggles the list, and onItemClick records the chosen position, so getValue returns the
 * matching option's value. Gaining focus hides the keyboard and removes the key listener, so text
 * can't be typed. Validation is delegated to an EditTextValidator created by setValidator; with
 * none, the field counts as valid. Error icons are pushed through TextView internals by reflection
 * on API 16 and 17 only.
 */
package com.brivetor.android.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.brivetor.android.sdk.api.FieldOption;
import com.brivetor.android.sdk.payment.BitmapLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Non-editable drop-down field that shows all options when tapped.
 */
public class DropdownField extends AutoCompleteTextView implements AdapterView.OnItemClickListener {

    /**
     * items and labels are parallel lists in the same order, so an adapter position indexes both.
     */
    private ArrayList<FieldOption> items;
    private ArrayList<String> labels;
    /**
     * -1 means no option is picked; setData resets it to -1.
     */
    private int selectedIndex = -1;
    /**
     * Time of the last ACTION_DOWN in milliseconds, used to tell a tap from a long press.
     */
    private long lastTouchTime;
    private EditTextValidator validator;
    /**
     * Tracks whether this field opened the list itself, so the next tap knows whether to close it
     * or open it.
     */
    private boolean dropdownOpen;

    public DropdownField(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    /**
     * Applies the error icon to the edittext through reflection; only done on API 16 and 17.
     *
     * @param dr the drawable to use
     */
    private void applyErrorIcon(Drawable dr) {
        if (dr == null) {
            return;
        }
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN
                & Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        // Reads TextView's private mEditor and calls Editor.setErrorIcon on it; any reflection
        // failure is swallowed and the platform icon stays.
        try {
            Field editorField = Class.forName("android.widget.TextView").getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(this);
            Method setErrorIcon = Class.forName("android.widget.Editor").getDeclaredMethod("setErrorIcon",
                    Drawable.class);
            setErrorIcon.setAccessible(true);
            setErrorIcon.invoke(editor, dr);
        } catch (Exception ex) {
        }

    }

    public boolean isValid() {
        return validator != null ? validator.isValid() : true;
    }

    /**
     * Same as isValid; a failing validator also shows its message on the field.
     */
    public boolean validate() {
        return isValid();
    }


    /**
     * @see android.widget.AutoCompleteTextView#enoughToFilter()
     */
    @Override
    public boolean enoughToFilter() {
        // Returning true lets filtering and the drop-down run on empty text, so all options can
        // show before anything is typed.
        return true;
    }

    /**
     * @return the validator's error message or null if there is no validator
     */
    public String getTestErrorString() {
        return validator != null ? validator.getErrorMessage() : null;
    }

    public String getValue() {
        String strVal = null;
        // selectedIndex comes from onItemClick and is used as an index into items; the result is
        // null when there is no pick or the option is null.
        if (selectedIndex > -1) {
            FieldOption item = items.get(selectedIndex);
            if (item != null) {
                strVal = item.value;
            }
        }
        return strVal;
    }

    /**
     * @see android.widget.AutoCompleteTextView#onFocusChanged(boolean, int, android.graphics.Rect)
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // Request the filtering even if no text has changed.
            performFiltering("", 0);
            // Hide the soft keyboard
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // With the keyboard hidden and the key listener removed, the text can change only by
            // picking an option; the list is dismissed here and opened by the touch handler
            // instead.
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
            setKeyListener(null);
            dismissDropDown();
        } else {
            // Clearing the flag on focus loss makes the next tap open the list rather than close
            // it.
            dropdownOpen = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dropdownOpen = false;
        selectedIndex = position;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        String text = getText().toString();
        // Consumes Delete before the keyboard handles it when the text is already empty.
        if (TextUtils.isEmpty(text) && keyCode == KeyEvent.KEYCODE_DEL) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Only a press shorter than 200 ms toggles the list: down at 0 ms and up at 150 ms
                // toggles it, while up at 250 ms does nothing. The event goes on to the superclass
                // either way.
                if (currentTime - lastTouchTime < 200) {
                    if (dropdownOpen) {
                        dismissDropDown();
                        dropdownOpen = false;
                    } else {
                        // Set focus on this textview
                        requestFocus();
                        showDropDown();
                        dropdownOpen = true;
                    }
                }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Any right drawable passed in is replaced by the expand_more arrow, loaded anew on every
        // call, drawn at alpha 66 out of 255 and sized 60 by 60 pixels.
        Drawable arrow = new BitmapDrawable(getResources(), BitmapLoader.load(getContext(), "expand_more"));
        arrow.mutate().setAlpha(66);
        arrow.setBounds(0, 0, 60, 60);
        super.setCompoundDrawables(left, top, arrow, bottom);
    }

    public void setData(ArrayList<FieldOption> data) {
        // A null list is ignored and the current options stay. Otherwise both lists are rebuilt in
        // place and the earlier pick is dropped.
        if (data != null) {
            selectedIndex = -1;
            if (items == null) {
                items = new ArrayList<FieldOption>();
            } else {
                items.clear();
            }
            items.addAll(data);

            if (labels == null) {
                labels = new ArrayList<String>();
            } else {
                labels.clear();
            }

            for (FieldOption item : items) {
                labels.add(item.label);
            }
            // The adapter wraps labels, so positions in the list match indexes in items.
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getContext(), android.R.layout.simple_spinner_dropdown_item, labels);
            setAdapter(adapter);
        }
    }

    /**
     * Override of setError to apply the error icon when an error is set.
     *
     * @param error the error text
     * @param dr    the drawable to use
     */
    @Override
    public void setError(CharSequence error, Drawable dr) {
        super.setError(error, dr);
        // Unlike ValidatedEditText, the icon is not kept, so it is not reapplied when focus
        // changes.
        if (error != null) {
            applyErrorIcon(dr);
        }
    }

    public void setValidator(String errorMessage) {
        // Replaces any earlier validator with a ContextValidator built with rule number 17 and the
        // given message.
        this.validator = new ContextValidator(this, 17, errorMessage, getContext());
    }

}
