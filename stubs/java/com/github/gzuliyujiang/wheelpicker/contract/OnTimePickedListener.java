// Small working replacement of AndroidPicker's wheel pickers, written from the app's calls: time confirmed.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnTimePickedListener {
    void onTimePicked(int hour, int minute, int second);
}
