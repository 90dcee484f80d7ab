/*
 * Zero-argument callback whose body is empty, so calling it does nothing.
 */
package com.smart.smartpen.ui.ben.home

internal object MaterialItemNoOp : () -> Unit {
    override fun invoke() {

    }
}
