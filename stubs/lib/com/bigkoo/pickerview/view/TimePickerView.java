// Stand-in for Android-PickerView (com.bigkoo.pickerview): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One tappable column for each shown field (year, month, day, hours, minutes, seconds, as the
 * type array says). The time starts at setDate's (or now) and always stays within setRangDate's
 * range; years outside the range are not listed (1900..2100 without a range).
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    private final OnTimeSelectListener selectListener;
    private final OnTimeSelectChangeListener changeListener;
    private final Calendar date = Calendar.getInstance();
    private final Calendar startDate;
    private final Calendar endDate;
    private final ListView[] lists = new ListView[FIELDS.length];

    public TimePickerView(Context context, boolean isDialog, OnTimeSelectListener selectListener,
            OnTimeSelectChangeListener changeListener, boolean[] type, Calendar date, Calendar startDate,
            Calendar endDate) {
        super(context, isDialog);
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        this.startDate = startDate;
        this.endDate = endDate;
        if (date != null) {
            this.date.setTimeInMillis(date.getTimeInMillis());
        }
        clamp();
        for (int i = 0; i < FIELDS.length; i++) {
            if (type != null && i < type.length && type[i]) {
                final int index = i;
                lists[i] = addColumn(position -> select(index, min(index) + position));
            }
        }
        refresh();
    }

    @Override
    protected void onSubmit() {
        if (selectListener != null) {
            selectListener.onTimeSelect(date.getTime(), clickView);
        }
    }

    private void select(int index, int value) {
        int field = FIELDS[index];
        int day = date.get(Calendar.DAY_OF_MONTH);
        if (field != Calendar.DAY_OF_MONTH) {
            date.set(Calendar.DAY_OF_MONTH, 1);
        }
        date.set(field, field == Calendar.MONTH ? value - 1 : value);
        if (field != Calendar.DAY_OF_MONTH) {
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        clamp();
        refresh();
        if (changeListener != null) {
            changeListener.onTimeSelectChanged(date.getTime());
        }
    }

    private void clamp() {
        if (startDate != null && date.before(startDate)) {
            date.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && date.after(endDate)) {
            date.setTimeInMillis(endDate.getTimeInMillis());
        }
    }

    private void refresh() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (lists[i] == null) {
                continue;
            }
            List<String> texts = new ArrayList<>();
            // In the first and last year of a range this stub still lists all twelve months and
            // every day, and clamp() moves a tap outside the range back to its edge, whereas the
            // library's wheels list only the in-range months and days in those years.
            for (int v = min(i); v <= max(i); v++) {
                texts.add(v + UNITS[i]);
            }
            int current = date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            fill(lists[i], texts, current - min(i));
        }
    }

    private int min(int index) {
        switch (FIELDS[index]) {
            case Calendar.YEAR:
                return startDate != null ? startDate.get(Calendar.YEAR) : 1900;
            case Calendar.MONTH:
            case Calendar.DAY_OF_MONTH:
                return 1;
            default:
                return 0;
        }
    }

    private int max(int index) {
        switch (FIELDS[index]) {
            case Calendar.YEAR:
                return endDate != null ? endDate.get(Calendar.YEAR) : 2100;
            case Calendar.MONTH:
                return 12;
            case Calendar.DAY_OF_MONTH:
                return date.getActualMaximum(Calendar.DAY_OF_MONTH);
            case Calendar.HOUR_OF_DAY:
                return 23;
            default:
                return 59;
        }
    }
}
