/*
 * Two composables share one RichTextValue: RichTextEditor edits its text and RichTextStyleRow
 * changes its whole-text styles. Neither holds state. Each change goes to onValueChange as a copy
 * of the value, and the caller must store it and pass it back, or the edit or toggle is gone on
 * the next recomposition.
 */
package com.smart.smartpen.ui.richeditor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.ui.richeditor.richtext.RichTextValue

/**
 * Text field for the note body; the value's bold and italic flags are laid over textStyle.
 */
@Composable
fun RichTextEditor(
    state: RichTextValue,
    onValueChange: (RichTextValue) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle.Default,
) {
    // Copying the state with only the new TextFieldValue keeps bold, italic and textAlign through
    // typing. When a flag is false, the caller's own textStyle weight or style is kept.
    BasicTextField(
        value = state.value,
        onValueChange = { onValueChange(state.copy(value = it)) },
        modifier = modifier,
        textStyle = textStyle.copy(
            fontWeight = if (state.bold) FontWeight.Bold else textStyle.fontWeight,
            fontStyle = if (state.italic) FontStyle.Italic else textStyle.fontStyle,
        ),
        decorationBox = richTextEditorLambda1,
    )
}

/**
 * Bold and italic switches and the three alignments; the one in force is drawn in the primary colour.
 */
@Composable
fun RichTextStyleRow(
    state: RichTextValue,
    onValueChange: (RichTextValue) -> Unit,
) {
    // SpaceEvenly spreads the five buttons across the full width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(SmartPenTheme.colors.onPage),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        // Each toggle inverts the current flag, so a bold of true becomes false.
        StyleButton("B", state.bold) { onValueChange(state.copy(bold = !state.bold)) }
        StyleButton("I", state.italic) { onValueChange(state.copy(italic = !state.italic)) }
        // The alignments are exclusive: each button sets one value, and the highlighted one is
        // whichever equals state.textAlign. Tapping the active one sets the same value again.
        StyleButton("左", state.textAlign == TextAlign.Start) { onValueChange(state.copy(textAlign = TextAlign.Start)) }
        StyleButton("中", state.textAlign == TextAlign.Center) { onValueChange(state.copy(textAlign = TextAlign.Center)) }
        StyleButton("右", state.textAlign == TextAlign.End) { onValueChange(state.copy(textAlign = TextAlign.End)) }
    }
}

@Composable
private fun StyleButton(text: String, on: Boolean, onClick: () -> Unit) {
    // Colour is the only on/off cue. clickableX comes before padding, so the padded area is
    // tappable too.
    Text(
        text = text,
        modifier = Modifier
            .clickableX(onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        color = if (on) SmartPenTheme.colors.primary else SmartPenTheme.colors.fontMain,
        fontSize = 16.sp,
    )
}
