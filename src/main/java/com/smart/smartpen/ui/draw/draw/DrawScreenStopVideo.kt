/*
 * Sets the view model's playVideo flag to false on each invoke, for use as a callback.
 */
package com.smart.smartpen.ui.draw.draw

import com.smart.smartpen.ui.draw.DrawViewModel

class DrawScreenStopVideo(private val viewModel: DrawViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.playVideo = false
    }
}
