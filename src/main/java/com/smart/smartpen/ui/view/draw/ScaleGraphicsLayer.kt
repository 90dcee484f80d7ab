/*
 * Copies one shared scale value into both axes of a graphics layer, so content zooms evenly and
 * keeps its aspect ratio.
 */
package com.smart.smartpen.ui.view.draw

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.GraphicsLayerScope

class ScaleGraphicsLayer(
    private val scale: MutableFloatState,
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.apply {
            scaleX = scale.floatValue
            scaleY = scale.floatValue
        }
    }
}
