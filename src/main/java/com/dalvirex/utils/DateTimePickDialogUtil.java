/*
 * Shows a dialog with a date picker above a 24-hour time picker, starting from a "yyyy-MM-dd
 * HH:mm" string. On 设置 it writes the picked value back into a TextView in the same format. The
 * constructor keeps the starting text, and dateTimePicKDialog parses it and builds the pickers
 * into fields. The positive button reads those fields, so each call replaces the pickers an
 * earlier dialog's button would read.
 */
package com.dalvirex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框：以给定的 "yyyy-MM-dd HH:mm" 字符串为初值，确定后按同一格式写回控件。
 */
public class DateTimePickDialogUtil {
    /**
     * One format both parses the start text and formats the result, so the text written back
     * matches the input pattern; it keeps minutes, not seconds.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final Activity activity;
    private final String initDateTime;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public AlertDialog dateTimePicKDialog(final TextView inputDate) {
        Calendar calendar = Calendar.getInstance();
        try {
            // A null start text makes parse throw NullPointerException, and text that does not fit
            // the pattern throws ParseException; both leave the calendar at the current time.
            calendar.setTime(format.parse(initDateTime));
        } catch (ParseException | NullPointerException e) {
            // 初值无法解析时从当前时间开始
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(activity);
        // Calendar.MONTH is zero-based like DatePicker's month, so no offset is needed here or
        // when the value is read back.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        // The title shows the raw start text, even when it could not be parsed.
        return new AlertDialog.Builder(activity).setTitle(initDateTime).setView(layout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // chosen keeps the current seconds and milliseconds, but the format drops
                        // them.
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        inputDate.setText(format.format(chosen.getTime()));
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
