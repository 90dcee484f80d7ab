/*
 * Adapts PlayViewModel.rec to a no-argument callback for UI handlers.
 */
package com.smart.smartpen.ui.play

class RecAction(
    private val viewModel: PlayViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.rec()
    }
}
