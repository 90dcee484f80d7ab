/*
 * Handles edits to the first text field by keeping the whole TextFieldValue, including its cursor
 * and selection.
 */
package com.smart.base.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class Custom2DialogTextField1Change(
    private val onValue1Change: (String) -> Unit,
    private val textField1State: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(newValue: TextFieldValue) {
        textField1State.value = newValue
        // Runs after the state is written, so the callback gets the plain text of the new value.
        onValue1Change(textField1State.value.text)
    }
}
