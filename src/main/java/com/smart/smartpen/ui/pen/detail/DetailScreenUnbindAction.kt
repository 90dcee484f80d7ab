/*
 * No-argument callback that calls doUnBind on the held PenViewModel on every invocation.
 */
package com.smart.smartpen.ui.pen.detail

import com.smart.smartpen.ui.pen.PenViewModel

class DetailScreenUnbindAction(
    private val viewModel: PenViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.doUnBind()
    }
}
