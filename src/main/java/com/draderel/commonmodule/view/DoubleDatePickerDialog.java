/*
 * An AlertDialog whose custom view holds two DatePickers, both started on the same date. The
 * dialog is its own button listener. Only the positive button reports back, passing both pickers
 * with their year, month and day, and the day field can be hidden when only a month is wanted.
 */
package com.draderel.commonmodule.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.example.dianjia.R;

/**
 * 选择起止两个日期的对话框，确定后回调两个日期（月份从 0 开始）。
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final DatePicker mDatePicker_start;
    private final DatePicker mDatePicker_end;
    private final OnDateSetListener mCallBack;

    public interface OnDateSetListener {
        void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                       DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
    }

    public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
                                  int dayOfMonth, boolean isDayVisible) {
        super(context, theme);
        mCallBack = callBack;
        setButton(BUTTON_POSITIVE, "确 定", this);
        setButton(BUTTON_NEGATIVE, "取 消", this);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.date_picker_dialog, null);
        setView(view);
        mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
        mDatePicker_end = (DatePicker) view.findViewById(R.id.datePickerEnd);
        // No change listeners are set, so nothing reacts to edits until the positive button is
        // pressed.
        mDatePicker_start.init(year, monthOfYear, dayOfMonth, null);
        mDatePicker_end.init(year, monthOfYear, dayOfMonth, null);
        if (!isDayVisible) {
            hideDay(mDatePicker_start);
            hideDay(mDatePicker_end);
        }
    }

    private void hideDay(DatePicker picker) {
        // Looks up the platform's internal id for the day field. An id of 0, or a picker without
        // that child, leaves the picker as it is, so on such systems the day stays visible.
        int id = Resources.getSystem().getIdentifier("day", "id", "android");
        View day = id == 0 ? null : picker.findViewById(id);
        if (day != null) {
            day.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative clicks and a null callback do nothing here; AlertDialog still dismisses after
        // any button.
        if (which == BUTTON_POSITIVE && mCallBack != null) {
            // Clearing focus commits a value still being typed into a picker field, so the getters
            // below return it.
            mDatePicker_start.clearFocus();
            mDatePicker_end.clearFocus();
            mCallBack.onDateSet(mDatePicker_start, mDatePicker_start.getYear(), mDatePicker_start.getMonth(),
                    mDatePicker_start.getDayOfMonth(), mDatePicker_end, mDatePicker_end.getYear(),
                    mDatePicker_end.getMonth(), mDatePicker_end.getDayOfMonth());
        }
    }
}
