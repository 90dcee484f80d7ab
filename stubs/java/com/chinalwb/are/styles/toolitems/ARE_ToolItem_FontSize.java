// Small working replacement of the AndroidRichEditor, written from the app's calls: each tap moves the
// selection's size to the next of 18, 24, 32 dp and back to the default (AbsoluteSizeSpan).
package com.chinalwb.are.styles.toolitems;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

public class ARE_ToolItem_FontSize extends ARE_ToolItem_Abstract {
    private static final int[] SIZES = {0, 18, 24, 32};

    public ARE_ToolItem_FontSize() {
        super("T");
    }

    @Override
    protected void apply(Editable text, int start, int end) {
        if (start == end) return;
        AbsoluteSizeSpan[] spans = text.getSpans(start, end, AbsoluteSizeSpan.class);
        int size = next(SIZES, spans.length == 0 ? 0 : spans[0].getSize());
        restyle(text, start, end, AbsoluteSizeSpan.class, s -> true, s -> new AbsoluteSizeSpan(s.getSize(), s.getDip()),
                size == 0 ? null : new AbsoluteSizeSpan(size, true), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }
}
