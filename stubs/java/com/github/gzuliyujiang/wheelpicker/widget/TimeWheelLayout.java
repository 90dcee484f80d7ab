// Small working replacement of AndroidPicker's wheel pickers, written from the app's calls: hour, minute and
// second wheels, each moving in its own step, starting at the current time.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import com.github.gzuliyujiang.wheelpicker.PickerDialog;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;

public class TimeWheelLayout extends LinearLayout {
    private static final int[] LIMITS = {24, 60, 60};
    private final NumberPicker[] wheels = new NumberPicker[3];
    private int[] steps = {1, 1, 1};

    public TimeWheelLayout(Context context) {
        super(context);
        for (int i = 0; i < 3; i++) wheels[i] = PickerDialog.wheel(this, labels(i));
        setDefaultValue(TimeEntity.now());
    }

    public void setTimeStep(int hourStep, int minuteStep, int secondStep) {
        int h = getSelectedHour(), m = getSelectedMinute(), s = getSelectedSecond();
        steps = new int[]{hourStep, minuteStep, secondStep};
        for (int i = 0; i < 3; i++) PickerDialog.labels(wheels[i], labels(i));
        select(h, m, s);
    }

    public void setDefaultValue(TimeEntity time) {
        select(time.getHour(), time.getMinute(), time.getSecond());
    }

    /** Turns the wheels to the time, each value rounded down to its step. */
    public void select(int hour, int minute, int second) {
        int[] values = {hour, minute, second};
        for (int i = 0; i < 3; i++) wheels[i].setValue(Math.min(values[i] / steps[i], wheels[i].getMaxValue()));
    }

    public int getSelectedHour() { return wheels[0].getValue() * steps[0]; }

    public int getSelectedMinute() { return wheels[1].getValue() * steps[1]; }

    public int getSelectedSecond() { return wheels[2].getValue() * steps[2]; }

    private String[] labels(int i) {
        return PickerDialog.numbers(0, LIMITS[i] - 1, steps[i], "%02d");
    }
}
