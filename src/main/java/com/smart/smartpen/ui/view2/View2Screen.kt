/*
 * Shows an image from the view model's url inside a screen scaffold, where it can be pinched,
 * dragged and double-tapped. A bottom sheet of share and record actions stays hidden until the
 * Share icon is tapped. View2Screen passes url and ratio to PathViewer and builds each sheet
 * action around the same view model. The collapse action gets the same coroutine scope and
 * scaffold state that the Share button uses to expand the sheet. PathViewer keeps scale and offset
 * in remembered state, clamps them on each gesture and applies them through a graphics layer.
 */
package com.smart.smartpen.ui.view2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.smart.base.components.Scaffold
import com.smart.smartpen.ui.components.PathShareSheet

import kotlinx.coroutines.launch

@Composable
fun View2Screen(viewModel: View2ViewModel) {

    // expand() is a suspend call, so the Share button launches it in this scope, which is tied to
    // the composition.
    val coroutineScope = rememberCoroutineScope()
    val scaffoldState = rememberBottomSheetScaffoldState()

    // With sheetPeekHeight at 0.dp, a collapsed sheet shows nothing at all, so the Share button is
    // the only visible way to open it.
    BottomSheetScaffold(
        sheetContent = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start)
            {
                PathShareSheet(
                    View2RecAction(viewModel),
                    View2ShareDwgAction(viewModel),
                    View2ShareSvgAction(viewModel),
                    View2SharePngAction(viewModel),
                    View2CollapseSheetAction(coroutineScope, scaffoldState)
                )
            }
        },
        scaffoldState = scaffoldState,
        sheetPeekHeight = 0.dp,
        sheetShape = RoundedCornerShape(12.dp, 12.dp, 0.dp, 0.dp),
) { paddingValues ->
        Scaffold(
            title = "",
            back = View2FinishAction(viewModel),
            content = { PathViewer(url = viewModel.url, ratio = viewModel.ratio) },
            actions = {
                IconButton(onClick = { coroutineScope.launch { scaffoldState.bottomSheetState.expand() } }) {
                    Icon(Icons.Default.Share, contentDescription = null)
                }
            },
            background = Color(0xFFE4E4E4),
        )


    }






}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PathViewer(
    url:String,
    ratio:Float = 1.5f
) {

    // Scale 1 and a zero offset mean the image is unzoomed and unmoved; remember keeps both across
    // recompositions.
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }

    // 可縮放狀態
    val state = rememberTransformableState { zoomChange, panChange, _ ->
        // Keep the zoom between 1x and 2x
        var newScale = scale * zoomChange
        // The scale is clamped to 1..2: at scale 1.8 a zoomChange of 1.25 gives 2.25, stored as 2;
        // at scale 1.1 a zoomChange of 0.8 gives 0.88, stored as 1.
        newScale = if(newScale <= 1f ) 1f else newScale
        scale = if(newScale >= 2f ) 2f else newScale

        // The raw pan delta is added as-is, whatever the current scale.
        val tempX = offset.x + panChange.x
        val tempY = offset.y + panChange.y

        // Keep the pan within ±200 horizontally and ±400 vertically
        val x = if (tempX > 200f) 200f else tempX
        // The upper bound is checked here and the lower bound below: offset.x 180 plus a pan of 50
        // gives 230, which becomes 200; -390 plus -30 gives -420, which becomes -400.
        val y = if (tempY > 400f) 400f else tempY

        val newX = if (x < -200f) -200f else x
        val newY = if (y < -400f) -400f else y

        offset = Offset(newX, newY)
    }



    // The padding comes before graphicsLayer, so it stays outside the scaled and translated layer;
    // only the inner content is transformed.
    Box(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .padding(horizontal = 30.dp)
            .graphicsLayer(
                scaleX = scale,
                scaleY = scale,
                translationX = offset.x,
                translationY = offset.y
            )
            .pointerInput(Unit) {
                // Double tap sets scale and offset back to their starting values, which undoes any
                // zoom and pan from the transform gesture.
                detectTapGestures(
                    // Double tap resets zoom and pan
                    onDoubleTap = {
                        scale = 1f
                        offset = Offset.Zero
                    }
                )
            }
            .transformable(state = state),
        contentAlignment = Alignment.TopStart
    ) {


                // Width is capped at 400dp and height follows from ratio (width over height): at
                // 400dp with the default 1.5 the height is about 267dp. FillBounds stretches the
                // image to fill that box.
                GlideImage(
                    model = url,
                    contentDescription = null,
                    modifier = Modifier
                        .widthIn(max = 400.dp)
                        .aspectRatio(ratio),
                    contentScale = ContentScale.FillBounds,
                )
    }







}
