package com.smart.smartpen.ui.view.draw

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Suspends for as long as the pointer input scope is active, since detectTransformGestures keeps
 * waiting for new gestures.
 */
suspend fun PointerInputScope.detectPinchGestures(scale: MutableFloatState) {
    detectTransformGestures { _, _, zoom, _ ->
        // Applies the gesture's zoom factor to the current scale.
        scale.floatValue *= zoom
    }
}
