/*
 * Builds the editor's header bar and the title and timestamp card shown beneath it, both driven by
 * a RichEditorViewModel. TopScreen and Middle each collect the view model's title flow with
 * lifecycle awareness, so text typed into the card and passed to updateTitle reaches the bar once
 * the flow emits it. The share icon calls the caller's showShare lambda, and the lambda passed as
 * the bar's third argument calls viewModel.showDialog.
 */
package com.smart.smartpen.ui.editor

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.smart.base.components.NormalLine
import com.smart.base.components.TopAppBar
import com.smart.base.components.TopAppBarCustomButton
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.richeditor.EditeFiled
import com.smart.smartpen.ui.richeditor.RichEditorViewModel

import kotlinx.coroutines.launch

@Composable
fun TopScreen(viewModel: RichEditorViewModel, showShare: () -> Unit = {}) {
    val scope = rememberCoroutineScope()
    val state = androidx.compose.material.rememberBottomSheetScaffoldState()

    // Keyed on Unit, so this runs once when TopScreen enters composition and not on later
    // recompositions.
    LaunchedEffect(key1 = Unit, block = {
        scope.launch {
            state.bottomSheetState.expand()
        }
    })
    val title by viewModel.title.collectAsStateWithLifecycle()
    TopAppBar(
        title,
        {
            TopAppBarCustomButton(
                onClick = { showShare() }
            ) {
                // Tinted with the theme's primary color, so the icon follows theme changes instead
                // of keeping the bitmap's own colors.
                Image(
                    painterResource(id = R.mipmap.icon_share),
                    modifier = Modifier.size(20.dp),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(SmartPenTheme.colors.primary)
                )
            }
        },
        {
            viewModel.showDialog()
        }
    )

}

@Composable
fun Middle(viewModel: RichEditorViewModel) {
    val title by viewModel.title.collectAsStateWithLifecycle()
    // Order matters: the first paddings form a 12dp margin outside the card, then only the top
    // corners are rounded and filled, and the last padding insets the content by 12dp horizontally
    // and 4dp vertically.
    var modifier: Modifier = Modifier
        .padding(horizontal = 12.dp)
        .padding(top = 12.dp)
        .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
        .background(SmartPenTheme.colors.onPage)
        .padding(horizontal = 12.dp, vertical = 4.dp)

    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The field shows the flow's value, so typed text appears only after updateTitle causes
        // title to emit it.
        EditeFiled(value = title, onValueChange = { viewModel.updateTitle(it) })
        NormalLine()
        Spacer(modifier = Modifier.height(12.dp))
        val time by viewModel.time.collectAsStateWithLifecycle()
        // The time string is shown as emitted; no formatting is applied here.
        Text(text = time, fontSize = 12.sp, color = SmartPenTheme.colors.fontDesc)
        Spacer(modifier = Modifier.height(12.dp))
    }

}
