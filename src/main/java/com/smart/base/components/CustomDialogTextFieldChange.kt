/*
 * Handles text field edits: it stores the full TextFieldValue, so cursor and selection survive
 * recomposition, and passes on only the plain text.
 */
package com.smart.base.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class CustomDialogTextFieldChange(
    private val onValueChange: (String) -> Unit,
    private val textFieldState: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(newValue: TextFieldValue) {
        // Written before the callback runs, so the callback reads the new text.
        textFieldState.value = newValue
        //回调
        onValueChange(textFieldState.value.text)
    }
}
