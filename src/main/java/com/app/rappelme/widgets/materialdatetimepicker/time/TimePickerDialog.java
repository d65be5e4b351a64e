/*
 * DialogFragment that builds the platform time dialog from the hour, minute and 24-hour flag
 * stored by newInstance, and relays the chosen hour of day, 0 to 23, and minute to the callback.
 */
package com.app.rappelme.widgets.materialdatetimepicker.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TimePicker;

/**
 * A time dialog around the platform TimePicker.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener callback;
    private int hour, minute;
    private boolean is24Hour;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.hour = hourOfDay;
        dialog.minute = minute;
        dialog.is24Hour = is24HourMode;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(getActivity(), new android.app.TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int h, int m) {
                if (callback != null) {
                    // The view argument is always null here, so listeners can rely only on the
                    // numbers; a null callback drops the choice.
                    callback.onTimeSet(null, h, m);
                }
            }
        }, hour, minute, is24Hour);
    }
}
