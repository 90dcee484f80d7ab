// Small working replacement of the AndroidRichEditor, written from the app's calls: a horizontal row holding
// the tool items' views; binding it to an editor binds every item (added before or after).
package com.chinalwb.are.styles.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolitems.IARE_ToolItem;
import java.util.ArrayList;
import java.util.List;

public class ARE_ToolbarDefault extends LinearLayout implements IARE_Toolbar {
    private final List<IARE_ToolItem> items = new ArrayList<>();
    private AREditText editText;

    public ARE_ToolbarDefault(Context context) {
        this(context, null);
    }

    public ARE_ToolbarDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void addToolbarItem(IARE_ToolItem item) {
        items.add(item);
        item.setEditText(editText);
        addView(item.getView(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    @Override
    public void setEditText(AREditText editText) {
        this.editText = editText;
        for (IARE_ToolItem item : items) item.setEditText(editText);
    }
}
