/*
 * Assigns each received string to the view model's repairDesc property, with no checks or changes.
 */
package com.smart.smartpen.ui.pen.repair

import com.smart.smartpen.ui.pen.PenViewModel

class Repair1DescChangeAction(private val viewModel: PenViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.repairDesc = it
    }
}
