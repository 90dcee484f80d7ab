/*
 * Adapts AddViewModel.stopRecord() into a no-argument callback that calls it on each invocation.
 */
package com.smart.smartpen.ui.rili.add

class RiliAddScreenStopRecord(private val viewModel: AddViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.stopRecord()
    }

}
