// Small working replacement of AndroidPicker's wheel pickers, written from the app's calls: option confirmed.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnOptionPickedListener {
    void onOptionPicked(int position, Object item);
}
