/*
 * PlayScreen shows a titled page with a bottom sheet laid over it, and the sheet opens as soon as
 * the screen appears. An int state picks what the sheet holds: 1 shows the share sheet and 2 shows
 * the play controls, which is the starting value. Both sheet bodies get a callback that collapses
 * the sheet. TopBar and Content receive the same coroutine scope, type state and scaffold state,
 * so they share control of what the sheet shows and whether it is open. PlayViewModel is built by
 * a factory that wraps the DrawViewModel passed in.
 */
package com.smart.smartpen.ui.view.play

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.smart.base.components.Scaffold
import com.smart.smartpen.ui.view.DrawViewModel
import com.smart.smartpen.ui.view.components.ShareSheet
import kotlinx.coroutines.launch

/**
 * The opt-in is needed for the experimental material BottomSheetScaffold and its state APIs.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PlayScreen(
    drawViewModel: DrawViewModel,
    model: PlayViewModel = viewModel(factory = object: ViewModelProvider.Factory {
        // The factory ignores modelClass and always builds a PlayViewModel, so the unchecked cast
        // holds only because viewModel() asks for the declared type PlayViewModel.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PlayViewModel(drawViewModel) as T
        }
    }),
    close: () -> Unit = {}
) {
    val coroutineScope = rememberCoroutineScope()
    val scaffoldState = rememberBottomSheetScaffoldState()
    // With a zero peek height, a collapsed sheet is hidden completely.
    val peekHeight = 0.dp
    val shape = RoundedCornerShape(12.dp, 12.dp, 0.dp, 0.dp)
    // 1 = share sheet, 2 = play control
    val type = remember { mutableIntStateOf(2) }


    // Keyed on Unit, this runs once when the screen enters composition, so the sheet opens showing
    // play control.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            scaffoldState.bottomSheetState.expand()
        }
    }

    BottomSheetScaffold(
        sheetContent = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.Start
            ) {
                // The two checks are separate, so any value other than 1 or 2 leaves the sheet
                // empty.
                if( type.intValue == 1) {
                    ShareSheet(model.viewModel, {
                        coroutineScope.launch { scaffoldState.bottomSheetState.collapse() }
                    })
                }
                if (type.intValue == 2) {
                    PlayControl(model, {
                        coroutineScope.launch { scaffoldState.bottomSheetState.collapse() }
                    })
                }
            }
        },
        sheetShape = shape,
        scaffoldState = scaffoldState,
        sheetPeekHeight = peekHeight,
        content = { it ->
            Scaffold(
                title = "轨迹回放",
                titleContent = {
                    TopBar(coroutineScope, type, scaffoldState)
                },
                containerColor = Color(0xffe4e4e4),
                backAction = { model.back() },
                content = {
                    Content(model, coroutineScope, type, scaffoldState)
                }
            )
        }
    )

}

@Preview(showBackground = true, widthDp = 1600, heightDp = 900)
@Composable
fun PlayScreenPreview() {
    return PlayScreen(drawViewModel = DrawViewModel(SavedStateHandle()))
}
