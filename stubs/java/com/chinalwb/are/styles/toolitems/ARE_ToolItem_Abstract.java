// Small working replacement of the AndroidRichEditor, written from the app's calls: shared part of the tool
// items. Each item shows a labelled button; a tap (or onClick()) applies the item's span to the editor's
// selection, replacing spans of the same kind there and keeping their parts outside it.
package com.chinalwb.are.styles.toolitems;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import com.chinalwb.are.AREditText;
import java.util.function.Function;
import java.util.function.Predicate;

public abstract class ARE_ToolItem_Abstract implements IARE_ToolItem {
    private final String label;
    private AREditText editText;

    protected ARE_ToolItem_Abstract(String label) {
        this.label = label;
    }

    @Override
    public View getView(Context context) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> onClick());
        return view;
    }

    @Override
    public void setEditText(AREditText editText) {
        this.editText = editText;
    }

    /** What a tap on the item's view does: style the bound editor's selection. */
    public void onClick() {
        if (editText == null) return;
        int a = editText.getSelectionStart(), b = editText.getSelectionEnd();
        if (a < 0 || b < 0) return;
        apply(editText.getEditableText(), Math.min(a, b), Math.max(a, b));
    }

    protected abstract void apply(Editable text, int start, int end);

    /** Removes matching spans from [start, end) (keeping their outside parts), then sets span there if not null. */
    protected static <T> void restyle(Editable text, int start, int end, Class<T> type, Predicate<T> match,
            Function<T, Object> copy, Object span, int flags) {
        for (T s : text.getSpans(start, end, type)) {
            int s0 = text.getSpanStart(s), e0 = text.getSpanEnd(s);
            if (!match.test(s) || (start < end && (e0 <= start || s0 >= end))) continue;
            text.removeSpan(s);
            if (s0 < start) text.setSpan(copy.apply(s), s0, start, flags);
            if (e0 > end) text.setSpan(copy.apply(s), end, e0, flags);
        }
        if (span != null) text.setSpan(span, start, end, flags);
    }

    /** Bold or italic on the selection, or off when the selection already has it. */
    protected static void toggleStyle(Editable text, int start, int end, int style) {
        if (start == end) return;
        Predicate<StyleSpan> same = s -> s.getStyle() == style;
        boolean on = false;
        for (StyleSpan s : text.getSpans(start, end, StyleSpan.class)) on |= same.test(s);
        restyle(text, start, end, StyleSpan.class, same, s -> new StyleSpan(style), on ? null : new StyleSpan(style),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /** The value after current in values, wrapping round (values[0] when current is not there). */
    protected static int next(int[] values, int current) {
        for (int i = 0; i < values.length; i++) if (values[i] == current) return values[(i + 1) % values.length];
        return values[0];
    }

    /** Aligns the paragraphs the selection touches. */
    protected static void align(Editable text, int start, int end, Layout.Alignment alignment) {
        int from = start == 0 ? 0 : text.toString().lastIndexOf('\n', start - 1) + 1;
        int nl = text.toString().indexOf('\n', end);
        int to = nl < 0 ? text.length() : nl + 1;
        restyle(text, from, to, AlignmentSpan.class, s -> true, s -> new AlignmentSpan.Standard(s.getAlignment()),
                new AlignmentSpan.Standard(alignment), Spanned.SPAN_PARAGRAPH);
    }
}
