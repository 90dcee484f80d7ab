/*
 * Adapts PlayViewModel.shareDwg to a no-argument callback for UI handlers.
 */
package com.smart.smartpen.ui.play

class ShareDwgAction(
    private val viewModel: PlayViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.shareDwg()
    }

}
