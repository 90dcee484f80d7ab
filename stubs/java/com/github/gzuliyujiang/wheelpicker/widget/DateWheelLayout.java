// Small working replacement of AndroidPicker's wheel pickers, written from the app's calls: year, month and day
// wheels kept within a range (default 1900-01-01 .. 2100-12-31), starting at today.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import com.github.gzuliyujiang.wheelpicker.PickerDialog;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Built on android.widget.NumberPicker rather than the library's own WheelView, so the library's
 * wheel styling has no counterpart here.
 */
public class DateWheelLayout extends LinearLayout {
    private DateEntity start = DateEntity.target(1900, 1, 1), end = DateEntity.target(2100, 12, 31);
    private final NumberPicker year, month, day;

    /**
     * Only a Context constructor exists, so unlike the library's view this one cannot be inflated
     * from an XML layout.
     */
    public DateWheelLayout(Context context) {
        super(context);
        year = PickerDialog.wheel(this, PickerDialog.numbers(start.getYear(), end.getYear(), 1, "%d"));
        month = PickerDialog.wheel(this, PickerDialog.numbers(1, 12, 1, "%d"));
        day = PickerDialog.wheel(this, PickerDialog.numbers(1, 31, 1, "%d"));
        NumberPicker.OnValueChangeListener changed = (p, o, n) -> select(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        year.setOnValueChangedListener(changed);
        month.setOnValueChangedListener(changed);
        day.setOnValueChangedListener(changed);
        setDefaultValue(DateEntity.today());
    }

    public void setRange(DateEntity start, DateEntity end) {
        int y = getSelectedYear(), m = getSelectedMonth(), d = getSelectedDay();
        this.start = start;
        this.end = end;
        PickerDialog.labels(year, PickerDialog.numbers(start.getYear(), end.getYear(), 1, "%d"));
        select(y, m, d);
    }

    public void setDefaultValue(DateEntity date) {
        select(date.getYear(), date.getMonth(), date.getDay());
    }

    /** Turns the wheels to the date, moved into the range if outside it. */
    public void select(int y, int m, int d) {
        d = Math.min(d, daysIn(y, m));
        int key = y * 10000 + m * 100 + d;
        DateEntity bound = key < key(start) ? start : key > key(end) ? end : null;
        if (bound != null) {
            y = bound.getYear();
            m = bound.getMonth();
            d = bound.getDay();
        }
        year.setValue(y - start.getYear());
        month.setValue(m - 1);
        PickerDialog.labels(day, PickerDialog.numbers(1, daysIn(y, m), 1, "%d"));
        day.setValue(d - 1);
    }

    public int getSelectedYear() { return start.getYear() + year.getValue(); }

    public int getSelectedMonth() { return month.getValue() + 1; }

    public int getSelectedDay() { return day.getValue() + 1; }

    private static int key(DateEntity e) {
        return e.getYear() * 10000 + e.getMonth() * 100 + e.getDay();
    }

    private static int daysIn(int y, int m) {
        return new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
