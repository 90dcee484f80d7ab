/*
 * Zero-argument callback that forwards each call to the view model's deleteProduct, passing no id.
 */
package com.smart.smartpen.ui.ben.home

import com.smart.smartpen.ui.ben.BenViewModel

internal class HomeScreenDeleteProduct(
    private val viewModel: BenViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteProduct()
    }
}
