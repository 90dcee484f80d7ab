/*
 * Function object that, when invoked, calls hideUpdateNameDialog on the held PenViewModel.
 */
package com.smart.smartpen.ui.pen.detail

import com.smart.smartpen.ui.pen.PenViewModel

class DetailScreenHideDialogAction(
    private val viewModel: PenViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.hideUpdateNameDialog()
    }
}
