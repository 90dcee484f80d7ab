/*
 * Forwards each invocation to the wrapped dismiss callback, so it can be used as a plain click
 * handler.
 */
package com.smart.base.components

private class Custom2DialogDismissButtonClick(
    private val dismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        dismiss.invoke()
    }
}
