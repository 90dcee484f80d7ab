/*
 * Adapts the view model's shareDwg call into a no-argument UI callback.
 */
package com.smart.smartpen.ui.view2

internal class View2ShareDwgAction(private val viewModel: View2ViewModel) : () -> Unit {
    override fun invoke() = viewModel.shareDwg()
}
