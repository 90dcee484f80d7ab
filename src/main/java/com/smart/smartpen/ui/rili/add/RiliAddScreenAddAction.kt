/*
 * Adapts AddViewModel.add() into a no-argument callback that calls it on each invocation.
 */
package com.smart.smartpen.ui.rili.add

class RiliAddScreenAddAction(private val viewModel: AddViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.add()
    }

}
