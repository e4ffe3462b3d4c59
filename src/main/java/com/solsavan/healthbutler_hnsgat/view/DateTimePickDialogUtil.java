/*
 * Shows an AlertDialog with a DatePicker above a 24-hour TimePicker. The pickers start at the time
 * parsed from initDateTime, or at now. The positive button formats the picked date and time into
 * the given TextView. initDateTime is fixed at construction, so each call to dateTimePicKDialog
 * starts from it again rather than from the last pick.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Name：DateTimePickDialogUtil
 * Desc：日期时间选择框。选好后把 "yyyy年MM月dd日 HH:mm EEEE"（如 2020年01月05日 09:30 星期日）写进传入的
 * TextView；这正是提醒页面解析的格式。
 */
public class DateTimePickDialogUtil {

    /**
     * SimpleDateFormat(String) uses the default locale, so EEEE gives the weekday name in that
     * locale, and parsing only accepts names in it.
     */
    private static final String FORMAT = "yyyy年MM月dd日 HH:mm EEEE";

    private Activity activity;
    private String initDateTime;

    /**
     * initDateTime is shown first when it parses with the format above; otherwise the picker
     * starts at the current time.
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextView inputDate) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(initDateTime)) {
            try {
                calendar.setTime(new SimpleDateFormat(FORMAT).parse(initDateTime));
            } catch (ParseException e) {
                // On a parse failure the calendar keeps the current time, so the pickers open at
                // now.
                e.printStackTrace();
            }
        }

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(activity);
        // Calendar.MONTH and DatePicker both count months from 0, so January passes through as 0
        // unchanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        // setHour and setMinute need API level 23 or later.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);

        // The TextView is written only by the positive button; the negative button has a null
        // listener, so it just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("设置日期时间")
                .setView(layout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        // Seconds are set to 0; the format stops at minutes, so any leftover
                        // milliseconds are never shown.
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute(), 0);
                        inputDate.setText(new SimpleDateFormat(FORMAT).format(picked.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
