// Small working replacement of the AndroidRichEditor, written from the app's calls: one tool of the toolbar.
package com.chinalwb.are.styles.toolitems;

import android.content.Context;
import android.view.View;
import com.chinalwb.are.AREditText;

public interface IARE_ToolItem {
    View getView(Context context);

    void setEditText(AREditText editText);
}
