/*
 * Lays out the drawing screen as a full-width Box whose children stack in call order, so later
 * ones draw over the draw pad and bottom bar. The record list, recorder, web video player and
 * debug view appear only while their view model flags allow. Transform gestures keep a remembered
 * scale and offset clamped to fixed bounds and report each new scale to the view model. Callbacks
 * are passed as small action objects built from the view model, or, for the bottom bar, from the
 * coroutine scope, type state and sheet state.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import com.smart.base.App
import com.smart.base.components.PageWebVideoPlayer
import com.smart.base.components.Record
import com.smart.smartpen.ui.draw.DrawViewModel
import com.smart.smartpen.ui.draw.components.DrawPad
import com.smart.smartpen.ui.draw.components.RecordList

/**
 * 绘图屏内容
 */
@Composable
internal fun DrawScreenContent(viewModel: DrawViewModel, play: () -> Unit, typeState: MutableIntState, scaffoldState: BottomSheetScaffoldState) {

    Box(modifier = Modifier.fillMaxWidth(), Alignment.TopStart) {

        //缩放比例
        var scale by remember { mutableFloatStateOf(1f) }
        //偏移量
        var offset by remember { mutableStateOf(Offset.Zero) }
        //可变换状态
        val state = rememberTransformableState { zoomChange, panChange, rotationChange ->
            scale *= zoomChange
            // Zoom accumulates by multiplication and is held between 1 and 1.5, e.g. 1.4 × 1.2 =
            // 1.68 becomes 1.5.
            if (scale <= 1) {
                scale = 1f
            }
            if (scale >= 1.5) {
                scale = 1.5f
            }
            // The pan delta is added to the previous offset, then held within ±200 horizontally
            // and ±400 vertically, e.g. 180 + 50 = 230 becomes 200.
            var x = panChange.x + offset.x
            var y = panChange.y + offset.y
            if (x > 200) {
                x = 200f
            }
            if (y > 400) {
                y = 400f
            }
            if (x < -200) {
                x = -200f
            }
            if (y < -400) {
                y = -400f
            }
            offset = Offset(x, y)
            // Runs on every gesture event with the clamped scale.
            viewModel.scaleToast(scale)
        }
        //协程
        val coroutineScope = rememberCoroutineScope()

        //底部绘图组件
        DrawPad(
            Modifier,
            viewModel
        )

        //底部栏
        BottomBar(
            viewModel,
            DrawScreenTypeSelected(coroutineScope, typeState, scaffoldState),
            play
        )

        //录音列表
        if (!viewModel.hideRecord) {
            // Hidden while hideRecord is true.
            RecordList(
                viewModel.audios,
                DrawScreenAudioClick(viewModel)
            )
        }

        //录音
        if (viewModel.showRec) {
            Record(
                DrawScreenRecord(viewModel),
                viewModel.startRec,
                DrawScreenStopRili(viewModel)
            )
        }

        //视频播放
        if (viewModel.playVideo) {
            PageWebVideoPlayer(
                viewModel.videoTitle,
                viewModel.videoURL,
                DrawScreenStopVideo(viewModel)
            )
        }

        //调试
        if (App.debug) {
            // Composed only when App.debug is true.
            DebugView(viewModel)
        }
    }

}
