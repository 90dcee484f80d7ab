package com.smart.smartpen.ui.draw.draw

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.components.NormalLine
import com.smart.base.components.Switcher
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.draw.DrawViewModel

@Composable
fun Setting(viewModel: DrawViewModel, close: () -> Unit = {}) {
    Column(
        modifier = Modifier.padding(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.draw_paint_setting),
                color = SmartPenTheme.colors.fontTitle,
                fontSize = 14.sp
            )
            // The weighted spacer takes the free width, which pushes the close icon to the right
            // edge.
            Spacer(modifier = Modifier.weight(1f))
            Image(painter = painterResource(R.drawable.actionsheet_close), contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .clickable {
                        close.invoke()
                    })
        }
        Spacer(modifier = Modifier.height(20.dp))
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(bottom = 20.dp)) {
            Text(text = stringResource(R.string.draw_video_hidden), modifier = Modifier.weight(1f),color = SmartPenTheme.colors.fontTitle,fontSize = 14.sp)
            // The switch shows whatever hideRecord holds. Toggling only asks the view model to
            // change it through updateHideRecord.
            Switcher(checked = viewModel.hideRecord, onCheckedChanged = {
                viewModel.updateHideRecord(it)
            })
        }
        NormalLine()
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 20.dp)) {
            Text(text = stringResource(R.string.draw_grid_hidden), modifier = Modifier.weight(1f),color = SmartPenTheme.colors.fontTitle,fontSize = 14.sp)
            Switcher(checked = viewModel.hideGrid, onCheckedChanged = {
                viewModel.updateHideGrid(it)
            })
        }
        NormalLine()
        Text(
            text = stringResource(R.string.draw_bg_setting),
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 20.dp),
            color = SmartPenTheme.colors.fontTitle,
            fontSize = 14.sp
        )
        // Collected with the lifecycle, so the grid recomposes when the selected background
        // changes, and collection pauses while the screen is below STARTED.
        val selected by viewModel.selectedBg.collectAsStateWithLifecycle()
        // Five fixed columns. Cell order is fixed: the setting cell first, one cell per entry in
        // viewModel.canvas, then the "more" cell last.
        LazyVerticalGrid(columns = GridCells.Fixed(5), modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            item {
                // Every cell gets the same selected value, so all cells render from one state.
                SettingItem(viewModel = viewModel, currentSel = selected)
            }
            viewModel.canvas.forEach { c ->
                item {
                    CanvasItem(canvas = c, viewModel = viewModel, currentSel = selected)
                }
            }
            item {
                SettingMoreItem(viewModel)
            }
        }
    }
}

@Preview
@Composable
fun SettingPreview() {
    // The preview builds a view model from an empty SavedStateHandle.
    Setting(DrawViewModel(SavedStateHandle()))
}
