/*
 * Supplies a no-argument action whose every call does nothing.
 */
package com.smart.base.components

private object CustomDialogDismissDefault : () -> Unit {
    override fun invoke() = Unit
}
