/*
 * Calls the view model's record on each invoke, for use as a plain callback.
 */
package com.smart.smartpen.ui.draw.draw

import com.smart.smartpen.ui.draw.DrawViewModel

class DrawScreenRecord(private val viewModel: DrawViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.record()
    }
}
