/*
 * Emits the play top bar button, wiring its click to ExpandSheetOnClick so the shared type becomes
 * 1 before the sheet expands.
 */
package com.smart.smartpen.ui.view.play

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.smart.base.components.TopAppBarCustomButton
import kotlinx.coroutines.CoroutineScope

/**
 * 播放界面顶栏的按钮，点击后展开底部面板
 */
internal class PlayTopBarButtonContent(
    private val scope: CoroutineScope,
    private val typeDelegate: MutableIntState,
    private val scaffoldState: BottomSheetScaffoldState
) {
    /**
     * As a RowScope extension it must be called from a Row scope such as top bar actions.
     */
    @Composable
    fun RowScope.invoke() {
        TopAppBarCustomButton(
            onClick = ExpandSheetOnClick(scope, typeDelegate, scaffoldState),
            textInside = { Text(text = "播放模式") }
        )
    }
}
