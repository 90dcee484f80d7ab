/*
 * Builds the trajectory playback screen: a bottom sheet scaffold wraps a titled scaffold that
 * plays the recording and shows the drawing pad. The integer `types` picks which panel the sheet
 * shows, 1 for sharing and 2 for playback control, and all three bottom-sheet effects go through
 * `bottomSheetState`. The sheet opens on first composition, and collapsing it always sets the
 * control panel back.
 */
package com.smart.smartpen.ui.draw.play

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel

import com.smart.base.components.Audio
import com.smart.base.components.RectButton
import com.smart.base.components.Scaffold
import com.smart.base.components.SimpleText
import com.smart.smartpen.ui.draw.DrawViewModel
import com.smart.smartpen.ui.draw.components.DrawPad
import com.smart.smartpen.ui.draw.components.ShareSheet

import kotlinx.coroutines.launch

/**
 * 轨迹回放主屏
 */
@Composable
fun PlayScreen(
    drawViewModel: DrawViewModel,
    viewModel: PlayViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        // The cast is unchecked because the factory returns a PlayViewModel whatever `modelClass`
        // is asked for; it is built from `drawViewModel` only when no stored instance exists yet.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = PlayViewModel(drawViewModel) as T
    }),
    close: () -> Unit = {}
) {

    // Sheet expand and collapse are suspend calls, so click handlers and sheet callbacks launch
    // them in this composition-bound scope.
    val scope = rememberCoroutineScope()

    val bottomSheetState = rememberBottomSheetScaffoldState()

    // 1: 分享面板, 2: 播放控制面板
    var types by remember { mutableIntStateOf(2) }

    // 面板收起后恢复为播放控制
    LaunchedEffect(bottomSheetState.bottomSheetState.isCollapsed) {
        // The effect is keyed on the collapsed flag, so it re-runs on each open or close. Only the
        // collapsed case sets `types` to 2, which brings back the "播放控制" button after the share
        // sheet is dismissed.
        if (bottomSheetState.bottomSheetState.isCollapsed) types = 2
    }

    // 自动打开控制面板
    LaunchedEffect(Unit) {
        // The expand runs in the remembered scope rather than in the effect's own coroutine.
        scope.launch {
            bottomSheetState.bottomSheetState.expand()
        }
    }

    // A peek height of zero hides the sheet completely while it is collapsed.
    BottomSheetScaffold(
        sheetPeekHeight = 0.dp,
        scaffoldState = bottomSheetState,
        sheetShape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
        sheetContent = {
            Column(modifier = Modifier.fillMaxWidth()) {
                // Both panels get the same callback, which only collapses the sheet; the reset of
                // `types` then comes from the collapse effect above.
                if(types == 1) ShareSheet(viewModel, { scope.launch { bottomSheetState.bottomSheetState.collapse() } })
                if(types == 2) PlayControl(viewModel, { scope.launch { bottomSheetState.bottomSheetState.collapse() } })
            }
        }
    ) {

        Scaffold(
            title = "轨迹回放",
            back = {
                viewModel.onStop()
            },
            actions = {
                SimpleText("分享轨迹", 16f, color = Color(0xFFFEFEFE), maxLines = 1, modifier = Modifier.clickable {
                    // `types` is set before the expand is launched, so the sheet opens already
                    // showing the share panel.
                    types = 1
                    scope.launch{bottomSheetState.bottomSheetState.expand()}
                })
            },
            background = Color(0xFFE4E4E4)
        ) {
            Audio(viewModel.vPath, false) // 播放录音
            Column(modifier = Modifier
                .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally){
                DrawPad(viewModel = viewModel)
                // The button is hidden while the share panel is selected, and both button and
                // panel are driven by the same `types` value.
                if (types == 2) {
                    RectButton("播放控制", 16f, textColor = Color(0xFFFEFEFE), bgColor = Color(0xFF008CE0),
                        paddings = PaddingValues(12.dp), fullWide = false, onClick = {
                            scope.launch { bottomSheetState.bottomSheetState.expand() }
                        })
                }
            }
        }
    }
}


@Preview
@Composable
fun PlayScreenPreview(){
    // The preview builds a DrawViewModel from an empty SavedStateHandle and keeps the default
    // no-op `close`.
    PlayScreen(drawViewModel = DrawViewModel(SavedStateHandle()))
}
