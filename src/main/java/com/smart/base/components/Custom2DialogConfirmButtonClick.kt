/*
 * Forwards each invocation to the wrapped confirm callback, so it can be passed as a plain click
 * handler.
 */
package com.smart.base.components

private class Custom2DialogConfirmButtonClick(
    private val confirm: () -> Unit
) : () -> Unit {
    override fun invoke() {
        confirm.invoke()
    }
}
