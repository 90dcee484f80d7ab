/*
 * Builds a drawing screen inside a bottom-sheet scaffold whose hidden sheet holds a share panel.
 * The view model is handed the scaffold state and coroutine scope, so code there can drive this
 * sheet. Battery, connection, title and list flows from the view model are collected as Compose
 * state and passed to a top bar and a body composable.
 */
package com.smart.smartpen.ui.view.draw

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.components.Scaffold
import com.smart.smartpen.ui.view.DrawViewModel
import com.smart.smartpen.ui.view.components.ShareSheet
import kotlinx.coroutines.launch

/**
 * The function lambda defaults to a no-op and is passed unchanged to the body.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DrawScreen(
    viewModel: DrawViewModel,
    back: () -> Unit,
    function: () -> Unit = {}
) {
    // The screen must be hosted by an Activity
    val context = LocalContext.current as Activity
    val scope = rememberCoroutineScope()
    val sheetState = rememberBottomSheetScaffoldState()
    // These are reassigned on every recomposition, so the view model always holds this screen's
    // current sheet state and scope.
    viewModel.bottomSheetScaffoldState = sheetState
    viewModel.scope = scope
    // Starts at 0, survives recomposition through remember, and is shared with the top bar.
    val typeState = remember { mutableIntStateOf(0) }
    // Collection pauses while the lifecycle is below STARTED.
    val battery = viewModel.battery.collectAsStateWithLifecycle()
    val connected = viewModel.connected.collectAsStateWithLifecycle()
    val showTitle = viewModel.showTitle.collectAsStateWithLifecycle()
    // A zero peek height keeps the sheet fully hidden until it is expanded.
    BottomSheetScaffold(sheetContent = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ShareSheet(viewModel) {
                // collapse is a suspend call, so it runs in the remembered scope when ShareSheet
                // invokes this callback.
                scope.launch {
                    sheetState.bottomSheetState.collapse()
                }
            }
        }
    }, scaffoldState = sheetState, sheetShape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp), sheetPeekHeight = 0.dp) {
        // The top bar receives this State object rather than its value.
        val list = viewModel.rili.collectAsStateWithLifecycle()
        Scaffold(
            containerColor = Color(0xFFE4E4E4),
            showTitle = showTitle.value,
            back = { back.invoke() },
            topBar = {
                DrawScreenTopBar(list, scope, typeState, sheetState)
            },
            body = { DrawScreenBody(viewModel, function) }
        )
    }
}

@Preview
@Composable
fun DrawScreenPreview() {
    // Uses a view model built on an empty SavedStateHandle and a no-op back action.
    DrawScreen(
        viewModel = DrawViewModel(SavedStateHandle()),
        back = {}
    )
}
