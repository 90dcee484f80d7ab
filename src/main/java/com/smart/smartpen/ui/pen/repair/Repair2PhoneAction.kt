/*
 * Assigns each received string to the view model's phone property without changing it.
 */
package com.smart.smartpen.ui.pen.repair

import com.smart.smartpen.ui.pen.PenViewModel

class Repair2PhoneAction(private val viewModel: PenViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.phone = it
    }
}
