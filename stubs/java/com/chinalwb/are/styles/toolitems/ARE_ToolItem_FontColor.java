// Small working replacement of the AndroidRichEditor, written from the app's calls: each tap moves the
// selection's colour to the next of red, blue, green and back to the default (ForegroundColorSpan).
package com.chinalwb.are.styles.toolitems;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class ARE_ToolItem_FontColor extends ARE_ToolItem_Abstract {
    private static final int[] COLORS = {0, 0xFFE53935, 0xFF1E88E5, 0xFF43A047};

    public ARE_ToolItem_FontColor() {
        super("A");
    }

    @Override
    protected void apply(Editable text, int start, int end) {
        if (start == end) return;
        ForegroundColorSpan[] spans = text.getSpans(start, end, ForegroundColorSpan.class);
        int color = next(COLORS, spans.length == 0 ? 0 : spans[0].getForegroundColor());
        restyle(text, start, end, ForegroundColorSpan.class, s -> true, s -> new ForegroundColorSpan(s.getForegroundColor()),
                color == 0 ? null : new ForegroundColorSpan(color), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }
}
