/*
 * Shows the drawing screen only while the view model's drawing flag is set, and otherwise renders
 * nothing.
 */
package com.smart.smartpen.ui.ai

import androidx.compose.runtime.Composable
import com.smart.smartpen.ui.ai.draw.AiDrawingScreen

@Composable
fun AiHomeScreen(viewModel: AiViewModel) {
    if (viewModel.drawing) {
        AiDrawingScreen(viewModel)
    }
}
