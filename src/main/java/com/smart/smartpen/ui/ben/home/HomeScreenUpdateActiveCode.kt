/*
 * String callback that passes each received string unchanged to the view model's updateActiveCode.
 */
package com.smart.smartpen.ui.ben.home

import com.smart.smartpen.ui.ben.BenViewModel

internal class HomeScreenUpdateActiveCode(
    private val viewModel: BenViewModel
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.updateActiveCode(it)
    }
}
