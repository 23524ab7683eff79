/*
 * Shows a date picker above a 24-hour time picker, both preset from the given date. OK writes the
 * chosen values into one calendar and passes its time to the listener, and Cancel just closes the
 * dialog.
 */
package com.veltatro.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期加时间的选择框，确定后把选中的时间交给监听者
 */
public class DateTimeAlertDialog extends AlertDialog {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(Date date);
    }

    public DateTimeAlertDialog(Context context, Date date, final OnDateTimeSetListener listener) {
        super(context);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final DatePicker datePicker = new DatePicker(context);
        // Calendar and DatePicker both count months from 0, so no conversion is needed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        // setHour and setMinute need API level 23 or later.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        setView(layout);
        // The cast picks the OnClickListener overload, which a bare null would leave ambiguous.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> {
            // Seconds become 0, while milliseconds keep their value from the starting date.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getHour(), timePicker.getMinute(), 0);
            listener.onDateTimeSet(calendar.getTime());
        });
    }
}
