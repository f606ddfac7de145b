/*
 * Wraps the platform DatePickerDialog behind a builder. TimePickerBuilder collects the listener,
 * optional minimum and maximum dates, and button and title colours; build hands them to the view.
 * setDate chooses the day shown first, which is today by default. show creates a new dialog each
 * time it is called. The picked day reaches the listener as a Date at midnight of that day in the
 * default time zone.
 */
package com.yixia.videoeditor.user.setting.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择: picks a date (year, month, day) within a range, starting at the date set, and hands the
 * picked day to the listener. Built with TimePickerBuilder; the colours are those of its buttons and title.
 */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface TimePickerListener {
        void onTimeSelect(Date date, View v);
    }

    public static class TimePickerBuilder {

        private final Context context;
        private final TimePickerListener listener;
        private Type type = Type.YEAR_MONTH_DAY;
        /**
         * Colours default to 0, which show reads as not set, so the dialog keeps its own colours.
         */
        private int submitColor;
        private int cancelColor;
        private int titleColor;
        private Calendar startDate;
        private Calendar endDate;

        public TimePickerBuilder(Context context, TimePickerListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public TimePickerBuilder setType(Type type) {
            this.type = type;
            return this;
        }

        public TimePickerBuilder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public TimePickerBuilder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public TimePickerBuilder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final TimePickerBuilder builder;
    /**
     * Day shown when the dialog opens: today unless setDate replaced it.
     */
    private Calendar date = Calendar.getInstance();
    private DatePickerDialog dialog;

    private TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void show() {
        dialog = new DatePickerDialog(builder.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // clear() zeroes the hours, minutes, seconds and milliseconds, so only the picked
                // day remains.
                picked.clear();
                picked.set(year, month, dayOfMonth);
                builder.listener.onTimeSelect(picked.getTime(), view);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Bounds apply only when given, and either may be set alone.
        if (builder.startDate != null) {
            dialog.getDatePicker().setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            dialog.getDatePicker().setMaxDate(builder.endDate.getTimeInMillis());
        }
        // The dialog is shown first because its buttons and title views exist only once it is
        // shown.
        dialog.show();
        if (builder.submitColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.submitColor);
        }
        if (builder.cancelColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.cancelColor);
        }
        if (builder.titleColor != 0) {
            // The title view is found by the platform's internal "alertTitle" id. If that id or
            // view is missing, the title keeps its colour.
            int titleId = builder.context.getResources().getIdentifier("alertTitle", "id", "android");
            View title = titleId != 0 ? dialog.findViewById(titleId) : null;
            if (title instanceof TextView) {
                ((TextView) title).setTextColor(builder.titleColor);
            }
        }
    }

    /**
     * Returns false before the first show as well as after dismissal.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
