/*
 * Builds a payment form inside a dialog fragment, either from the current payment request
 * (buildPayDetails) or from a serialized PaymentInfoResponse (buildResponseView); onCreateView
 * picks the builder from the arguments bundle. Both builders hand their field descriptions to
 * addFields and createField, which create one input view per field and record it in formViews.
 * Both then call addContinueButton, whose click handler walks formViews in order, validates each
 * input, writes its value into the request under the view's tag and finally submits through the
 * BrivetorActivity held in activityRef. The remember-me checkboxes decide whether each entered
 * value is also persisted with saveValue or overwritten with an empty string.
 */
package com.brivetor.android.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.api.FieldList;
import com.brivetor.android.sdk.api.FieldOption;
import com.brivetor.android.sdk.api.FormField;
import com.brivetor.android.sdk.api.PaymentCreateRequest;
import com.brivetor.android.sdk.api.PaymentInfoResponse;
import com.brivetor.android.sdk.api.BrivetorRequest;
import com.brivetor.android.sdk.dialog.view.ButtonView;
import com.brivetor.android.sdk.payment.AppState;
import com.brivetor.android.sdk.payment.ArrayUtils;
import com.brivetor.android.sdk.payment.BitmapLoader;
import com.brivetor.android.sdk.payment.LayoutFactory;
import com.brivetor.android.sdk.payment.PaymentMethodCache;
import com.brivetor.android.sdk.payment.ViewStyler;
import com.brivetor.android.sdk.widget.DatePickerField;
import com.brivetor.android.sdk.widget.DropdownField;
import com.brivetor.android.sdk.widget.ValidatedEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PayFormDialog extends BaseFragment {

    public static final String TAG = PayFormDialog.class.getSimpleName();
    /**
     * Input views in creation order; the continue handler validates in this order and addFields
     * uses the first entry to pick the soft keyboard mode. Entries are only added, so repeated
     * addFields calls on one instance accumulate.
     */
    protected ArrayList<View> formViews = new ArrayList<>();
    /**
     * Filled in onCreateView from AppState's current request; the continue button submits it when
     * it was built by buildPayDetails.
     */
    private PaymentCreateRequest payInfo;
    private AppCompatCheckBox rememberMeBox;
    /**
     * Set once any field is rememberable and never reset, so it stays true for later addFields
     * calls on the same instance.
     */
    private boolean hasRememberMe;
    /**
     * Created by a type 2 field; when present, its checked state decides whether entered text
     * values are saved or blanked on submit.
     */
    private CheckBox addedCheckBox;

    /**
     * Produces a padded vertical layout holding a fill-viewport ScrollView, whose content is a
     * headline, a divider, the request's fields, a block of payment tips and the continue button.
     */
    private View buildPayDetails(PaymentCreateRequest payInfo) {

        final int margin_5 = dp(5);
        final int margin_15 = dp(15);
        final int margin_17 = dp(17);

        int textSize_20 = 20;

        // Containers.
        LinearLayout mainContainer = LayoutFactory.createLinearLayout(getActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainContainer.setPadding(margin_15, margin_17, margin_15, margin_17);
        ScrollView scroller = new ScrollView(getActivity());
        LinearLayout.LayoutParams paramsScr = LayoutFactory.createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scroller.setFillViewport(true);
        mainContainer.addView(scroller, paramsScr);
        LinearLayout contentContainer = LayoutFactory.createLinearLayout(getActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scroller.addView(contentContainer);

        LinearLayout layoutRoot = LayoutFactory.createLinearLayout(getActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, margin_5, 0, 0);

        // Headline.
        TextView headline = new TextView(getActivity());
        LinearLayout.LayoutParams headlineParam = LayoutFactory.createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headlineParam.gravity = Gravity.LEFT;
        headline.setPadding(0, margin_5, 0, margin_5);
        String payMethodName = payInfo.getChannel();
        // The channel name is preferred; only when it is blank is the display name looked up from
        // the cached payment methods by payment method.
        if (ArrayUtils.isBlank(payMethodName)) {
            payMethodName = PaymentMethodCache.getPaymentMethodName(getActivity(), payInfo.getPaymentMethod());
        }
        headline.setText(payMethodName);
        headline.setTextSize(textSize_20);
        headline.setTextColor(Color.BLACK);
        headline.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        contentContainer.addView(headline, headlineParam);
        contentContainer.addView(LayoutFactory.createDivider(getActivity()));

        contentContainer.addView(layoutRoot);

        // Fields go into layoutRoot, which is already attached, so addFields appends its
        // remember-me box and the tips below them.
        addFields(payInfo.getFields(), layoutRoot);


        TextView textView = new TextView(getActivity());
        StringBuilder builder = new StringBuilder();
        FieldList payTips = PaymentMethodCache.getPayTips(getActivity(), payInfo.getPaymentMethod());
        if (payTips != null) {
            List<FieldOption> options = payTips.getFields();
            // Each tip becomes one line "value : label"; the option whose value is "steps_count"
            // is left out, and with no cached tips the text view is added empty.
            for (FieldOption option : options) {
                if (!option.value.equals("steps_count")) {
                    builder.append(option.value + " : " + option.label + "\n");
                }

            }
        }
        textView.setText(builder.toString());
        textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        // Reuses the headline's LayoutParams object, so the tips also get full width and left
        // gravity.
        layoutRoot.addView(textView, headlineParam);
        // Passing true makes the click handler submit payInfo rather than the activity's payment
        // request.
        addContinueButton(layoutRoot, true);


        return mainContainer;
    }

    /**
     * Sets an empty Bundle so getArguments is non-null and onCreateView finds no "Pay_Response"
     * entry, taking the pay-details path.
     */
    public static PayFormDialog newInstance(BrivetorActivity brivetorActivity) {
        PayFormDialog fragment = new PayFormDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // activityRef is assigned from a static method, so it is a static field; the most recent
        // factory call sets it for every instance of the class.
        activityRef = new WeakReference<>(brivetorActivity);
        return fragment;
    }

    /**
     * Stores the response under "Pay_Response", the key onCreateView checks to build the response
     * layout instead of the pay-details layout.
     */
    public static PayFormDialog newInstanceWithResponse(BrivetorActivity brivetorActivity, PaymentInfoResponse response) {
        PayFormDialog fragment = new PayFormDialog();
        Bundle args = new Bundle();
        args.putSerializable("Pay_Response", response);
        fragment.setArguments(args);
        activityRef = new WeakReference<>(brivetorActivity);
        return fragment;
    }

    /**
     * Tints text, widget tint and the background underline with the accent color; returns the same
     * input so createField can assign it in one step.
     */
    private ValidatedEditText styleInput(ValidatedEditText input) {
        ViewStyler.applyTextColor(input, getAccentColor());
        ViewStyler.applyTint(input, getAccentColor());
        // Style the bottom underline of EditText.
        Drawable editTextBg = input.getBackground();
        editTextBg.setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        return input;
    }



    /**
     * Picks the background by API level: a ripple over the state-list drawable from API 21,
     * setBackground from API 16 and the older setBackgroundDrawable below that.
     */
    private void applyButtonBackground(View continueButton) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Ripple.
            Drawable mask = createButtonDrawable();

            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed}
            };

            int rippleColor = 0xFF999999;

            int[] colors = new int[]{
                    rippleColor
            };

            ColorStateList rippleForeground = new ColorStateList(states, colors);

            // The state-list drawable is passed as the ripple's content layer with no mask, so the
            // gray pressed ripple draws over the accent-colored background.
            RippleDrawable ripple = new RippleDrawable(rippleForeground, mask, null);

            continueButton.setBackground(ripple);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                continueButton.setBackground(createButtonDrawable());
            } else {
                continueButton.setBackgroundDrawable(createButtonDrawable());
            }
        }
    }

    /**
     * Builds a row with an optional logo on the left and the continue button on the right, and
     * wires the button to validate, collect and submit the form; hasResponse selects which request
     * object is submitted.
     */
    private void addContinueButton(final ViewGroup root, final boolean hasResponse) {

        int margin_10 = dp(10);
        int margin_30 = dp(30);

        // Information container.
        RelativeLayout infoContainer = LayoutFactory.createRelativeLayout(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Logo.
        ImageView logo = new ImageView(getActivity());
        RelativeLayout.LayoutParams logoParams = LayoutFactory.createRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (isRtlLayout()) {
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        // These margins and the button's vertical padding of 30 are raw pixels, not dp, unlike the
        // dp-converted values above.
        logoParams.setMargins(30, 0, 0, 10);
        Bitmap logoBitmap = BitmapLoader.loadLogo(getActivity());

        if (logoBitmap != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The logo box is a fifth of the screen width and a nineteenth of its height, e.g. 216
            // by 101 pixels on a 1080 by 1920 display; adjustViewBounds plus max sizes keep it
            // from growing past the bitmap's own dimensions.
            logoParams.width = metrics.widthPixels / 5;
            logoParams.height = metrics.heightPixels / 19;
            logo.setLayoutParams(logoParams);
            logo.setAdjustViewBounds(true);
            logo.setMaxWidth(logoBitmap.getWidth());
            logo.setMaxHeight(logoBitmap.getHeight());
            logo.setImageBitmap(logoBitmap);
            infoContainer.addView(logo, logoParams);
        }

        final int paddingTop = 30;
        RelativeLayout.LayoutParams continueButtonParams = LayoutFactory.createRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        continueButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        continueButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (isRtlLayout()) {
            continueButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        ButtonView continueButton = new ButtonView(getActivity(), null);
        continueButton.setText(getString("BUTTON_CONTINUE"));
        continueButton.setTextColor(Color.WHITE);
        continueButton.setPadding(margin_30, paddingTop, margin_30, paddingTop);
        // Background drawable.
        applyButtonBackground(continueButton);
        infoContainer.addView(continueButton, continueButtonParams);
        LinearLayout.LayoutParams buttonContainerParams = LayoutFactory.createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonContainerParams.topMargin = margin_10;
        // The handler reads formViews when clicked, not when attached, so it sees every field
        // added before the click.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore button clicks when request in progress.
                if (AppState.isProcessing()) {
                    // A click while AppState reports a request in progress does nothing, which
                    // prevents a second submission.
                    return;
                }
                // Validate child views.
                boolean areFieldsValid = true;
                // CheckBox entries in formViews match none of the branches below and are skipped;
                // the first invalid field stops the loop, but values from fields before it have
                // already been written into the request.
                for (View field : formViews) {

                    // DatePickerField is excluded here so that it is handled by its own branch
                    // further down.
                    if (field instanceof ValidatedEditText && !(field instanceof DatePickerField)) {

                        ValidatedEditText input = (ValidatedEditText) field;
                        // Hides the soft keyboard for each text field visited, before its
                        // validation result is known.
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);

                        if (input.validate()) {
                            BrivetorRequest request;
                            // When the activity has been collected, values go into AppState's
                            // current request instead.
                            if (activityRef.get() != null) {
                                request = activityRef.get().getPaymentRequest();
                            } else {
                                request = AppState.getCurrentRequest();
                            }
                            // The view's tag, set from the field name in createField, is the
                            // parameter key.
                            request.putParam((String) input.getTag(), input.getValue());
                            // If both checkboxes exist, each one saves or blanks the value, and
                            // the added checkbox runs second so its choice is the one left stored.
                            if (rememberMeBox != null) {
                                if (rememberMeBox.isChecked()) {
                                    saveValue((String) input.getTag(), input.getValue());
                                } else {
                                    saveValue((String) input.getTag(), "");
                                }
                            }
                            if (addedCheckBox != null) {
                                if (addedCheckBox.isChecked()) {
                                    saveValue((String) input.getTag(), input.getValue());
                                } else {
                                    saveValue((String) input.getTag(), "");
                                }
                            }

                        } else {
                            // Only text and dropdown failures show the field's error message
                            // through the activity; a failing date field just stops the loop.
                            areFieldsValid = false;
                            if (activityRef.get() != null) {
                                activityRef.get().showMessage("info", input.getTestErrorString(), null, null);
                            }
                            break;
                        }
                    } else if (field instanceof DropdownField) {
                        DropdownField spinner = (DropdownField) field;
                        if (spinner.validate()) {
                            BrivetorRequest request;
                            if (activityRef.get() != null) {
                                request = activityRef.get().getPaymentRequest();
                            } else {
                                request = AppState.getCurrentRequest();
                            }
                            request.putParam((String) spinner.getTag(), spinner.getValue());
                        } else {
                            areFieldsValid = false;
                            if (activityRef.get() != null) {
                                activityRef.get().showMessage("info", spinner.getTestErrorString(), null, null);
                            }
                            break;
                        }
                    } else if (field instanceof DatePickerField) {
                        DatePickerField date = (DatePickerField) field;
                        if (date.validate()) {
                            BrivetorRequest request;
                            if (activityRef.get() != null) {
                                request = activityRef.get().getPaymentRequest();
                            } else {
                                request = AppState.getCurrentRequest();
                            }
                            request.putParam((String) date.getTag(), date.getValue());
                        } else {
                            areFieldsValid = false;
                            break;
                        }
                    }
                }
                // Submit the request.
                if (areFieldsValid) {
                    // Submission needs the activity to still be alive; if the weak reference is
                    // cleared, nothing is sent.
                    if (hasResponse) {
                        if (activityRef.get() != null) {
                            activityRef.get().submitRequest(payInfo, false);
                        }
                    } else {
                        if (activityRef.get() != null) {
                            activityRef.get().submitRequest(activityRef.get().getPaymentRequest(), false);
                        }
                    }

                    // After a valid submit, a non-blank "USED_COUNTRY" value is copied into
                    // "COUNTRY"; a blank one leaves "COUNTRY" untouched.
                    String country = loadValue("USED_COUNTRY");

                    if (!ArrayUtils.isBlank(country)) {
                        saveValue("COUNTRY", loadValue("USED_COUNTRY"));
                    }
                }
            }
        });
        // The row is added last, below every field already in root.
        root.addView(infoContainer, buttonContainerParams);
    }

    private void addRememberMe(LinearLayout parent) {

        // The box starts from the stored "saveNeeded" flag, and its listener keeps that flag in
        // step with later toggles.
        rememberMeBox = new AppCompatCheckBox(getActivity());
        rememberMeBox.setText(getString("REMEMBER_ME"));
        rememberMeBox.setFocusable(false);
        boolean saveNeeded = loadBoolean("saveNeeded");
        rememberMeBox.setChecked(saveNeeded);
        rememberMeBox.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        rememberMeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveBoolean("saveNeeded", isChecked);
            }
        });
        // This runs after the listener is attached, so when the stored flag was false the state
        // change fires the listener and stores "saveNeeded" as true; the box is always shown
        // checked.
        rememberMeBox.setChecked(true);
        parent.addView(rememberMeBox, LayoutFactory.createLinearParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewStyler.applyTint(rememberMeBox, getAccentColor());

    }

    /**
     * Creates every field view, adds the remember-me box if any field is rememberable, then sets
     * the dialog's soft keyboard mode; a null list returns before any of this.
     */
    private void addFields(ArrayList<FormField> fields, LinearLayout parent) {
        if (fields == null) {
            return;
        }
        for (FormField f : fields) {
            createField(parent, f);
            if (f.rememberable) {
                hasRememberMe = true;
            }
        }
        if (hasRememberMe) {
            addRememberMe(parent);
        }
        // Records a category per view rather than field.type: 7 for any plain text input, 3 for a
        // dropdown and 5 for a date picker.
        List<Integer> formTypes = new ArrayList<>();
        for (View v : formViews) {
            if (v instanceof ValidatedEditText && !(v instanceof DatePickerField)) {
                formTypes.add(7);
            } else if (v instanceof DropdownField) {
                formTypes.add(3);
            } else if (v instanceof DatePickerField) {
                formTypes.add(5);
            }
        }
        if (formTypes.size() > 0) {
            // Only the first input decides: a dropdown or date picker first keeps the keyboard
            // hidden, a text input first shows it; with no inputs the mode is left as it was.
            if (formTypes.get(0) == 3 || formTypes.get(0) == 5) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } else {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    /**
     * Returns one shared instance created lazily on first access through the holder class; it
     * carries no arguments bundle.
     */
    public static final PayFormDialog getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initializes this class only when getInstance first reads INSTANCE, which makes the
     * creation lazy and thread-safe.
     */
    private static class InstanceHolder {
        private static final PayFormDialog INSTANCE = new PayFormDialog();
    }

    /**
     * Maps field.type to a view: 3 to a dropdown, 1, 4, 6, 7 and 9 to a validated text input, 5
     * and 8 to a date picker, and 2 to a checkbox. Any other type yields null and nothing is
     * added.
     */
    public View createField(ViewGroup parent, FormField field) {
        View view = null;
        switch (field.type) {
            case 3:
                DropdownField spinner = new DropdownField(getActivity());
                // The tag carries the field name, which the continue handler uses as the request
                // parameter key.
                spinner.setTag(field.name);
                spinner.setHint(field.hint);
                spinner.setValidator(field.errorMessage);
                spinner.setData(field.options);
                spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            spinner.validate();
                        }
                    }
                });
                // The expand icon is mutated before its alpha is set to 66 of 255 so the change
                // does not spread to drawables that share its state, and it is sized to 60 by 60
                // pixels at the end side.
                BitmapDrawable icon =
                        new BitmapDrawable(getResources(), BitmapLoader.loadIcon(getContext(), "expand_more"));
                icon.mutate().setAlpha(66);
                icon.setBounds(0, 0, 60, 60);
                spinner.setCompoundDrawablesRelative(null, null, icon, null);
                ViewStyler.applyTint(spinner, getAccentColor());
                view = spinner;
                break;
            case 1:
            case 4:
            case 6:
            case 7:
            case 9:
                ValidatedEditText input = new ValidatedEditText(getActivity());
                // Every text input created here gets the same view id, 1.
                input.setId(1);
                input.setFormType(field.type);
                input.setTag(field.name);
                input.setHint(field.hint);
                input.setMask(field.mask);
                input.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                // A previously saved value for this field name pre-fills the input, and the cursor
                // is moved to its end.
                String valueLoaded = loadValue(field.name);
                if (isRtl()) {
                    input.setGravity(Gravity.START);
                    input.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    input.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
                    input.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
                if (!ArrayUtils.isBlank(valueLoaded)) {
                    input.setText(valueLoaded);
                    input.setSelection(input.getText().length());
                }
                // Type 4 gets numeric input and rule 16 and skips the regex rule below; every
                // other text type can get a regex rule.
                if (4 == field.type) {
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    input.setRule(16, field.errorMessage);
                } else {
                    if (6 == field.type
                            || 5 == field.type
                            || 8 == field.type) {
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (7 == field.type) {
                        // Type 7 also swaps its hint for the localized "EMAIL" string unless that
                        // string is blank.
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        input.setHint(ArrayUtils.isBlank(getString("EMAIL")) ? field.hint : getString("EMAIL"));
                    } else if (9 == field.type) {
                        input.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                    // A blank regex means no pattern rule is added for the field.
                    if (!ArrayUtils.isBlank(field.regex)) {
                        String errorMessage = field.errorMessage;
                        String regex = field.regex;
                        // For type 7 the localized email error replaces the field's message; a
                        // six-character pattern keeps its middle four characters, and a pattern
                        // shorter than two characters makes substring throw
                        // StringIndexOutOfBoundsException.
                        if (7 == field.type) {
                            errorMessage = getString("EMAIL_ERROR_MSG");
                            // Drop the first and last character of the pattern.
                            regex = field.regex.substring(1, field.regex.length() - 1);
                        }
                        input.setRule(0, errorMessage, regex);
                    }
                }
                input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            input.validate();
                        }
                    }
                });
                // Validation also runs whenever focus leaves the input, so errors can show before
                // the continue button is pressed.
                view = styleInput(input);
                break;
            case 5:
            case 8:
                // Date pickers always get rule 14 with the field's message and regex, and their
                // type is passed on as the date theme.
                DatePickerField date = new DatePickerField(getActivity());
                date.setFormType(field.type);
                date.setTag(field.name);
                date.setHint(field.hint);
                date.setMask(field.mask);
                date.setInputType(InputType.TYPE_CLASS_NUMBER);
                date.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                if (5 == field.type) {
                    date.setDateTheme(5);
                } else if (8 == field.type) {
                    date.setDateTheme(8);
                }
                date.setInputType(InputType.TYPE_CLASS_NUMBER);
                date.setRule(14, field.errorMessage, field.regex);
                date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            date.validate();
                        }
                    }
                });
                ViewStyler.applyTint(date, getAccentColor());
                Drawable editTextBg = date.getBackground();
                editTextBg.setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_ATOP);
                view = date;
                break;
            case 2:
                // A new CheckBox starts unchecked, so setChecked(true) below fires this listener
                // and always stores "saveAdded" as true when the box is created.
                addedCheckBox = new CheckBox(getActivity());
                addedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        saveBoolean("saveAdded", isChecked);
                    }
                });
                addedCheckBox.setText(getString("REMEMBER_ME"));
                addedCheckBox.setChecked(true);
                ViewStyler.applyTint(addedCheckBox, getAccentColor());
                view = addedCheckBox;
                break;
        }

        // Only created views are recorded and added, each at full width, in the order the fields
        // arrive.
        if (view != null) {
            formViews.add(view);
            LinearLayout.LayoutParams params = LayoutFactory.createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.addView(view, params);
        }

        return view;
    }

    /**
     * Builds the same padded scroll layout as buildPayDetails, but with the response's
     * instructions as the header and no tips block.
     */
    public View buildResponseView(PaymentInfoResponse response) {

        final int margin_5 = dp(5);
        final int margin_15 = dp(15);
        final int margin_17 = dp(17);

        int textSize_18 = 18;

        LinearLayout mainLayout = LayoutFactory.createLinearLayout(getActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.setPadding(margin_15, margin_17, margin_15, margin_17);
        ScrollView scroller = new ScrollView(getActivity());
        LinearLayout.LayoutParams scrollerParams = LayoutFactory.createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scroller.setFillViewport(true);
        mainLayout.addView(scroller, scrollerParams);
        LinearLayout contentLayout = LayoutFactory.createLinearLayout(getActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scroller.addView(contentLayout);
        LinearLayout layoutRoot = LayoutFactory.createLinearLayout(getActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, margin_5, 0, 0);

        Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

        TextView contentHeader = new TextView(getActivity());
        LinearLayout.LayoutParams paramsContentHeader = LayoutFactory.createLinearParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentHeader.setTextSize(textSize_18);
        contentHeader.setPadding(0, margin_5, 0, margin_5);
        contentHeader.setTextColor(Color.BLACK);
        // With null instructions the header stays empty but is still added, followed by the
        // divider.
        if (response.getInstructions() != null) {
            contentHeader.setText(response.getInstructions());
        }
        contentHeader.setTypeface(typeface);
        contentLayout.addView(contentHeader, paramsContentHeader);
        contentLayout.addView(LayoutFactory.createDivider(getActivity()));
        contentLayout.addView(layoutRoot);
        addFields(response.getFields(), layoutRoot);
        // The button row goes into contentLayout after layoutRoot, and false makes the handler
        // submit the activity's payment request.
        addContinueButton(contentLayout, false);

        return mainLayout;

    }

    /**
     * StateListDrawable uses the first entry whose states all match, so pressed or focused shows
     * the darkened accent and anything else falls through to the plain accent; both have a 6-pixel
     * corner radius.
     */
    public Drawable createButtonDrawable() {
        // Color states.
        StateListDrawable states = new StateListDrawable();

        int darkenColor = AppState.darkenColor(getAccentColor());

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(darkenColor);
        pressedDrawable.setCornerRadius(6f);

        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setColor(getAccentColor());
        defaultDrawable.setCornerRadius(6f);

        states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
        states.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, pressedDrawable);
        states.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        states.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        states.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
        // The empty state set matches every state, so it must stay last or it would hide the
        // entries after it.
        states.addState(new int[]{}, defaultDrawable);

        return states;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog exists by this point, so getDialog can be called here and later inside
        // addFields.
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().setCanceledOnTouchOutside(true);
        // Read before building, because buildPayDetails and the continue handler both use this
        // value.
        payInfo = (PaymentCreateRequest) AppState.getCurrentRequest();

        View view = null;
        // A stored response takes priority; otherwise the pay-details layout is built only when a
        // current request exists, and null is returned when there is none.
        if (getArguments().getSerializable("Pay_Response") != null) {
            view = buildResponseView(
                    (PaymentInfoResponse) getArguments().getSerializable("Pay_Response"));
        } else {
            if (payInfo != null) {
                view = buildPayDetails(payInfo);
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the checkbox references so the click handler's save branches find no box.
        addedCheckBox = null;
        rememberMeBox = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // The dismiss is passed to the hosting activity only when it implements OnDismissListener
        // and the referenced BrivetorActivity has a non-blank errorMessage.
        if (activity != null && activity instanceof DialogInterface.OnDismissListener
                && activityRef != null && activityRef.get() != null) {
            if (!ArrayUtils.isBlank(activityRef.get().errorMessage)) {
                ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling, including by touching outside as enabled in onCreateView, cancels the
        // payment through the activity when it is still referenced.
        if (activityRef.get() != null) {
            activityRef.get().cancelPayment();
        }
    }
}
