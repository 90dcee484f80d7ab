/*
 * Adapts PlayViewModel.finish to a no-argument callback for UI handlers.
 */
package com.smart.smartpen.ui.play

class FinishAction(
    private val viewModel: PlayViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.finish()
    }

}
