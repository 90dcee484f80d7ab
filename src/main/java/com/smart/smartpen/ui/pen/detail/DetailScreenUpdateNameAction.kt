/*
 * No-argument callback that calls updateName on the held PenViewModel on every invocation.
 */
package com.smart.smartpen.ui.pen.detail

import com.smart.smartpen.ui.pen.PenViewModel

class DetailScreenUpdateNameAction(
    private val viewModel: PenViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.updateName()
    }
}
