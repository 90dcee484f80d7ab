// Small working replacement of the AndroidRichEditor, written from the app's calls: italic on/off (StyleSpan).
package com.chinalwb.are.styles.toolitems;

import android.graphics.Typeface;
import android.text.Editable;

public class ARE_ToolItem_Italic extends ARE_ToolItem_Abstract {
    public ARE_ToolItem_Italic() {
        super("I");
    }

    @Override
    protected void apply(Editable text, int start, int end) {
        toggleStyle(text, start, end, Typeface.ITALIC);
    }
}
