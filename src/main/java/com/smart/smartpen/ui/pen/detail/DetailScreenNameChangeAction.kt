/*
 * Takes one string and passes it unchanged to the view model's updateDeviceName.
 */
package com.smart.smartpen.ui.pen.detail

import com.smart.smartpen.ui.pen.PenViewModel

class DetailScreenNameChangeAction(
    private val viewModel: PenViewModel
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.updateDeviceName(it)
    }
}
