/*
 * Renders the drawing screen's settings panel: a header with a close icon, two switches bound to
 * the DrawViewModel, and a grid for picking the note background. The grid reads the current
 * background from viewModel.selectedBg and hands that string to each cell, which decides its own
 * selected border. Every cell is drawn through BgCell, so all background options share one size,
 * shape and border rule. Taps go back to the view model through its clear, draw and select
 * methods.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bumptech.glide.integration.compose.GlideImage
import com.smart.base.components.NormalLine
import com.smart.base.components.Switcher
import com.smart.base.components.clickableX
import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.draw.DrawViewModel
import com.weldavex.lib_pen.bean.Canvas

/**
 * The switches read viewModel.hideRecord and hideGrid directly, so they show a new value only if
 * those properties are Compose state changed by updateHideRecord and updateHideGrid.
 */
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
            // The weighted spacer takes the leftover width and pushes the close icon to the right
            // edge.
            Spacer(modifier = Modifier.weight(1f))
            Image(painter = painterResource(R.drawable.actionsheet_close), contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .clickable {
                        // close defaults to an empty lambda, so the icon does nothing unless the
                        // caller passes one.
                        close.invoke()
                    })
        }
        Spacer(modifier = Modifier.height(20.dp))
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(bottom = 20.dp)) {
            // weight(1f) lets the label fill the row so the switch sits at the end.
            Text(text = stringResource(R.string.draw_video_hidden), modifier = Modifier.weight(1f),color = SmartPenTheme.colors.fontTitle,fontSize = 14.sp)
            Switcher(checked = viewModel.hideRecord, onCheckedChange = {
                viewModel.updateHideRecord(it)
            })
        }
        NormalLine()
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 20.dp)) {
            Text(text = stringResource(R.string.draw_grid_hidden), modifier = Modifier.weight(1f),color = SmartPenTheme.colors.fontTitle,fontSize = 14.sp)
            Switcher(checked = viewModel.hideGrid, onCheckedChange = {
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
        // collectAsStateWithLifecycle recomposes the grid whenever selectedBg emits; an empty
        // string is what marks the plain page as selected.
        val selected by viewModel.selectedBg.collectAsStateWithLifecycle()
        // With five fixed columns the plain cell, the canvases and the add cell wrap in order; for
        // example, three canvases give five cells in one row, and eight canvases give ten cells in
        // two rows, with 16dp between rows.
        LazyVerticalGrid(columns = GridCells.Fixed(5), modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            item {
                SettingItem(viewModel = viewModel, currentSel = selected)
            }
            // Canvas items are added without keys, so the grid tells them apart by position.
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

/**
 * One background cell: a rounded square whose border marks the selected background.
 */
@Composable
private fun BgCell(selected: Boolean, onClick: () -> Unit, content: @Composable () -> Unit) {
    // Clipping comes before the border and click so that both follow the rounded 48dp square; a
    // selected cell gets a thicker border in secondPrimary, and other cells get a 1dp border in
    // fontDesc.
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(RoundedCornerShape(4.dp))
            .border(
                if (selected) 2.dp else 1.dp,
                if (selected) SmartPenTheme.colors.secondPrimary else SmartPenTheme.colors.fontDesc,
                RoundedCornerShape(4.dp)
            )
            .clickableX { onClick() },
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

/**
 * The plain page: selected while no background is set, a tap removes the background.
 */
@Composable
fun SettingItem(viewModel: DrawViewModel, currentSel: String) {
    BgCell(currentSel.isEmpty(), { viewModel.clearNoteBackground() }) {
        Icon(SmartIcons.Close, contentDescription = null, tint = SmartPenTheme.colors.fontDesc)
    }
}

/**
 * One of the book's canvases, shown by its thumbnail; a tap draws its picture as the background.
 */
@Composable
fun CanvasItem(canvas: Canvas, viewModel: DrawViewModel, currentSel: String) {
    // A canvas counts as selected when its pic string equals the current selection; when it has an
    // empty thumbnail, the full pic is loaded into the cell instead.
    BgCell(currentSel == canvas.pic, { viewModel.drawNoteBackground(canvas.pic) }) {
        GlideImage(
            model = canvas.thumbnail.ifEmpty { canvas.pic },
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Picks a picture from the album (cropped to the canvas shape) as the background.
 */
@Composable
fun SettingMoreItem(viewModel: DrawViewModel) {
    // selected is always false here, so this cell never shows the highlighted border.
    BgCell(false, { viewModel.selectFormCamera() }) {
        Icon(SmartIcons.Add, contentDescription = null, tint = SmartPenTheme.colors.fontDesc)
    }
}

@Preview
@Composable
fun SettingPreview() {
    // The preview builds a view model from an empty SavedStateHandle.
    Setting(DrawViewModel(SavedStateHandle()))
}
