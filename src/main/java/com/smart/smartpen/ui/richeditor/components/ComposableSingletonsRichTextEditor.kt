package com.smart.smartpen.ui.richeditor.components

import androidx.compose.runtime.Composable

// Decoration box that just shows the inner text field without extra decoration
internal val richTextEditorLambda1: @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
    innerTextField()
}
