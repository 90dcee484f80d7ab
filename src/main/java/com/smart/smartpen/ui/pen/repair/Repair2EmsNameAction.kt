/*
 * Assigns each received string to the view model's emsName property without changing it.
 */
package com.smart.smartpen.ui.pen.repair

import com.smart.smartpen.ui.pen.PenViewModel

class Repair2EmsNameAction(private val viewModel: PenViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.emsName = it
    }
}
