/*
 * Restores a shared scale state to 1 and an offset state to Offset.Zero whenever invoked; the
 * Offset argument it receives is ignored.
 */
package com.smart.smartpen.ui.view2

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class PathViewerResetLambda(private val scale: MutableFloatState, private val offset: MutableState<Offset>): (Offset) -> Unit{
    override fun invoke(p1: Offset) = with(scale) {
        scale.floatValue = 1f
        offset.value = Offset.Zero
    }
}
