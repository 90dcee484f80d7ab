/*
 * Adapts PlayViewModel.shareSvg to a no-argument callback for UI handlers.
 */
package com.smart.smartpen.ui.play

class ShareSvgAction(
    private val viewModel: PlayViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.shareSvg()
    }

}
