/*
 * No-argument callback that calls selectPic on the held PenViewModel on every invocation.
 */
package com.smart.smartpen.ui.pen.repair

import com.smart.smartpen.ui.pen.PenViewModel

class Repair1PickPicAction(
    private val viewModel: PenViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.selectPic()
    }
}
