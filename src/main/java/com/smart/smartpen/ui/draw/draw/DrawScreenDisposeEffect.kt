/*
 * Compose calls dispose when the owning effect leaves composition or restarts. This hands that
 * moment to the view model's onPause.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.runtime.DisposableEffectResult
import com.smart.smartpen.ui.draw.DrawViewModel

class DrawScreenDisposeEffect(private val viewModel: DrawViewModel) : DisposableEffectResult {
    override fun dispose() {
        viewModel.onPause()
    }
}
