/*
 * Callback that forwards to navigateBack on the view model held by playViewModel.
 */
package com.smart.smartpen.ui.draw.play

private class NavigateBackAction(
    private val playViewModel: PlayViewModel
) : () -> Unit {
    override fun invoke() {
        playViewModel.viewModel.navigateBack()
    }
}
