/*
 * A composable that reads loadingDrawing from AiViewModel and draws nothing.
 */
package com.smart.smartpen.ui.ai.draw

import androidx.compose.runtime.Composable
import com.smart.smartpen.ui.ai.AiViewModel

@Composable
fun AiDrawingScreen(
    viewModel: AiViewModel,
) {
    viewModel.loadingDrawing
}
