// Small working replacement of the AndroidRichEditor, written from the app's calls: a toolbar of tool items
// bound to one editor.
package com.chinalwb.are.styles.toolbar;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolitems.IARE_ToolItem;

public interface IARE_Toolbar {
    void addToolbarItem(IARE_ToolItem item);

    void setEditText(AREditText editText);
}
