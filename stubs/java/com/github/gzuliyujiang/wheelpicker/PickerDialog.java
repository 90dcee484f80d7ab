// Small working replacement of AndroidPicker's wheel pickers, written from the app's calls: the dialog the
// pickers share, a row with 取消/确定 over the pickers' wheels (android.widget.NumberPicker), at the bottom.
// 确定, or confirm(), hands the selection to the picker's listener and closes the dialog.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import java.util.Locale;

public abstract class PickerDialog extends Dialog {
    protected PickerDialog(Activity activity, View body) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        Button cancel = new Button(activity), ok = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        ok.setText("确定");
        ok.setOnClickListener(v -> confirm());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);
        root.addView(body);
        setContentView(root);
        if (getWindow() != null) getWindow().setGravity(Gravity.BOTTOM);
    }

    /** What 确定 does: deliver the current selection to the listener and close. */
    public void confirm() {
        onOk();
        dismiss();
    }

    protected abstract void onOk();

    /** A wheel with the given labels, for values 0 .. labels.length - 1, added to parent with equal width. */
    public static NumberPicker wheel(LinearLayout parent, String[] labels) {
        NumberPicker p = new NumberPicker(parent.getContext());
        labels(p, labels);
        parent.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return p;
    }

    /** Replaces a wheel's labels, keeping its value where it still fits. */
    public static void labels(NumberPicker p, String[] labels) {
        int value = Math.min(p.getValue(), labels.length - 1);
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(labels.length - 1);
        p.setDisplayedValues(labels);
        p.setValue(value);
    }

    /** Labels for from, from + step, ... up to to, each formatted with format. */
    public static String[] numbers(int from, int to, int step, String format) {
        String[] labels = new String[(to - from) / step + 1];
        for (int i = 0; i < labels.length; i++) labels[i] = String.format(Locale.ROOT, format, from + i * step);
        return labels;
    }
}
