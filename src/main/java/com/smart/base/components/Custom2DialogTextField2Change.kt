/*
 * Handles edits to the second text field by keeping the whole TextFieldValue, including its cursor
 * and selection.
 */
package com.smart.base.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class Custom2DialogTextField2Change(
    private val onValue2Change: (String) -> Unit,
    private val textField2State: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(newValue: TextFieldValue) {
        textField2State.value = newValue
        // Runs after the state is written, so the callback gets the plain text of the new value.
        onValue2Change(textField2State.value.text)
    }
}
