/*
 * EditText with one replaceable EditTextValidator, an optional input mask and a stored form type.
 * addValidation and setRule build a ContextValidator from a rule id or a regex, isValid and
 * validate delegate to it, and a field with no validator counts as valid. getValue returns the
 * text with mask separators removed when a mask is set. setError keeps the error icon and
 * onFocusChanged reapplies it, through reflection on API 16 and 17 only.
 */
package com.brivetor.android.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brivetor.android.sdk.payment.ArrayUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ValidatedEditText extends EditText {

    /**
     * Null means no rule; each addValidation, setRule or setValidator call replaces the validator
     * rather than adding to it.
     */
    private EditTextValidator validator;
    /**
     * Last drawable passed to setError, reapplied on every focus change.
     */
    private Drawable errorIcon = null;
    /**
     * Non-null once setMask receives a non-empty mask; getValue then strips separators.
     */
    String mask;
    /**
     * Set by setFormType and returned by getFormType; nothing else in this class reads it.
     */
    protected int formType;

    public ValidatedEditText(Context context) {
        super(context);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        applyErrorIcon(errorIcon);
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
        // Reads TextView's private mEditor and invokes Editor.setErrorIcon on it; reflection
        // failures are swallowed, leaving the platform icon.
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

    public void addValidation(int validationId, String errorMessage) {
        addValidation(validationId, errorMessage, null);
    }

    public void addValidation(int validationId, String errorMessage, String regex) {
        // A non-empty regex takes precedence: validationId is then ignored, and the
        // ContextValidator checks the regex with the given message.
        if (!ArrayUtils.isEmpty(new String[]{regex})) {
            ContextValidator contextValidator = new ContextValidator(this, getContext());
            contextValidator.setRegex(regex, getContext());
            contextValidator.setErrorMessage(errorMessage, getContext());
            this.validator = contextValidator;
        } else {
            this.validator = new ContextValidator(this, validationId, errorMessage, getContext());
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
     * Same as addValidation.
     */
    public void setRule(int validationId, String errorMessage) {
        addValidation(validationId, errorMessage);
    }

    /**
     * Same as addValidation.
     */
    public void setRule(int validationId, String errorMessage, String regex) {
        addValidation(validationId, errorMessage, regex);
    }


    /**
     * Returns current validator handling this field.
     *
     * @return Validator handling this field
     */
    public EditTextValidator getEditTextValidator() {
        return this.validator;
    }

    public int getFormType() {
        return formType;
    }

    /**
     * @return the validator's error message or null if there is no validator
     */
    public String getTestErrorString() {
        return validator != null ? validator.getErrorMessage() : null;
    }

    public String getValue() {
        // Returns empty text rather than null when there is no Editable. With a mask set, 12/34
        // 5-6.7 becomes 1234567.
        String strVal = "";
        Editable text = getText();
        if (text != null) {
            strVal = text.toString();
            if (mask != null) {
                strVal = strVal.replaceAll("[-\\.\\/ ]", "");
            }
        }
        return strVal;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        String text = getText().toString();
        // Consumes Delete before the keyboard handles it when the field is already empty.
        if (TextUtils.isEmpty(text) && keyCode == KeyEvent.KEYCODE_DEL) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Override of setError to save the error icon and apply it when the edittext is focused.
     *
     * @param error the error text
     * @param dr    the drawable to use
     */
    @Override
    public void setError(CharSequence error, Drawable dr) {
        super.setError(error, dr);
        // Stored even when error is null, so the drawable passed while clearing an error is what
        // the next focus change applies.
        errorIcon = dr;
        if (error != null) {
            applyErrorIcon(dr);
        }

    }

    public void setFormType(int value) {
        this.formType = value;
    }

    public void setMask(String mask) {
        // A null or empty mask leaves the field unchanged; each accepted call attaches another
        // MaskWatcher without removing earlier ones.
        if (!ArrayUtils.isEmpty(new String[]{mask})) {
            this.mask = mask;
            addTextChangedListener(MaskWatcher.create(this.mask, this));
        }
    }

    public void setValidator(EditTextValidator validator) {
        // Passing null clears validation, making isValid return true.
        this.validator = validator;
    }
}
