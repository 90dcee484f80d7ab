/*
 * Wraps an AREditText rich-text view for Compose and previews it above a Toolbar composable,
 * linking the two through locals captured by both creation callbacks.
 */
package com.smart.base.components.editor

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.chinalwb.are.AREditText
import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault

@Composable
fun Editor(
    modifier: Modifier = Modifier.fillMaxSize(),
    value: String = "",
    onEditorListener: (AREditText) -> Unit = {}) {
    // The factory runs only when the view is first created, so value and onEditorListener are
    // applied once; the empty update block means later changes to value never reach the view.
    AndroidView(factory = {
        val editor = AREditText(it)
        editor.setText(value)
        onEditorListener(editor)
        editor
    },modifier = modifier, update = {})
}

@Composable
fun EditorPreview() {
    // These are plain locals rather than remembered state, so a recomposition starts them again as
    // null.
    var editor: AREditText? = null
    var toolbar: ARE_ToolbarDefault? = null
    Column(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxWidth().weight(1f)) {
            Editor(modifier = Modifier.fillMaxSize(), onEditorListener = {
                editor = it
                toolbar?.let { t -> it.setToolbar(t) }
                editor?.fromHtml("<p><font color=\"#FF0000\">红色 haha</font></p>")
            })
        }
        Toolbar(modifier = Modifier.fillMaxWidth().height(50.dp)) {
            toolbar = it
            // Covers the order where the editor already exists when the toolbar arrives.
            editor?.setToolbar(toolbar)
        }
        // The editor and toolbar may be created in either order; link them once both exist.
        LaunchedEffect(Unit) {
            editor?.setToolbar(toolbar)
        }
    }
}
