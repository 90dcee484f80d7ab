// Small working replacement of the AndroidRichEditor, written from the app's calls: bold on/off (StyleSpan).
package com.chinalwb.are.styles.toolitems;

import android.graphics.Typeface;
import android.text.Editable;

public class ARE_ToolItem_Bold extends ARE_ToolItem_Abstract {
    public ARE_ToolItem_Bold() {
        super("B");
    }

    @Override
    protected void apply(Editable text, int start, int end) {
        toggleStyle(text, start, end, Typeface.BOLD);
    }
}
