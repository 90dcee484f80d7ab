/*
 * Builds the playback screen: a bottom-sheet scaffold wraps a titled page whose body draws strokes
 * through the view model's draw controller. One int state picks the sheet body, either share
 * actions or playback controls. The share icon and a tap on the drawing each set that state before
 * expanding the sheet. The drawing area reports its width to the view model and takes its height
 * from a flow the view model exposes.
 */
package com.smart.smartpen.ui.play

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.components.Scaffold
import com.smart.ben.draw.DrawBox
import com.smart.smartpen.ui.components.PathShareSheet
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PlayScreen(
    viewModel: PlayViewModel
) {
    val scope = rememberCoroutineScope()
    val scaffoldState = rememberBottomSheetScaffoldState()

    // Starts at 2, so the sheet's automatic first expansion shows the playback controls; any value
    // other than 1 or 2 leaves the sheet column empty.
    var type by remember {
        // 1 分享，2 控制
        mutableIntStateOf(2)
    }

    // Keyed on Unit, so it runs once when the screen enters composition and opens the sheet on
    // arrival.
    LaunchedEffect(Unit) {
        scope.launch {
            scaffoldState.bottomSheetState.expand()
        }
    }

    BottomSheetScaffold(
        sheetContent = {
            Column(Modifier.fillMaxWidth()) {
                // Both sheet bodies get a callback that collapses the sheet, so their own controls
                // can close it. With a peek height of 0, a collapsed sheet is fully hidden.
                if (type == 1) {
                    PathShareSheet(
                        RecAction(viewModel),
                        ShareDwgAction(viewModel),
                        ShareSvgAction(viewModel),
                        SharePngAction(viewModel),
                        { scope.launch { scaffoldState.bottomSheetState.collapse() } },
                    )
                }
                if (type == 2) {
                    PlayControl(viewModel) { scope.launch { scaffoldState.bottomSheetState.collapse() } }
                }
            }
        },
        scaffoldState = scaffoldState,
        sheetPeekHeight = 0.dp,
        sheetShape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
    ) {
        // The back action is built from the same view model as the sheet actions, so every handler
        // acts on one shared playback state.
        Scaffold(
            title = "轨迹回放",
            back = FinishAction(viewModel),
            content = {
                DrawPlayer(
                    modifier = Modifier.clickable {
                        // The type is set before the expand call, so the sheet is recomposed with
                        // the controls by the time it opens.
                        type = 2
                        scope.launch { scaffoldState.bottomSheetState.expand() }
                    },
                    viewModel = viewModel
                )
            },
            background = Color(0xFFE4E4E4),
            actions = {
                IconButton(onClick = {
                    type = 1
                    scope.launch { scaffoldState.bottomSheetState.expand() }
                }) {
                    Icon(Icons.Filled.Share, contentDescription = null)
                }
            }
        )
    }
}

@Composable
fun DrawPlayer(
    modifier: Modifier = Modifier,
    viewModel: PlayViewModel
) {
    // The content constraints come after the horizontal padding, so maxWidth is the full width
    // minus 36dp. For example, a 360dp-wide screen gives 324dp.
    BoxWithConstraints(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp)
            .padding(top = 24.dp)
            .clip(RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.Center
    ) {
        // Keyed on Unit, so the width is sent only once per entry into composition and is not
        // re-sent if the constraints later change.
        LaunchedEffect(Unit) {
            viewModel.setPlayerWidth(this@BoxWithConstraints.maxWidth)
        }

        // The box height follows the view model's flow, which presumably depends on the width sent
        // above. Collection pauses while the lifecycle is below STARTED.
        val height by viewModel.heightDp.collectAsStateWithLifecycle()

        DrawBox(
            Modifier
                .fillMaxWidth()
                .height(height),
            viewModel.drawController
        )
    }
}

@Preview
@Composable
fun PreviewPlayScreen() {
    // The preview renders only a styled slider, starting at 20 on a 0–100 range, rather than the
    // full screen.
    var sliderPosition by remember { mutableStateOf(20f) }
    Slider(
        value = sliderPosition,
        onValueChange = {
            sliderPosition = it
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp),
        valueRange = 0f.. 100f,
        colors = SliderDefaults.colors(
            thumbColor = Color.Red,
            inactiveTickColor = Color.Red
        )
    )
}
