/*
 * Singleton no-argument callback whose invoke body is empty, so calling it does nothing.
 */
package com.smart.smartpen.ui.pen.detail

object DetailScreenNoOp : () -> Unit {
    override fun invoke() {
    }
}
