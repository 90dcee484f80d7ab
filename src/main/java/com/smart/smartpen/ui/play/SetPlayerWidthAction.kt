/*
 * Suspend callback that passes the enclosing constraint box's maximum width, a Dp value, to the
 * view model.
 */
package com.smart.smartpen.ui.play

import androidx.compose.foundation.layout.BoxWithConstraintsScope

class SetPlayerWidthAction(
    private val viewModel: PlayViewModel,
    private val boxScope: BoxWithConstraintsScope,
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.setPlayerWidth(boxScope.maxWidth)
    }
}
