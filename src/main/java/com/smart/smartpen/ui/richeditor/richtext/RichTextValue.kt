package com.smart.smartpen.ui.richeditor.richtext

import android.text.Html
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign

/**
 * The compose editor's content: the text with its selection, and the styles the style row sets
 * on the whole text.
 */
data class RichTextValue(
    val value: TextFieldValue = TextFieldValue(),
    val bold: Boolean = false,
    val italic: Boolean = false,
    val textAlign: TextAlign = TextAlign.Start,
) {
    companion object {
        // The note body's text; the trailing line breaks of its last paragraph are dropped.
        fun fromHtml(html: String): RichTextValue {
            val text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString().trimEnd('\n')
            return RichTextValue(TextFieldValue(text))
        }
    }
}
