/*
 * Forwards each invocation to the wrapped repair lambda and adds no logic of its own.
 */
package com.smart.smartpen.ui.pen.detail

class DetailScreenRepairAction(private val repair: () -> Unit) : () -> Unit {
    override fun invoke() {
        repair()
    }
}
