/*
 * Read-only text field that opens a date dialog on tap and writes the picked date back as text.
 * onClick shows the dialog starting on today's date; the dialog calls onDateSet, which stores the
 * year, the 1-based month and the day, then calls updateText to format them. The value set by
 * setDateTheme picks the text format and, for 8, a picker with its day column hidden.
 */
package com.brivetor.android.sdk.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DatePickerField extends ValidatedEditText implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    private int year;
    private int month;
    private int day;
    private int theme;

    public DatePickerField(Context context) {
        super(context);
        // The field is not focusable, so a tap reaches onClick instead of opening the soft
        // keyboard for typing.
        setOnClickListener(this);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    private void updateText() {
        StringBuilder builder = new StringBuilder();
        // Theme 5 writes the day, a zero-padded month and the year; every other theme drops the
        // day. Day 7 and month 3 give 7/03/ followed by the year, or 03/ followed by the year.
        if (theme == 5){
            if (month >= 10) {
               builder.append(day).append("/");
            } else {
               builder.append(day).append("/").append(0);
            }
            builder.append(month);
        } else  {
            if (month < 10) {
                builder.append(0);
            }
            builder.append(month);
        }
        builder.append("/").append(year);
        setText(builder);
    }

    @Override
    public void onClick(View v) {
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(getContext(), this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The field's hint becomes the dialog title; the starting date is always the current one,
        // not the last pick.
        dpd.setTitle(getHint());
        dpd.show();

        // Month/year picker: hide the day column
        if (theme == 8) {
            // The inner DatePicker is read by reflection from the dialog's mDatePicker field after
            // show; any exception is swallowed, which leaves the full picker visible.
            try {
                for (Field field : dpd.getClass().getDeclaredFields()) {
                    if ("mDatePicker".equals(field.getName())) {
                        field.setAccessible(true);
                        DatePicker datePicker = (DatePicker) field.get(dpd);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            datePicker.setCalendarViewShown(false);
                            datePicker.setSpinnersShown(true);
                            // From API 21 the day spinner is looked up by the system id name day;
                            // getIdentifier returns 0 when no such id exists, so the hiding step
                            // is skipped.
                            int dayId =
                                    Resources.getSystem().getIdentifier("day", "id", "android");
                            if (dayId != 0) {
                                View dayPickerView = datePicker.findViewById(dayId);
                                if (dayPickerView != null) {
                                    dayPickerView.setVisibility(View.GONE);
                                }
                            }
                            } else {
                               // Older pickers keep the day column in a field named mDayPicker or
                               // mDaySpinner, which is hidden directly.
                               for (Field dayField : field.getType().getDeclaredFields()) {
                                    if ("mDayPicker".equals(dayField.getName()) ||
                                            "mDaySpinner".equals(dayField.getName())) {
                                        dayField.setAccessible(true);
                                        ((View) dayField.get(datePicker)).setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {

                }
            }
        }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        // DatePicker months are 0-based, so 1 is added before formatting; picking March stores 3.
        this.month = monthOfYear + 1;
        this.day = dayOfMonth;
        updateText();
    }

    public void setDateTheme(int value) {
        this.theme = value;
    }
}
