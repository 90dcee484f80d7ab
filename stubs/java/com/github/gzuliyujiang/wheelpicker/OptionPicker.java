// Small working replacement of AndroidPicker's wheel pickers, written from the app's calls: one wheel of options
// (shown by toString()); the listener gets the position and the item itself.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import java.util.Collections;
import java.util.List;

public class OptionPicker extends PickerDialog {
    private final NumberPicker wheel;
    private List<?> data = Collections.emptyList();
    private OnOptionPickedListener listener;

    public OptionPicker(Activity activity) {
        this(activity, new LinearLayout(activity));
    }

    private OptionPicker(Activity activity, LinearLayout body) {
        super(activity, body);
        wheel = wheel(body, new String[]{""});
    }

    public void setData(List<?> data) {
        this.data = data;
        String[] labels = new String[Math.max(1, data.size())];
        labels[0] = "";
        for (int i = 0; i < data.size(); i++) labels[i] = String.valueOf(data.get(i));
        labels(wheel, labels);
    }

    public void setOnOptionPickedListener(OnOptionPickedListener listener) { this.listener = listener; }

    /** Turns the wheel to the position and confirms, as a user would. */
    public void pick(int position) {
        wheel.setValue(position);
        confirm();
    }

    @Override
    protected void onOk() {
        if (listener != null && !data.isEmpty()) listener.onOptionPicked(wheel.getValue(), data.get(wheel.getValue()));
    }
}
