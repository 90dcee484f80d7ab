/*
 * Renders a brush-settings panel in which the user picks one of three stroke widths and one paint
 * color, sending each choice to DrawViewModel. Paint reads viewModel.strokeWidth and
 * viewModel.paintColor to mark the current choices. The three Int extensions below turn the
 * current width into either a highlighted or a plain icon for each width button. Width taps pass
 * 0, 1 or 2 to updateStrokeWidth, and color taps pass one entry of PaintColors to
 * updatePaintColor. The close callback runs only from the close icon and does nothing by default.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle

import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.draw.DrawViewModel

/**
 * Lays out three parts from top to bottom: a header row with the title and close icon, a row of
 * three stroke-width buttons, and a six-column grid of color swatches.
 */
@Composable
fun Paint(viewModel: DrawViewModel, close: () -> Unit = {}) {
    Column(
        modifier = Modifier.padding(18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.draw_brush_setting),
                color = SmartPenTheme.colors.fontTitle,
                fontSize = 14.sp,
                modifier = Modifier
            )
            // The weighted spacer takes up the free width, so the close icon sits at the far right
            // of the header.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                contentDescription = null,
                painter = painterResource(R.drawable.actionsheet_close),
                modifier = Modifier
                    .size(24.dp)
                    .clickable(onClick = close)
            )
        }
        Spacer(Modifier.height(20.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Each of the three boxes has weight 1f, so they split the row equally. The tap target
            // is the whole box, not just the 58×38 dp image.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clickableX { viewModel.updateStrokeWidth(0) },
                contentAlignment = Alignment.Center
            ) {
                // The receiver is the current width and the argument is this button's fixed index.
                // For example, with strokeWidth 0 only this button shows paint_stroke_s_1, and the
                // other two show their plain icons.
                Image(
                    painter = painterResource(viewModel.strokeWidth.getStroke1Icon(0)),
                    contentDescription = null,
                    modifier = Modifier
                        .width(58.dp)
                        .height(38.dp)
                )
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clickableX { viewModel.updateStrokeWidth(1) },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(viewModel.strokeWidth.getStroke2Icon(1)),
                    contentDescription = null,
                    modifier = Modifier
                        .width(58.dp)
                        .height(38.dp)
                )
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clickableX { viewModel.updateStrokeWidth(2) },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(viewModel.strokeWidth.getStroke3Icon(2)),
                    contentDescription = null,
                    modifier = Modifier
                        .width(58.dp)
                        .height(38.dp)
                )
            }

        }
        Spacer(Modifier.height(30.dp))
        // With six fixed columns, 12 colors would fill two rows spaced 20 dp apart.
        LazyVerticalGrid(
            columns = GridCells.Fixed(6),
            modifier = Modifier.padding(vertical = 0.dp, horizontal = 6.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            val colors = PaintColors
            // Each item captures its own value, so every swatch's onClick sends that swatch's
            // color rather than the current selection.
            items(colors.size) { index ->
                val value = colors[index]
                // ColorItem receives both the current selection and this swatch's color, and
                // decides from them how the swatch is shown.
                ColorItem(
                    selectedColor = viewModel.paintColor,
                    color = value,
                    onClick = { viewModel.updatePaintColor(value) }
                )
            }
        }
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Returns the selected drawable only when the receiver equals the argument. Because the check is
 * plain equality, swapping the two values gives the same result.
 */
fun Int.getStroke1Icon(currentWidth: Int): Int {
    return if (this == currentWidth) {
        R.drawable.paint_stroke_s_1
    } else {
        R.drawable.paint_stroke_1
    }
}

/**
 * Uses the same equality rule for the second button's icon pair.
 */
fun Int.getStroke2Icon(currentWidth: Int): Int {
    return if (this == currentWidth) {
        R.drawable.paint_stroke_s_2
    } else {
        R.drawable.paint_stroke_2
    }
}

/**
 * Uses the same equality rule for the third button's icon pair.
 */
fun Int.getStroke3Icon(currentWidth: Int): Int {
    return if (this == currentWidth) {
        R.drawable.paint_stroke_s_3
    } else {
        R.drawable.paint_stroke_3
    }
}


/**
 * The preview builds a DrawViewModel from an empty SavedStateHandle, so it shows whatever width
 * and color that model starts with.
 */
@Preview
@Composable
fun PaintPreview() {
    Paint(viewModel = DrawViewModel(SavedStateHandle()))
}
