/*
 * Supplies a no-argument action whose empty body makes every call a no-op.
 */
package com.smart.base.components

private object NormalDialogDismissDefault : () -> Unit {
    override fun invoke() {

    }
}
