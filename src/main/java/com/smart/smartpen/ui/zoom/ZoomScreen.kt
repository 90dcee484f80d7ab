/*
 * Draws the loaded bitmap filling the screen on black, passes exit requests to the view model, and
 * draws nothing while the bitmap is null.
 */
package com.smart.smartpen.ui.zoom

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.smart.base.components.clickableX
import com.smart.base.components.ZoomImage

@Composable
fun ZoomScreen(viewModel: ZoomViewModel) {
    val bitmap = viewModel.bitmap
    if (bitmap != null) {
        ZoomImage(bitmap, Modifier.fillMaxSize().background(Color.Black).clickableX { }) {
            viewModel.exit()
        }
    }
}
