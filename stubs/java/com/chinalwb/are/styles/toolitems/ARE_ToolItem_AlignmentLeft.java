// Small working replacement of the AndroidRichEditor, written from the app's calls: aligns the selected
// paragraphs left (AlignmentSpan).
package com.chinalwb.are.styles.toolitems;

import android.text.Editable;
import android.text.Layout;

public class ARE_ToolItem_AlignmentLeft extends ARE_ToolItem_Abstract {
    public ARE_ToolItem_AlignmentLeft() {
        super("\u21E4");
    }

    @Override
    protected void apply(Editable text, int start, int end) {
        align(text, start, end, Layout.Alignment.ALIGN_NORMAL);
    }
}
