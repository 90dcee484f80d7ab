/*
 * Zero-argument callback that forwards each call to the view model's hideAddDialog.
 */
package com.smart.smartpen.ui.ben.home

import com.smart.smartpen.ui.ben.BenViewModel

internal class HomeScreenHideAddDialog(
    private val viewModel: BenViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.hideAddDialog()
    }
}
