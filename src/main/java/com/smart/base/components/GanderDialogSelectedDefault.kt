/*
 * Supplies a string callback that ignores the selected value and does nothing.
 */
package com.smart.base.components

private object GanderDialogSelectedDefault : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
