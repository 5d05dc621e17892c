/*
 * Wraps a title-less dialog of five NumberPicker wheels (year, month, day, hour, minute) anchored
 * to the bottom of the screen. The constructor parses the allowed range and wires every wheel to
 * clamp(). show() or setSelectedTime() loads a value into the wheels, and each wheel change runs
 * clamp() again to fit the day to its month and pull the whole choice back inside the range. OK
 * dismisses the dialog and formats the five wheel values for the ResultHandler; cancel only
 * dismisses.
 */
package com.zennomex.baselibrary.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zennomex.baselibrary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a date (and, with showSpecificTime, a time) between a start and an end "yyyy-MM-dd HH:mm"
 * on wheels at the bottom of the screen; "确定" hands the choice as "yyyy-MM-dd HH:mm" to the
 * handler.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String date);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private final Dialog dialog;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    /**
     * Indexed 0..4 as year, month (1-12), day, hour and minute, in the order of the ids bound in
     * the constructor.
     */
    private final NumberPicker[] wheels = new NumberPicker[5];

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.handler = handler;
        // An unparsable bound becomes the current moment, as parse() falls back to now.
        start.setTime(parse(startDate));
        end.setTime(parse(endDate));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.base_dialog_date_picker);
        int[] ids = {R.id.np_year, R.id.np_month, R.id.np_day, R.id.np_hour, R.id.np_minute};
        for (int i = 0; i < ids.length; i++) {
            wheels[i] = dialog.findViewById(ids[i]);
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> clamp());
        }
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dialog.dismiss();
            // Values come zero-padded from the wheels, e.g. 2024, 3, 5, 9, 7 gives "2024-03-05
            // 09:07". Hour and minute are included even when showSpecificTime(false) hides their
            // wheels.
            handler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", wheels[0].getValue(),
                    wheels[1].getValue(), wheels[2].getValue(), wheels[3].getValue(), wheels[4].getValue()));
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows the wheels at the given "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd").
     */
    public void show(String time) {
        setSelectedTime(time);
        dialog.show();
    }

    public void setSelectedTime(String time) {
        Calendar c = Calendar.getInstance();
        // A ten-character "yyyy-MM-dd" gets midnight appended.
        c.setTime(parse(time.length() == 10 ? time + " 00:00" : time));
        // Each wheel's range is set before its value, so the value is not cut to an older range;
        // the year range comes from the start and end bounds.
        wheels[0].setMinValue(start.get(Calendar.YEAR));
        wheels[0].setMaxValue(end.get(Calendar.YEAR));
        wheels[0].setValue(c.get(Calendar.YEAR));
        wheels[1].setMinValue(1);
        wheels[1].setMaxValue(12);
        wheels[1].setValue(c.get(Calendar.MONTH) + 1);
        wheels[2].setMinValue(1);
        wheels[2].setMaxValue(31);
        wheels[2].setValue(c.get(Calendar.DAY_OF_MONTH));
        wheels[3].setMinValue(0);
        wheels[3].setMaxValue(23);
        wheels[3].setValue(c.get(Calendar.HOUR_OF_DAY));
        wheels[4].setMinValue(0);
        wheels[4].setMaxValue(59);
        wheels[4].setValue(c.get(Calendar.MINUTE));
        // Run after all five wheels hold the new values, so a day past the month's end or a time
        // outside the range is corrected before the dialog shows.
        clamp();
    }

    /**
     * Keeps the day within its month and the whole choice between start and end.
     */
    private void clamp() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        // getActualMaximum gives the month's length, e.g. 28 for February 2023; lowering the day
        // wheel's maximum also pulls a larger day value down to it.
        wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(), wheels[3].getValue(), wheels[4].getValue());
        // A choice before start snaps every wheel to start, and one after end snaps every wheel to
        // end; inside the range nothing changes.
        Calendar bound = c.before(start) ? start : c.after(end) ? end : null;
        if (bound != null) {
            wheels[0].setValue(bound.get(Calendar.YEAR));
            wheels[1].setValue(bound.get(Calendar.MONTH) + 1);
            wheels[2].setValue(bound.get(Calendar.DAY_OF_MONTH));
            wheels[3].setValue(bound.get(Calendar.HOUR_OF_DAY));
            wheels[4].setValue(bound.get(Calendar.MINUTE));
        }
    }

    public void showSpecificTime(boolean show) {
        dialog.findViewById(R.id.lyt_time).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setIsLoop(boolean loop) {
        for (NumberPicker wheel : wheels) {
            wheel.setWrapSelectorWheel(loop);
        }
    }

    public void setPageColor(int colorRes) {
        ((TextView) dialog.findViewById(R.id.tv_ok)).setTextColor(ContextCompat.getColor(dialog.getContext(), colorRes));
    }

    private static Date parse(String text) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            // Falls back to the current date instead of failing, so a bad string still opens the
            // picker at today.
            return new Date();
        }
    }
}
