// Stand-in for Android-PickerView's TimePickerView (the library is not served): wheels for the year, month, day (and time fields setType asks for), kept within the range.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final int[] wanted = new int[6];
    private final int[] lowest = new int[6];
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar start,
                          Calendar end, Calendar date, int submitColor, int cancelColor) {
        super(context, submitColor, cancelColor);
        this.listener = listener;
        this.start = start != null ? start : calendar(1900, 0, 1, 0, 0, 0);
        this.end = end != null ? end : calendar(2100, 11, 31, 23, 59, 59);
        Calendar shown = date != null ? date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            final int k = i;
            wanted[i] = shown.get(FIELDS[i]);
            wheels[i] = addWheel();
            boolean visible = type == null ? i < 3 : i < type.length && type[i];
            wheels[i].setVisibility(visible ? View.VISIBLE : View.GONE);
            wheels[i].setOnValueChangedListener((wheel, oldValue, newValue) -> {
                wanted[k] = lowest[k] + newValue;
                refresh();
            });
        }
        refresh();
    }

    @Override
    protected void onSubmit() {
        for (int i = 0; i < 6; i++) {
            if (wheels[i].getVisibility() == View.VISIBLE) wanted[i] = lowest[i] + wheels[i].getValue();
        }
        Calendar picked = refresh();
        dismiss();
        // The second argument is always null in this stub, whereas Android-PickerView passes the
        // view that was clicked to submit.
        if (listener != null) listener.onTimeSelect(picked.getTime(), null);
    }

    /**
     * Sets the fields from the largest down, each within what the range allows given the ones
     * above it, and shows each field's choices on its wheel.
     */
    private Calendar refresh() {
        Calendar c = Calendar.getInstance();
        c.clear();
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int low = atStart ? start.get(field) : c.getActualMinimum(field);
            int high = atEnd ? end.get(field) : c.getActualMaximum(field);
            int value = Math.max(low, Math.min(high, wanted[i]));
            c.set(field, value);
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
            wanted[i] = value;
            lowest[i] = low;
            String[] labels = new String[Math.max(0, high - low + 1)];
            for (int j = 0; j < labels.length; j++) {
                labels[j] = (field == Calendar.MONTH ? low + j + 1 : low + j) + UNITS[i];
            }
            fill(wheels[i], labels, value - low);
        }
        return c;
    }

    private static Calendar calendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute, second);
        return c;
    }
}
