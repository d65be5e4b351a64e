/*
 * DialogFragment that opens the platform date dialog at the date given to newInstance and relays
 * the chosen year, zero-based month and day to the callback along with itself. Callback, start
 * date and lower bound are kept in fields, not arguments, and are read only when onCreateDialog
 * builds the dialog.
 */
package com.app.rappelme.widgets.materialdatetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date dialog around the platform DatePicker. The month is zero-based, as in Calendar.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener callback;
    private int year, month, day;
    private Calendar minDate;

    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = callback;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    /**
     * Must be called before the dialog is shown, since the bound is applied only in
     * onCreateDialog; null leaves the picker unbounded.
     */
    public void setMinDate(Calendar calendar) {
        minDate = calendar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        // A null callback makes picking a date do nothing.
                        if (callback != null) {
                            callback.onDateSet(DatePickerDialog.this, y, m, d);
                        }
                    }
                }, year, month, day);
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis() - 1000);
        }
        return dialog;
    }
}
