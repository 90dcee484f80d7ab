/*
 * Wraps an Android rich-text toolbar view in a Compose composable, built once with a fixed set of
 * formatting items. Callers get the view through onToolbarListener, for example to link it with an
 * editor.
 */
@file:JvmName("ToolbarKt")

package com.smart.base.components.editor

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentCenter
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentLeft
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentRight
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Bold
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_FontColor
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_FontSize
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Italic

@Composable
fun Toolbar(
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .height(50.dp),
    onToolbarListener: ((toolbar: ARE_ToolbarDefault) -> Unit) = { _ -> }
) {
    // The factory runs when the view is created, and the listener sees the toolbar before any
    // items are added. The update block is empty, so a new listener passed on recomposition never
    // reaches the existing view.
    AndroidView(
        factory = { context ->
            val aretd = ARE_ToolbarDefault(context)
            onToolbarListener(aretd)
            aretd.addToolbarItem(ARE_ToolItem_Bold())
            aretd.addToolbarItem(ARE_ToolItem_Italic())
            aretd.addToolbarItem(ARE_ToolItem_FontColor())
            aretd.addToolbarItem(ARE_ToolItem_FontSize())
            aretd.addToolbarItem(ARE_ToolItem_AlignmentLeft())
            aretd.addToolbarItem(ARE_ToolItem_AlignmentCenter())
            aretd.addToolbarItem(ARE_ToolItem_AlignmentRight())
            aretd
        },
        modifier = modifier,
        update = { toolbar -> }
    )
}
