// Small working replacement of AndroidPicker's wheel pickers, written from the app's calls: date confirmed (month 1-12).
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatePickedListener {
    void onDatePicked(int year, int month, int day);
}
