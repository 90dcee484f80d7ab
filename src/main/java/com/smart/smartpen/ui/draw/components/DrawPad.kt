/*
 * Lays out a white drawing canvas inside a padded, rounded box and sizes it from shared view-model
 * state. The box reports its measured width to the view model once, and the view model's heightDp
 * flow then sets the canvas height. The canvas is bound to the view model's drawController.
 */
package com.smart.smartpen.ui.draw.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.smart.base.log.L
import com.smart.ben.draw.DrawBox
import com.smart.smartpen.ui.draw.DrawBaseViewModel

@Composable
fun DrawPad(
    modifier: Modifier = Modifier,
    viewModel: DrawBaseViewModel,
) {
    // BoxWithConstraints exposes maxWidth, which is measured after the padding and clipping
    // modifiers are applied.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp)
            .padding(top = 24.dp, bottom = 80.dp)
            .clip(RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // Keyed on Unit, so this runs only when the box first enters composition. maxWidth already
        // excludes the 18.dp horizontal padding on each side: for example, a 360.dp-wide slot
        // reports 324.dp.
        LaunchedEffect(key1 = Unit, block = {
            viewModel.updateCanvasSize(maxWidth)
            L.i("updateCanvasSize", "maxWidth = $maxWidth")
        })
        //画板高度
        val heightDp by viewModel.heightDp.collectAsStateWithLifecycle()
        /**
         * 画板
         * */
        DrawBox(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .height(heightDp)
            , controller = viewModel.drawController
        )
    }
}
