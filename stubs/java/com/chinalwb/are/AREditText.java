// Small working replacement of the AndroidRichEditor (com.chinalwb.are), written from the app's calls: an
// EditText whose content is loaded from and given back as HTML (android.text.Html); the bound toolbar's items
// style its selection with real spans.
package com.chinalwb.are;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.EditText;
import com.chinalwb.are.styles.toolbar.IARE_Toolbar;

public class AREditText extends EditText {
    public AREditText(Context context) {
        super(context);
    }

    public AREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToolbar(IARE_Toolbar toolbar) {
        if (toolbar != null) toolbar.setEditText(this);
    }

    /** Loads the HTML; the line breaks Html.fromHtml leaves after the last paragraph are dropped. */
    public void fromHtml(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_COMPACT));
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') text.delete(text.length() - 1, text.length());
        setText(text);
    }

    public String getHtml() {
        return Html.toHtml(getEditableText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
    }
}
