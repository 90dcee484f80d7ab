/*
 * Turns a string callback into an offset handler that ignores the offset and passes one product's
 * id.
 */
package com.smart.smartpen.ui.ben.home

import androidx.compose.ui.geometry.Offset
import com.smart.smartpen.bean.ben.Product

internal class BenItemEnterListAction(
    private val enterList: (String) -> Unit,
    private val item: Product
) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        enterList(item.id)
    }
}
