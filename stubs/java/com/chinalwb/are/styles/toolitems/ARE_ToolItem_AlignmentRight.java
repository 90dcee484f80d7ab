// Small working replacement of the AndroidRichEditor, written from the app's calls: aligns the selected
// paragraphs right (AlignmentSpan).
package com.chinalwb.are.styles.toolitems;

import android.text.Editable;
import android.text.Layout;

public class ARE_ToolItem_AlignmentRight extends ARE_ToolItem_Abstract {
    public ARE_ToolItem_AlignmentRight() {
        super("\u21E5");
    }

    @Override
    protected void apply(Editable text, int start, int end) {
        align(text, start, end, Layout.Alignment.ALIGN_OPPOSITE);
    }
}
