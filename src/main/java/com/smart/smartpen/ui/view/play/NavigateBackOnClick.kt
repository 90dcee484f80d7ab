/*
 * Click callback that calls navigateBack on the view model nested in PlayViewModel.
 */
package com.smart.smartpen.ui.view.play

internal class NavigateBackOnClick(
    private val viewModel: PlayViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.viewModel.navigateBack()
    }
}
