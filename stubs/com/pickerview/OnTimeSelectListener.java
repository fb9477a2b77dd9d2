// Stand-in for the pickerview library (com.pickerview), which no package registry serves.
package com.pickerview;

import java.util.Date;

/**
 * Told the time the user confirmed in a TimePickerView.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date);
}
