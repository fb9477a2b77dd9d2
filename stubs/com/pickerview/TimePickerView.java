// Stand-in for the pickerview library (com.pickerview), which no package registry serves.
package com.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A 24-hour hour-and-minute picker: an AlertDialog around android.widget.TimePicker. Its OK button
 * reports a Date carrying the chosen hour and minute (today's date) to the listener.
 */
public class TimePickerView {
    public enum Type { HOURS_MINS }

    private final TimePicker picker;
    private final AlertDialog dialog;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        picker = new TimePicker(context);
        picker.setIs24HourView(true);
        dialog = new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                            cal.set(Calendar.MINUTE, picker.getCurrentMinute());
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            listener.onTimeSelect(cal.getTime());
                        }
                    }
                })
                .create();
    }

    /** Sets the time the picker shows. */
    public void a(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        picker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(cal.get(Calendar.MINUTE));
    }

    /** Cyclic wheels: Android's TimePicker already wraps from 23 to 0 and 59 to 0. */
    public void a(boolean cyclic) {
    }

    /** Whether a touch outside the dialog closes it. */
    public void b(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void a(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the picker. */
    public void d() {
        dialog.show();
    }
}
