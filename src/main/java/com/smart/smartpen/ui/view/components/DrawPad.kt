/*
 * Shows the drawing surface: a padded, rounded box reports its width to the view model once, then
 * sizes the DrawBox to the height the view model publishes back.
 */
package com.smart.smartpen.ui.view.components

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
import com.smart.smartpen.ui.view.DrawBaseViewModel

@Composable
fun DrawPad(modifier: Modifier = Modifier, viewModel: DrawBaseViewModel) {
    // Padding comes before this box in the modifier chain, so maxWidth excludes the 36dp of
    // horizontal padding: on a 400dp-wide parent, the view model receives 364dp.
    BoxWithConstraints(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp)
            .padding(top = 24.dp)
            .clip(RoundedCornerShape(4.dp)), contentAlignment = Alignment.Center
    ) {

        // Keyed on Unit, so the width is reported only when the box first enters composition;
        // later width changes are not sent again.
        LaunchedEffect(Unit) {
            viewModel.updateCanvasSize(this@BoxWithConstraints.maxWidth)
            L.i("updateCanvasSize", "maxWidth = $maxWidth")
        }

        // Recomposes the DrawBox whenever the view model emits a new height.
        val heightDp by viewModel.heightDp.collectAsStateWithLifecycle()

        DrawBox(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Red)
                .height(heightDp), controller = viewModel.drawController
        )
    }
}
